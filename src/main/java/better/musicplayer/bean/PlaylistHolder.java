/*
 * Groups a title, an untyped payload object and a song list for one playlist entry. It adds a
 * checked flag that starts false and is the only field with a setter. The song list is returned as
 * the same reference that was passed in.
 */
package better.musicplayer.bean;

import better.musicplayer.model.Song;

import java.util.List;

public class PlaylistHolder {
    private String title;
    private Object payload;
    private List<Song> songs;
    private boolean checked;

    public PlaylistHolder(Object payload, String title, List<Song> songs) {
        this.payload = payload;
        this.title = title;
        this.songs = songs;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public String getTitle() {
        return title;
    }

    public Object getPayload() {
        return payload;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    public boolean isChecked() {
        return checked;
    }
}
