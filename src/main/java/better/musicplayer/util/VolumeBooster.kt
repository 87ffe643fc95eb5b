/*
 * Boosts playback loudness with one LoudnessEnhancer held in the companion and shared by every
 * instance. setBoostLevel creates or releases that enhancer around a threshold, saves whether
 * boosting is on in AppPrefs, and applies the gain. createEnhancer attaches the enhancer to the
 * player's current audio session. isHeadsetConnected reports wired or Bluetooth audio output.
 */
package better.musicplayer.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import android.media.audiofx.LoudnessEnhancer
import better.musicplayer.helper.MusicPlayerRemote

class VolumeBooster {
    companion object VolumeBoosterCompanion {
        var enhancer: LoudnessEnhancer? = null

        fun releaseEnhancer() {
            VolumeBoosterCompanion.enhancer?.release()
            VolumeBoosterCompanion.enhancer = null
        }
    }

    @SuppressLint("MissingPermission")
    fun isHeadsetConnected(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        var headsetConnected = audioManager.isWiredHeadsetOn
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth only counts when an adapter exists and is enabled. A connected A2DP or HEADSET
        // profile is enough on its own.
        if (adapter != null && adapter.isEnabled) {
            val a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
            if (a2dp == BluetoothProfile.STATE_CONNECTED ||
                headset == BluetoothProfile.STATE_CONNECTED
            ) {
                headsetConnected = true
            }
        }
        return headsetConnected
    }

    fun createEnhancer() {
        if (VolumeBoosterCompanion.enhancer == null) {
            // A failed construction is swallowed and leaves enhancer null, so later calls on it do
            // nothing until the next attempt.
            try {
                VolumeBoosterCompanion.enhancer = LoudnessEnhancer(MusicPlayerRemote.getAudioSessionId())
            } catch (ignored: Exception) {
            }
        }
    }

    fun setBoostLevel(value: Int) {
        try {
            if (value > 10) {
                createEnhancer()
            } else {
                releaseEnhancer()
            }
            // Gain is in millibels, so level 20 gives 6000 mB. Levels 1 to 10 release the
            // enhancer, so the flag is saved as on but no gain is applied.
            val gain = value * 300
            if (gain > 0) {
                AppPrefs.setBooleanPref("isVolumeBooster", true)
            } else {
                AppPrefs.setBooleanPref("isVolumeBooster", false)
            }
            VolumeBoosterCompanion.enhancer?.setTargetGain(gain)
            if (gain > 0) {
                if (VolumeBoosterCompanion.enhancer?.enabled != true) {
                    VolumeBoosterCompanion.enhancer?.enabled = true
                }
            } else {
                VolumeBoosterCompanion.enhancer?.enabled = false
            }
        } catch (ignored: Exception) {
        }
    }
}
