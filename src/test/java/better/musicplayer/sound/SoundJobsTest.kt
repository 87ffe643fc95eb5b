/*
 * Opens the equalizer, volume booster and settings screens on top of the player that
 * PlayerScreens.start brings up, and drives their controls through views found by name. The checks
 * read the stored preferences, the effects held by EqualizerProvider and VolumeBooster, and
 * Robolectric's audio and alarm shadows. Some tests finish a screen and build it again, to check
 * that its settings are read back.
 */
package better.musicplayer.sound

import android.app.AlarmManager
import android.content.Intent
import android.media.AudioManager
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.SettingActivity
import better.musicplayer.activities.VolumeBoosterActivity
import better.musicplayer.util.VolumeBooster
import musicplayer.mp3player.musicapp.R
import org.robolectric.RuntimeEnvironment
import android.widget.Switch
import android.widget.TextView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.EqualizerActivity
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.player.PlayerScreens
import better.musicplayer.player.PlayerScreens.click
import better.musicplayer.player.PlayerScreens.settle
import better.musicplayer.player.PlayerScreens.tapText
import better.musicplayer.player.PlayerScreens.texts
import better.musicplayer.player.PlayerScreens.view
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.views.AnalogController
import equalizer.provider.EqualizerProvider
import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SoundJobsTest {
    @get:Rule val koin = KoinReset()

    /**
     * Reads the five band labels, textViewPro1 to textViewPro5, as whole numbers in band order.
     */
    private fun Activity.bands() = (1..5).map { (view("textViewPro$it") as TextView).text.toString().toInt() }

    /** Job 6: switch, presets, band drag to custom, reverb, knobs; the values persist and reach the session. */
    @Test fun equalizer() {
        PlayerScreens.start()
        MusicPlayerRemote.resumePlaying()
        settle()
        val eq = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        settle()
        // The dynamics processing effect is not there at once after the switch, so the test idles
        // until it exists before reading it.
        eq.click("equalizer_switch")
        ProgramHost.idleUntil(10) { EqualizerProvider.dynamicsProcessing != null }
        assertTrue(PreferenceUtil.eqOpen)
        assertTrue(EqualizerProvider.dynamicsProcessing.enabled)
        eq.tapText("Pop")
        assertEquals(listOf(-1, 1, 3, 0, 1), eq.bands())
        val band = eq.view("seekBar2") as SeekBar
        // Setting progress does not report a finished drag, so onStopTrackingTouch is called by
        // hand. Progress 17 on the second band shows 5, sets band index 1 to a gain of 5f and
        // stores the preset name as Custom.
        band.progress = 17
        shadowOf(band).onSeekBarChangeListener.onStopTrackingTouch(band)
        assertEquals("Custom", AppPrefs.getStringPrefOr("equalizer_name", ""))
        assertEquals(listOf(-1, 5, 3, 0, 1), eq.bands())
        assertEquals(5f, EqualizerProvider.dynamicsProcessing.getPreEqBandByChannelIndex(0, 1).gain)
        eq.click("rl_reverb")
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Large hall")
        assertEquals("Large hall", (eq.view("tv_reverb") as TextView).text.toString())
        val bass = eq.view("controllerBass") as AnalogController
        // The knob's listener is private, so it is read by reflection and called with 15, as a
        // turn would. That gives the bass band, index 0, a gain of 2f.
        ReflectionHelpers.getField<AnalogController.OnProgressChangedListener>(bass, "listener").onProgressChanged(15)
        assertEquals(2f, EqualizerProvider.dynamicsProcessing.getPreEqBandByChannelIndex(0, 0).gain)
        // Choosing Large hall stores preset 5 on the reverb.
        assertEquals(5.toShort(), EqualizerProvider.presetReverb.preset)
        eq.finish()
        // The new activity must read back the checked switch, the custom gains and the reverb
        // name.
        val again = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        settle()
        assertTrue((again.view("equalizer_switch") as Switch).isChecked)
        assertEquals(listOf(-1, 5, 3, 0, 1), again.bands())
        assertEquals("Large hall", (again.view("tv_reverb") as TextView).text.toString())
    }

    /** A preset past the sixth row keeps its gains, and the reverb its choice, when the screen opens again. */
    @Test fun laterPresetOnReopen() {
        PlayerScreens.start()
        settle()
        val eq = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        settle()
        val reverb = (eq.view("tv_reverb") as TextView).text.toString()
        // The reverb text was taken before the tap. After reopening, Dance must show its gains 5,
        // 0, 3, 4, 0, and the reverb text must be unchanged.
        eq.tapText("Dance")
        eq.finish()
        val again = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        settle()
        assertEquals(listOf(5, 0, 3, 4, 0), again.bands())
        assertEquals(reverb, (again.view("tv_reverb") as TextView).text.toString())
    }

    /** Job 7: the knob boosts through the session's LoudnessEnhancer, a big jump warns, a volume key resets. */
    @Test fun volumeBooster() {
        PlayerScreens.start()
        MusicPlayerRemote.resumePlaying()
        settle()
        val audio = app().getSystemService(AudioManager::class.java)
        // Stream volume 3 and dbCurrent 3 set the starting point that the knob moves from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        AppPrefs.setFloatPref("dbCurrent", 3f)
        val booster = Robolectric.buildActivity(VolumeBoosterActivity::class.java).setup().get()
        settle()
        val knob = booster.view("volume_booster_progress") as AnalogController
        // Turning the knob to 15 must set the enhancer's target gain to 4500, store 15 as
        // dbCurrent and raise the music stream to its maximum.
        ReflectionHelpers.getField<AnalogController.OnProgressChangedListener>(knob, "listener").onProgressChanged(15)
        ProgramHost.idleUntil(10) { VolumeBooster.enhancer?.targetGain == 4500f }
        assertEquals(15f, AppPrefs.getFloatPref("dbCurrent", 0f))
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The 30% tile sets the stream to 30% of its maximum, truncated; with a maximum of 15, 4.5
        // becomes 4.
        booster.tapText("30%")
        assertEquals((0.3 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // dbCurrent is set back to 3, so picking the tile at position 5 is a large jump, and a
        // warning dialog must show.
        AppPrefs.setFloatPref("dbCurrent", 3f)
        val grid = booster.view("recycler_view") as RecyclerView
        grid.scrollToPosition(5)
        settle()
        grid.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // This broadcast is what the system sends when a stream's volume changes. For the music
        // stream, it must drop the enhancer and clear isVolumeBooster.
        app().sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC))
        settle()
        assertEquals(null, VolumeBooster.enhancer)
        assertTrue(!AppPrefs.getBooleanPref("isVolumeBooster"))
    }

    /** Job 8: the sleep timer from Settings: set, the countdown, cancel; the custom duration, and an empty one. */
    @Test fun sleepTimer() {
        PlayerScreens.start()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val alarms = shadowOf(app().getSystemService(AlarmManager::class.java))
        settle()
        settings.tapText("Sleep timer")
        var dialog = ShadowDialog.getLatestDialog()
        // The cl_2 entry sets one alarm, and after 1.5 s the screen shows 14:59 left; cl_off then
        // removes the alarm.
        dialog.findViewById<View>(R.id.cl_2).performClick()
        settle(1.5)
        assertEquals(1, alarms.scheduledAlarms.size)
        assertTrue(texts(settings.window.decorView).any { it.text.toString() == "Music stops in 14:59" })
        settings.tapText("Sleep timer")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_off).performClick()
        settle(1.5)
        assertEquals(0, alarms.scheduledAlarms.size)
        // The expected alarm count equals the entry's length: an empty custom duration sets no
        // alarm, and "5" sets one.
        for (minutes in listOf("", "5")) {
            settings.tapText("Sleep timer")
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.cl_custom).performClick()
            settle()
            dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_name).setText(minutes)
            dialog.findViewById<View>(R.id.tv_done).performClick()
            settle()
            assertEquals(minutes.length, alarms.scheduledAlarms.size)
        }
        // After the custom choice, the stored next position is 4.
        assertEquals(4L, PreferenceUtil.nextSleepTimerPosition)
    }

    /**
     * Returns the application Robolectric created for this test.
     */
    private fun app() = RuntimeEnvironment.getApplication()
}
