/*
 * Enumerates eight constants, Songs through HOME, naming content categories.
 */
package better.musicplayer.fragments;

public enum ReloadType {
    Songs,
    Albums,
    Artists,
    Playlists,
    Genres,
    History,
    VIDEO,
    HOME
}
