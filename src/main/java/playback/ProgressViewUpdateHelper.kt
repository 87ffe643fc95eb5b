package playback

import android.os.Handler
import android.os.Looper
import android.os.Message
import better.musicplayer.helper.MusicPlayerRemote

/**
 * Reports the playing song's position and duration to a progress view: every [intervalPlaying] ms
 * while playing, every [intervalPaused] ms while paused, from start() until stop().
 */
class ProgressViewUpdateHelper(
    private val listener: ControllerListener,
    private val intervalPlaying: Int = 500,
    private val intervalPaused: Int = 1000
) : Handler(Looper.getMainLooper()) {

    interface ControllerListener {
        fun updateProgress(progress: Int, total: Int)
    }

    fun start() {
        queueNextRefresh(1)
    }

    fun stop() {
        removeMessages(CMD_REFRESH_PROGRESS_VIEWS)
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == CMD_REFRESH_PROGRESS_VIEWS) {
            queueNextRefresh(refreshProgressViews().toLong())
        }
    }

    /** Returns the delay until the next refresh, shortened so it lands on the next whole second. */
    private fun refreshProgressViews(): Int {
        val progressMillis = MusicPlayerRemote.songProgressMillis.toInt()
        val totalMillis = MusicPlayerRemote.songDurationMillis.toInt()
        listener.updateProgress(progressMillis, totalMillis)
        if (!MusicPlayerRemote.isPlaying) {
            return intervalPaused
        }
        val remainingMillis = intervalPlaying - progressMillis % intervalPlaying
        return if (remainingMillis < MIN_INTERVAL) MIN_INTERVAL else remainingMillis
    }

    private fun queueNextRefresh(delay: Long) {
        val message = obtainMessage(CMD_REFRESH_PROGRESS_VIEWS)
        removeMessages(CMD_REFRESH_PROGRESS_VIEWS)
        sendMessageDelayed(message, delay)
    }

    companion object {
        private const val CMD_REFRESH_PROGRESS_VIEWS = 1
        private const val MIN_INTERVAL = 20
    }
}
