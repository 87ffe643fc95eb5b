/*
 * Read-only int count; the no-argument constructor leaves it at zero.
 */
package better.musicplayer.bean;

public class CountHolder {
    public CountHolder( ){

    }

    public CountHolder(int size) {
        this.count = size;
    }

    public int getCount() {
        return count;
    }

    private int count;
}
