package better.musicplayer.fragments

import android.content.Context
import android.media.audiofx.Equalizer
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.equalizer.EqualizerState
import equalizer.provider.EqualizerProvider

/**
 * The equalizer of Android versions before 9, which lack DynamicsProcessing: the platform
 * Equalizer on the player's audio session, set to the chosen preset or custom gains.
 */
object EqualizerFragment {

    private var equalizer: Equalizer? = null

    @JvmStatic
    fun setupEqualizer(context: Context?, audioSessionId: Int) {
        try {
            EqualizerActivity.refreshState()
            equalizer?.release()
            val eq = Equalizer(0, audioSessionId)
            val gains = EqualizerProvider.currentBandGains()
            val bands = Math.min(eq.numberOfBands.toInt(), gains.size)
            for (band in 0 until bands) {
                eq.setBandLevel(band.toShort(), (gains[band] * 100).toShort())
            }
            eq.enabled = EqualizerState.loaded
            equalizer = eq
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
