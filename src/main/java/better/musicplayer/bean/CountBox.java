/*
 * Mutable holder that wraps a single int count in a public field.
 */
package better.musicplayer.bean;

public class CountBox {
    public CountBox(int count){
        this.count=count;
    }
    public int count;
}
