/*
 * Mutable holder for a single boolean in a public field.
 */
package better.musicplayer.bean;

public class FlagHolder {
    public boolean flag;
    public FlagHolder( boolean flag) {
        this.flag = flag;
    }
}
