/*
 * Immutable pair of a count and an enabled flag, both set once by the constructor and read through
 * getters.
 */
package better.musicplayer.bean;

// Boolean flag with a count
public class CountFlag {
    private int count;
    private boolean enabled;

    public CountFlag(int count,String key,boolean b){
        this.count=count;
        this.enabled=b;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
