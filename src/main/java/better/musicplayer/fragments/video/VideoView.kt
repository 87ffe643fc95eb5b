package better.musicplayer.fragments.video

import android.content.Context
import android.util.AttributeSet

/**
 * The video player's surface: the platform VideoView that also knows whether its clip is
 * prepared, so the player's seek bar seeks only in a clip that is playing.
 */
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : android.widget.VideoView(context, attrs, defStyleAttr) {

    private var prepared = false

    fun setPrepared(prepared: Boolean) {
        this.prepared = prepared
    }

    /** A new clip is not prepared until its prepared listener says so. */
    override fun setVideoPath(path: String?) {
        prepared = false
        super.setVideoPath(path)
    }

    fun isPlayingVideo(): Boolean = prepared && isPlaying

    /**
     * The clip ran to its end: it starts again from the beginning, as the player screen still
     * shows it playing.
     */
    fun onPlaybackCompleted() {
        seekTo(0)
        start()
    }
}
