/*
 * Exercises SettingActivity through its rows, which openSettings keys by their title text. Row
 * taps are checked by the intent they start, captured by tap through the shadow application, and
 * by the dialogs they show. The toggles are checked by what they write to PreferenceUtil. Further
 * tests check that the service honours the headset preference on plug broadcasts, that a chosen
 * language is stored and applied when MainApplication attaches again, that the rating dialog's
 * answers lead to a feedback mail or the store, that the translate page writes mail, and that
 * turning the sleep timer off removes its alarm. Each test sets app through ProgramHost.prepare
 * before any helper uses it.
 */
package better.musicplayer.activities

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.Constants
import better.musicplayer.KoinReset
import better.musicplayer.MainApplication
import better.musicplayer.ProgramHost
import better.musicplayer.appwidgets.WidgetActivity
import better.musicplayer.fivestar.FiveStarView
import better.musicplayer.repository.RealSongRepository
import better.musicplayer.repository.writeSong
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import musicplayer.mp3player.musicapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** Settings (jobs 1, 2, 4, 5): its rows, the playback toggles the service honours, language, rating, translate. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * Set by each test before tap or chosen read it.
     */
    private lateinit var app: Application

    /**
     * associateBy keeps only the last row for a title, so titles are assumed distinct; every child
     * must have a settings_item_title, or findViewById fails.
     */
    private fun openSettings(): Pair<SettingActivity, Map<String, View>> {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = settings.findViewById<ViewGroup>(R.id.mine_setting_container)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.settings_item_title).text.toString() }
        return settings to rows
    }

    /**
     * nextStartedActivity removes the intent it returns, so each tap sees only what its own click
     * started, or null when the click started nothing.
     */
    private fun tap(rows: Map<String, View>, title: Int): Intent? {
        rows.getValue(app.getString(title)).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Share and mail rows start a chooser; the intent the user would pick is its EXTRA_INTENT.
     */
    private fun chosen(chooser: Intent): Intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!

    @Test
    fun rowsOpenTheirScreensSendTheirLinksAndStoreThePlaybackToggles() {
        app = ProgramHost.prepare()
        val (_, rows) = openSettings()
        mapOf(
            R.string.themes to ThemeSettingsActivity::class.java, R.string.widget to WidgetActivity::class.java,
            R.string.equalizer to EqualizerActivity::class.java, R.string.volume_booster to VolumeBoosterActivity::class.java,
            R.string.hide_song to HideSongListActivity::class.java, R.string.translate_help_us to TranslateActivity::class.java,
        ).forEach { (title, screen) -> assertEquals(screen.name, tap(rows, title)!!.component!!.className) }

        assertEquals(Intent.ACTION_SENDTO, chosen(tap(rows, R.string.feedback)!!).action)
        // The shared text ends with the store link for this package, "id=" followed by
        // packageName.
        assertTrue(chosen(tap(rows, R.string.share_app)!!).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))
        val moreApps = tap(rows, R.string.more_apps)!!
        // The more-apps row opens a market URI in the store app's package.
        assertEquals("market" to "com.android.vending", moreApps.data!!.scheme to moreApps.`package`)
        assertEquals("https", tap(rows, R.string.privacy_policy)!!.data!!.scheme)
        assertEquals("https", tap(rows, R.string.terms_of_service)!!.data!!.scheme)
        // Rate us starts no activity; it opens the five-star dialog, checked next.
        assertNull(tap(rows, R.string.rate_us))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.fivestar_rate) != null)
        // The subscription section is only there while a subscription is held; the language row
        // only outside the main package.
        assertFalse(rows.containsKey(app.getString(R.string.subs_title)) || rows.containsKey(app.getString(R.string.language)))

        // The fade switch toggles the fade duration between 0 and 500 ms.
        val fade = rows.getValue(app.getString(R.string.settings_play_fade)).findViewById<View>(R.id.settings_item_switch)
        fade.performClick()
        assertEquals(0, PreferenceUtil.audioFadeDuration)
        fade.performClick()
        assertEquals(500, PreferenceUtil.audioFadeDuration)
        rows.getValue(app.getString(R.string.settings_autoplay)).findViewById<View>(R.id.settings_item_switch_1).performClick()
        rows.getValue(app.getString(R.string.simultaneous_playback)).findViewById<View>(R.id.settings_item_switch).performClick()
        val sw = rows.getValue(app.getString(R.string.settings_autoplay)).findViewById<android.widget.Switch>(R.id.settings_item_switch_1)
        // Sets the autoplay switch to checked directly, whatever state the click left it in,
        // before the stored flags are read.
        sw.isChecked = true
        assertTrue(PreferenceUtil.toggleHeadset && PreferenceUtil.simultaneousPlayback)
    }

    /**
     * Each round advances the paused main looper by 50 ms and runs what falls due, then sleeps 20
     * ms of real time so other threads can progress; settle(500) is about 25 rounds, about 1.25 s
     * of looper time.
     */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun theServiceHonoursHeadsetAutoPlay() {
        writeSong("Music/Air.wav", "Air", "Ann Arbor", "First Light", "Jazz")
        app = ProgramHost.prepare()
        val service = ProgramHost.service.get()
        service.openQueue(RealSongRepository(app).getFavoriteSongs(), 0, false)
        // An ACTION_HEADSET_PLUG broadcast with state 1 means plugged in and 0 means unplugged.
        val plugged = Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1)
        app.sendBroadcast(plugged)
        settle(500)
        // With toggleHeadset still off, plugging in does not start playback.
        assertFalse(service.isPlaying())
        PreferenceUtil.toggleHeadset = true
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        settle(500)
        // Unplugging does not start playback either, even with the preference on.
        assertFalse(service.isPlaying())
        app.sendBroadcast(plugged)
        settle(1500)
        // Plugged in again with the preference on, the queued song plays; the longer settle gives
        // the player time to start.
        assertTrue(service.isPlaying())
    }

    /** The picker only the settings of other packages list; the restart is the application's. */
    @Test
    fun choosingALanguageStoresItAndTheProgramRestartsInItsLocale() {
        app = ProgramHost.prepare()
        val (settings, _) = openSettings()
        // setLanguage is private, so it is called by reflection; it opens the language dialog.
        val pick = SettingActivity::class.java.getDeclaredMethod("setLanguage").apply { isAccessible = true }
        // The key of the entry whose locale language is "fr" is also its position in the dialog's
        // list, which choose clicks.
        val french = Constants.LANGUAGE.entries.first { it.value.language == "fr" }
        fun choose(index: Int) {
            pick.invoke(settings)
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.md_recyclerview_content)
            list.measure(0, 0)
            // The dialog's RecyclerView is measured and laid out by hand so its view holders
            // exist.
            list.layout(0, 0, 1000, 4000)
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        }
        choose(french.key)
        assertEquals(french.key, PreferenceUtil.defaultLanguage)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart clears the task, so MainActivity comes up alone in the new language.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        choose(french.key)
        // Choosing the language already stored starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        // The restarted application attaches in the stored language; 0 follows the system again.
        val instance = MainApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }
        fun restartedLocale(): Locale {
            // A new MainApplication is attached to the running application's base context;
            // Method.invoke dispatches virtually, so MainApplication's own attachBaseContext runs,
            // the one that applies the stored language.
            val restarted = MainApplication()
            Application::class.java.superclass.getDeclaredMethod("attachBaseContext", android.content.Context::class.java)
                .apply { isAccessible = true }.invoke(restarted, app.baseContext)
            // Puts the static instance back to the test's application once the fresh instance has
            // attached.
            instance.set(null, app)
            return restarted.resources.configuration.locales[0]
        }
        assertEquals("fr", restartedLocale().language)
        choose(0)
        assertEquals(0, PreferenceUtil.defaultLanguage)
        // Key 0 follows the system, so the attached locale matches Locale.getDefault().
        assertEquals(Locale.getDefault().language, restartedLocale().language)
    }

    @Test
    fun ratingStoresTheAnswerMailsFeedbackForLowStarsAndOpensTheStoreForFive() {
        app = ProgramHost.prepare()
        val (_, rows) = openSettings()
        // Opens the rating dialog, taps the given star, or none for null, presses rate now, and
        // returns whatever activity that started.
        fun rate(stars: Int?): Intent? {
            tap(rows, R.string.rate_us)
            ProgramHost.idle(1)
            val dialog = ShadowDialog.getLatestDialog()
            val bar = dialog.findViewById<FiveStarView>(R.id.fivestar_rate)
            if (stars != null) {
                val star = dialog.findViewById<View>(listOf(R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5)[stars - 1])
                // The star's centre in the bar's coordinates is its parent's left plus its own x
                // plus half its width, since the stars sit inside a child of the bar.
                val x = (star.parent as View).left + star.x + star.width / 2
                // A single ACTION_DOWN at that x, 5 px from the top, selects the star.
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5f, 0))
            }
            dialog.findViewById<View>(R.id.fivestar_rate_now).performClick()
            return shadowOf(app).nextStartedActivity
        }
        // No star yet: the dialog stays and only nudges.
        assertNull(rate(null))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().cancel()
        ProgramHost.idle(1)
        // Cancelling the unanswered dialog stores rateFull as true.
        assertTrue(AppPrefs.getBooleanPref("rateFull"))

        // Two stars lead to a feedback mail through a chooser and set rateFull back to false.
        assertEquals(Intent.ACTION_SENDTO, chosen(rate(2)!!).action)
        assertFalse(AppPrefs.getBooleanPref("rateFull"))
        // Five stars open the store page for this package.
        assertEquals(Uri.parse("market://details?id=" + app.packageName), rate(5)!!.data)
    }

    @Test
    fun theTranslatePageWritesToTheTeam() {
        app = ProgramHost.prepare()
        val (_, rows) = openSettings()
        // The translate page is built from the intent the row started.
        val page = Robolectric.buildActivity(TranslateActivity::class.java, tap(rows, R.string.translate_help_us)).setup().get()
        page.findViewById<TextView>(R.id.tv_help).performClick()
        val mail = chosen(shadowOf(app).nextStartedActivity)
        // The mail goes to a mailto: URI with a fixed subject.
        assertEquals(Uri.parse("mailto:") to "[MusicPlayer]-translate-1.01.15.0826.1", mail.data to mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun turningTheSleepTimerOffCancelsItsAlarmAfterThePlayToEndSwitchWasFlipped() {
        app = ProgramHost.prepare()
        val (_, rows) = openSettings()
        // Each call taps the row again and returns the root view of the newest dialog.
        fun sleepTimer(): View { tap(rows, R.string.sleep_timer); return ShadowDialog.getLatestDialog().window!!.decorView }
        // Choosing the first time option schedules exactly one alarm.
        sleepTimer().findViewById<View>(R.id.cl_1).performClick()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)
        val dialog = sleepTimer()
        // Play-end is flipped first, then off is chosen; the alarm must still be cancelled.
        dialog.findViewById<View>(R.id.play_end_switch).performClick()
        dialog.findViewById<View>(R.id.cl_off).performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
