package ui.clicklisteners;

/**
 * Marks the screen that hosts a song, album, artist or playlist list; the list adapters keep it as
 * their source.
 */
public interface AlbumClickListener2 {
}
