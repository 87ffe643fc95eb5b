package playback

import android.view.View
import better.musicplayer.helper.MusicPlayerRemote

/** Pauses the playing song, or resumes the paused one. */
class PlayPauseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (MusicPlayerRemote.isPlaying) {
            MusicPlayerRemote.pausePlaying()
        } else {
            MusicPlayerRemote.resumePlaying()
        }
    }
}
