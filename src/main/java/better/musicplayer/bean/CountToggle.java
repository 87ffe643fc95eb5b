/*
 * Pairs a count with an enabled flag; the constructor sets both, and they are read back through
 * the getters.
 */
package better.musicplayer.bean;

public class CountToggle {
    public CountToggle(int count,int toggleDefaultId,boolean siFlag){
        this.count=count;
        this.enabled=siFlag;
    }
    private int count;
    private boolean enabled;

    public int getCount() {
        return this.count;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCount(int count) {
    }
}
