/*
 * Keeps a list of names and a list of integer ids exactly as passed in; the getters return those
 * same list references.
 */
package better.musicplayer.bean;

import java.util.List;

public class NameIdLists {
    public NameIdLists(List<String> names,List<Integer> ids){
        this.names=names;
        this.ids=ids;
    }
    private List<String> names;
    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }

    public List<String> getNames() {
        return names;
    }
}
