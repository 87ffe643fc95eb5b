package ui.clicklisteners;

/**
 * Callbacks for service connection and for queue, metadata, play state, repeat, shuffle and media
 * store changes.
 */
public interface MusicServiceListener {

    void onServiceConnected();
    void onServiceDisconnected();
    void onQueueChanged();
    void onPlayingMetaChanged();
    void onPlayStateChanged();
    void onRepeatModeChanged();
    void onShuffleModeChanged();
    void onMediaStoreChanged();
    void onServiceEvent();
}
