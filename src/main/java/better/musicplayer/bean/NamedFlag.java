/*
 * Immutable pair of a name and an enabled flag, set once by the constructor and read through
 * getters.
 */
package better.musicplayer.bean;

public class NamedFlag {
    private String name;
    private boolean enabled;

    public NamedFlag(String name,boolean enabled){
        this.name=name;
        this.enabled=enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
