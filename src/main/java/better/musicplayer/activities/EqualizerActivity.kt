package better.musicplayer.activities

import android.os.Bundle
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.equalizer.EqualizerModel
import better.musicplayer.equalizer.EqualizerState
import better.musicplayer.fragments.equalizer.Equalizer5Fragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.PreferenceUtil
import musicplayer.mp3player.musicapp.R

/** The equalizer screen: Equalizer5Fragment on the playing song's audio session. */
class EqualizerActivity : AbsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equalizer)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.equalizer_container,
                    Equalizer5Fragment.newInstance(MusicPlayerRemote.getAudioSessionId())
                )
                .commit()
        }
    }

    companion object {
        /**
         * Makes the shared equalizer model exist and the effects' on/off state follow the stored
         * switch, so effects applied before this screen was ever opened (at playback start) work.
         */
        @JvmStatic
        fun refreshState() {
            if (EqualizerState.currentModel == null) {
                EqualizerState.currentModel = EqualizerModel()
            }
            EqualizerState.loaded = PreferenceUtil.eqOpen
        }
    }
}
