package ui.clicklisteners;

/**
 * Callbacks for service connection and for queue, metadata, play state, repeat, shuffle and media
 * store changes. Every callback does nothing unless a listener overrides it; activities relay each
 * one to their registered listeners.
 */
public interface MusicServiceListener {

    default void onServiceConnected() {
    }
    default void onServiceDisconnected() {
    }
    default void onQueueChanged() {
    }
    default void onPlayingMetaChanged() {
    }
    default void onPlayStateChanged() {
    }
    default void onRepeatModeChanged() {
    }
    default void onShuffleModeChanged() {
    }
    default void onMediaStoreChanged() {
    }
    default void onServiceEvent() {
    }
    default void onMetaChanged() {
    }
    default void onRepeatChanged() {
    }
    default void onPlaylistChanged() {
    }
    default void onShuffleChanged() {
    }
    default void onPositionChanged() {
    }
    default void onFavoriteStateChanged() {
    }
}
