package playback

import better.musicplayer.model.Song

/**
 * The audio engine the music service plays through: one source at a time, with its position,
 * duration and audio session, and a listener told when the track ends.
 */
interface MusicPlayer {
    var currentSong: Song?

    /** The engine that plays the current source (ExoPlayer, or MediaPlayer after a failure). */
    var currentPlayer: Any?

    val isInitialized: Boolean

    val isPlaying: Boolean

    val audioSessionId: Int

    /** The position in ms; -1 when unknown. */
    val currentPosition: Long

    /** The length of the source in ms; -1 when unknown. */
    val duration: Long

    fun setCallbacks(callbacks: PlayerEventListener)

    /** Loads the song's file or URI; true when it was accepted. */
    fun setDataSource2(currentSong: Song, path: String): Boolean

    fun start(): Boolean

    fun pause(): Boolean

    /** Returns the position sought to, or -1 when the engine refused. */
    fun seekTo(whereto: Long): Long

    fun setVolume(vol: Float): Boolean

    fun release()

    interface PlayerEventListener {
        fun onTrackEnded()
    }
}
