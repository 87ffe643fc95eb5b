/*
 * Plays songs mainly through one reused ExoPlayer, with a MediaPlayer as fallback. setDataSource2
 * cancels any fade, points currentPlayer at ExoPlayer and returns at once, while a main-thread
 * coroutine stops both engines, loads and prepares the item, starts a volume fade-in, registers
 * this listener and broadcasts the session and metadata change. If ExoPlayer then reports an
 * error, onPlayerError reloads the same URI into the MediaPlayer and switches currentPlayer to it.
 * start, pause, seekTo and the position, duration and session getters all branch on currentPlayer.
 * The end of a track on either engine reaches callbacks.onTrackEnded through notifyCompletion.
 */
package better.musicplayer.service

import analytics.Analytics
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.widget.Toast
import better.musicplayer.fragments.EqualizerFragment
import better.musicplayer.fragments.equalizer.Equalizer5Fragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.PreferenceUtil
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.video.VideoSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import strings.StringUtils
import musicplayer.mp3player.musicapp.R
import playback.MusicPlayer
import java.io.File

/**
 * Acts as both the ExoPlayer listener and the MediaPlayer error listener, so engine events come
 * back to this instance.
 */
class CrossFadePlayer(context: MusicService) : MusicPlayer, Player.Listener, MediaPlayer.OnErrorListener {

    /**
     * Kept so cancelFadeAnimators can stop a running fade when the song, position or volume
     * changes; onFadeInCompleted clears it when the fade finishes.
     */
    private var fadeInAnimator: Animator? = null
    private var fadeOutAnimator: Animator? = null

    companion object {
        @JvmStatic
        private fun onMediaPlayerCompletionRelay(
            player: CrossFadePlayer,
            mp: MediaPlayer?
        ) {
            // A completion is forwarded only while the remote reports playing and the MediaPlayer
            // has a positive duration; otherwise it is dropped.
            if (MusicPlayerRemote.isPlaying() && player.mediaPlayer.duration > 0) {
                player.notifyCompletion()
            }
        }

        private fun onFadeInCompleted(player: CrossFadePlayer) {
            println("Fade In Completed")
            // Clearing the reference means a later cancelFadeAnimators has nothing left to cancel
            // for this song.
            player.fadeInAnimator = null
        }
    }

    /**
     * Built once and reused for every song; release() frees it and nothing here builds a new one.
     */
    private var exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()

    /**
     * A var because onError swaps in a fresh MediaPlayer after a failure.
     */
    private var mediaPlayer: MediaPlayer = MediaPlayer()

    val service: MusicService = context

    /**
     * Set from setDataSource2's result and cleared by onError; the position, duration and
     * MediaPlayer session getters check it.
     */
    private var initialized = false
    /**
     * Set by start and startProgress, cleared by stopProgress, release and a failed start;
     * setMediaPlayerDataSource reads it to decide whether a fallback starts by itself.
     */
    private var playing = false
    private var fadeHandler: FadeHandler? = null

    override var currentSong: Song? = null

    private var callbacks: MusicPlayer.PlayerEventListener? = null

    override fun setCallbacks(callbacks: MusicPlayer.PlayerEventListener) {
        this.callbacks = callbacks
    }

    override val isInitialized: Boolean
        get() = initialized

    override val isPlaying: Boolean
        get() = playing

    /**
     * ExoPlayer's id is returned whenever it is the current engine, even before loading; the
     * MediaPlayer's id only after initialization; otherwise 0.
     */
    override val audioSessionId: Int
        get() {
            if (currentPlayer is ExoPlayer) {
                return exoPlayer.audioSessionId
            }
            if (initialized) {
                return mediaPlayer.audioSessionId
            }
            return 0
        }

    override val currentPosition: Long
        get() {
            // Stays -1 when nothing is loaded or the engine throws IllegalStateException, so
            // callers must treat a negative value as unknown.
            var position: Long = -1
            if (isInitialized) {
                try {
                    position = if (currentPlayer is ExoPlayer)
                        exoPlayer.getCurrentPosition()
                    else
                        mediaPlayer.currentPosition.toLong()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            return position
        }

    override val duration: Long
        get() {
            // Same -1 rule as currentPosition: uninitialized or an IllegalStateException gives -1.
            var duration: Long = -1
            if (isInitialized) {
                try {
                    duration = if (currentPlayer is ExoPlayer)
                        exoPlayer.getDuration()
                    else
                        mediaPlayer.duration.toLong()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            return duration
        }



    override fun setDataSource2(currentSong: Song, path: String): Boolean {
        // A fade still running from the previous song would keep writing volume to the shared
        // ExoPlayer, so it is cancelled first.
        cancelFadeAnimators()
        initialized = false
        // setExoDataSource returns true before its coroutine runs, so initialized only means
        // loading was scheduled; a real load failure arrives later in onPlayerError.
        initialized = setExoDataSource(getExoPlayerInternal(), path)
        this.currentSong = currentSong
        return initialized
    }

    /**
     * Set to exoPlayer or mediaPlayer by the two data-source methods; every branch checks it with
     * an ExoPlayer type test.
     */
    override var currentPlayer: Any? = null

    init {
        // onError installs the same relay on each replacement MediaPlayer, so completion keeps
        // working after a failure.
        mediaPlayer.setOnCompletionListener { cp ->
            onMediaPlayerCompletionRelay(this, cp)
        }
        currentPlayer = exoPlayer
    }

    override fun start(): Boolean {
        // Set before the engine starts so a MediaPlayer fallback prepared meanwhile also starts
        // itself.
        playing = true
        try {
            if (currentPlayer is ExoPlayer) {
                exoPlayer.setPlayWhenReady(true)
            } else {
                mediaPlayer.start()
            }

            // The handler and equalizer setup run on the main thread after start returns; a
            // failure there is only printed and start still returns true. Only an
            // IllegalStateException from the engine call itself returns false.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    fadeHandler = FadeHandler()

                    fadeHandler?.startProgress()
                    // From Android P the equalizer is attached through Equalizer5Fragment, below
                    // it through EqualizerFragment; both receive the current session id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val id = audioSessionId
                        Equalizer5Fragment.applySessionId(id)

                    } else {
                        val id: Int = audioSessionId
                        EqualizerFragment.setupEqualizer(null, id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            playing = false
            return false
        }
        return true
    }

    override fun pause(): Boolean {
        // stopProgress also clears playing, which stops a MediaPlayer fallback from auto-starting.
        fadeHandler?.stopProgress()
        cancelFadeAnimators()
        if (currentPlayer is ExoPlayer) {
            // ExoPlayer is told to stop only when it is actually playing; this method returns true
            // in every case.
            if (exoPlayer.isPlaying) {
                exoPlayer.setPlayWhenReady(false)
            }
        } else {
            mediaPlayer.pause()
        }
        return true
    }

    /**
     * Returns the requested position, not where the engine landed, or -1 if the engine throws
     * IllegalStateException.
     */
    override fun seekTo(whereto: Long): Long {
        var seekPosition = whereto
        // A running fade is stopped before the jump.
        cancelFadeAnimators()

        try {
            if (currentPlayer is ExoPlayer) {
                exoPlayer.seekTo(whereto)
            } else {
                mediaPlayer.seekTo(whereto.toInt())
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            return -1
        }
        return seekPosition
    }

    /**
     * Both engines get the value whichever is current. It is applied later on the main thread, so
     * true means only that the change is scheduled.
     */
    override fun setVolume(vol: Float): Boolean {
        GlobalScope.launch(Dispatchers.Main) {
            // A running fade would overwrite the new volume on its next frame, so it is cancelled
            // first.
            cancelFadeAnimators()
            try {
                exoPlayer.setVolume(vol)
                mediaPlayer.setVolume(vol, vol)

            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        return true
    }

    override fun release() {
        playing = false
        exoPlayer.release()
        mediaPlayer.release()
        fadeHandler?.stopProgress()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // The failed MediaPlayer is released and replaced by a new one with the completion relay
        // and a partial wake lock. Its error listener is set only when setMediaPlayerDataSource
        // runs again.
        initialized = false
        mp?.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.setOnCompletionListener { cp ->
            onMediaPlayerCompletionRelay(this, cp)
        }

        mediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK)
        Toast.makeText(service, service.resources.getString(R.string.unplayable_file), Toast.LENGTH_SHORT).show()
        // The screens offer to report the file (the play-failed dialog).
        service.broadcastChange("musicplayer.mp3player.musicapp.playfailed")
        return false
    }

    /**
     * Cancelling an Animator also calls onAnimationEnd, so the volume jumps to the fade's end
     * value and, for a fade-in, onFadeInCompleted runs.
     */
    private fun cancelFadeAnimators() {
        try {
            fadeInAnimator?.cancel()
            fadeOutAnimator?.cancel()
            fadeInAnimator = null
            fadeOutAnimator = null
        } catch (ignored: Exception) {}
    }

    private fun createFadeAnimator(
        fadeIn: Boolean,
        player: ExoPlayer,
        onAnimationEnd: Runnable?
    ): Animator? {
        // A fade duration of 0 gives no animator, so the volume is left untouched. With 300, the
        // volume goes from 0 to 1 over 300 ms for a fade-in and from 1 to 0 for a fade-out.
        if (PreferenceUtil.audioFadeDuration == 0) return null
        val animator = ValueAnimator.ofFloat(if (fadeIn) 0.0f else 1.0f, if (fadeIn) 1.0f else 0.0f)
        animator.duration = PreferenceUtil.audioFadeDuration.toLong()
        // Each frame writes the animated value straight to the ExoPlayer's volume.
        animator.addUpdateListener { player.volume = it.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A cancelled fade leaves the volume where the fade ends, not halfway.
                player.volume = if (fadeIn) 1.0f else 0.0f
                onAnimationEnd?.run()
            }
        })
        return animator
    }

    private fun fadeIn(player: ExoPlayer) {
        // When createFadeAnimator returns null, the field stays null and the safe call skips
        // start.
        fadeInAnimator = createFadeAnimator(true, player) { onFadeInCompleted(this) }
        fadeInAnimator?.start()
    }

    private fun getExoPlayerInternal(): ExoPlayer = exoPlayer

    /**
     * Reached from ExoPlayer's STATE_ENDED and from the MediaPlayer completion relay; nothing
     * happens if no callbacks are set.
     */
    private fun notifyCompletion() {
        val listener = callbacks
        listener?.onTrackEnded()
    }

    @Suppress("DEPRECATION")
    private fun setExoDataSource(player: ExoPlayer, path: String): Boolean {
        // Set at once, before the coroutine runs, so the getters switch to ExoPlayer immediately.
        currentPlayer = exoPlayer
        GlobalScope.launch(Dispatchers.Main) {
            // Both engines are stopped first so a MediaPlayer fallback from the previous song
            // cannot play over the new one.
            stopPlayers()

            try {
                // Absolute paths are played as files, everything else as a URI string
                val mediaItem = if (path.isNotEmpty() && path.startsWith(File.separator)) {
                    MediaItem.fromUri(Uri.fromFile(File(path)))
                } else {
                    MediaItem.fromUri(path)
                }
                player.setMediaItem(mediaItem)
                player.prepare()
                // The fade starts at prepare time and ramps the volume from 0 to 1 whether or not
                // playback has started yet.
                fadeIn(player)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The listener is added even when loading threw, so later errors still reach
            // onPlayerError.
            player.addListener(this@CrossFadePlayer)
            val audioEffectsIntent = Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION")
            audioEffectsIntent.putExtra("android.media.extra.AUDIO_SESSION", audioSessionId)
            audioEffectsIntent.putExtra("android.media.extra.PACKAGE_NAME", service.packageName)
            audioEffectsIntent.putExtra("android.media.extra.CONTENT_TYPE", 0)
            service.sendBroadcast(audioEffectsIntent)

            // The service is told of the new state and song only after the item is set and the
            // effects broadcast is sent.
            service.updatePlaybackState()
            service.broadcastChange("musicplayer.mp3player.musicapp.metachanged")
        }
        return true
    }


    /**
     * Called only from onPlayerError, as the fallback engine for an item ExoPlayer could not play.
     */
    private fun setMediaPlayerDataSource(path: String): Boolean {
        currentPlayer = mediaPlayer
        GlobalScope.launch(Dispatchers.Main) {
            stopPlayers()

            try {
                // reset returns the MediaPlayer to idle, which setDataSource requires when a song
                // was loaded before.
                mediaPlayer.reset()
                if (path.startsWith("content://")) {
                    mediaPlayer.setDataSource(service, Uri.parse(path))
                } else {
                    mediaPlayer.setDataSource(path)
                }
                // prepare blocks the main thread until the file is ready; a throw here skips start
                // and only prints.
                mediaPlayer.prepare()
                if (playing) mediaPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Set after the attempt, whether it worked or not, so later MediaPlayer errors reach
            // onError.
            mediaPlayer.setOnErrorListener(this@CrossFadePlayer)
        }
        return true
    }

    /**
     * Created on the main thread in start, so its messages run there. Message 1 only reschedules
     * itself every 100 ms, and removeMessages keeps at most one pending; its effect here is
     * setting and clearing playing.
     */
    inner class FadeHandler : Handler() {
        private fun sendDurationUpdate() {
            val message = obtainMessage(1)
            removeMessages(1)
            sendMessageDelayed(message, 100)
        }

        fun startProgress() {
            playing = true
            sendDurationUpdate()
        }

        fun stopProgress() {
            playing = false
            removeMessages(1)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                sendDurationUpdate()
            }
        }
    }


    /**
     * ExoPlayer can be stopped in any state; MediaPlayer throws when it was never prepared, so
     * that error is ignored.
     */
    fun stopPlayers() {
        exoPlayer.stop()
        try {
            mediaPlayer.stop()
        } catch (ignored: Exception) {
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)

        try {
            // Retry the failing item with MediaPlayer and report it
            val uri = exoPlayer.currentMediaItem?.localConfiguration?.uri
            setMediaPlayerDataSource("$uri")

            val bundle = Bundle()
            bundle.putString("info", "$uri")
            // The analytics event carries the URI and the file suffix of the remote's current
            // song; any exception here is silently dropped.
            bundle.putString("format", StringUtils.getFileSuffix((MusicPlayerRemote.getCurrentSong()).data, null))
            Analytics.getInstance().logEvent("play_failed", bundle)


        } catch (e:Exception) {
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Only STATE_ENDED is acted on, turning the end of an ExoPlayer item into a track-ended
        // callback.
        if (playbackState == Player.STATE_ENDED) {
            notifyCompletion()
        }
    }

    /**
     * From here on, each override only calls the interface's default and changes no state.
     */
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
        super.onAvailableCommandsChanged(availableCommands)
    }

    override fun onCues(cues: MutableList<Cue>) {
        super.onCues(cues)
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        super.onDeviceInfoChanged(deviceInfo)
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
        super.onDeviceVolumeChanged(volume, muted)
    }

    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        super.onMediaMetadataChanged(mediaMetadata)
    }

    override fun onMetadata(metadata: Metadata) {
        super.onMetadata(metadata)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        super.onPlaybackParametersChanged(playbackParameters)
    }

    /**
     * This newer state callback only forwards; track end is handled in onPlayerStateChanged, so
     * logic added here would run alongside it.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        super.onPlayerErrorChanged(error)
    }

    override fun onPositionDiscontinuity(reason: Int) {
        super.onPositionDiscontinuity(reason)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        super.onRepeatModeChanged(repeatMode)
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        super.onShuffleModeEnabledChanged(shuffleModeEnabled)
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        super.onSkipSilenceEnabledChanged(skipSilenceEnabled)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        super.onSurfaceSizeChanged(width, height)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        super.onTrackSelectionParametersChanged(parameters)
    }

    override fun onTracksChanged(tracks: Tracks) {
        super.onTracksChanged(tracks)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
    }

    /**
     * Fires for each fade step too, since the fade animator sets the ExoPlayer's volume on every
     * frame.
     */
    override fun onVolumeChanged(volume: Float) {
        super.onVolumeChanged(volume)
    }

}
