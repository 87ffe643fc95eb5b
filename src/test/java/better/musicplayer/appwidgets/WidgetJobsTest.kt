/*
 * Tests the home-screen widgets under Robolectric. Each provider shows the current song and sends
 * the player service's actions. Taps on a widget go through WidgetMessageActivity. The widget page
 * lists the providers and asks the launcher to pin one. The widget settings screen previews and
 * saves a skin and an opacity. Widgets are created through the shadow AppWidgetManager, which
 * inflates each provider's layout. settle runs the main looper against the wall clock so the
 * providers' updates land before their views are read. Settings live in WidgetSettingManager's
 * singleton, which one test clears by reflection to read them back.
 */
package better.musicplayer.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.RealSongRepository
import better.musicplayer.repository.writeSong
import musicplayer.mp3player.musicapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widgets (jobs 6 and 7). */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * Idles the main looper again and again for a wall-clock span, sleeping 20 ms between rounds,
     * so work posted from other threads has time to arrive; settle(1000) gives about 50 rounds.
     */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Every TextView's text under a view, depth first; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun eachWidgetShowsTheCurrentSongAndItsButtonsSendTheServiceActions() {
        // Two seeded songs whose titles start with "Widget", so the filter below can pick them
        // out.
        writeSong("Music/Widget One.wav", "Widget One", "Wanda", "Wide", "Pop")
        writeSong("Music/Widget Two.wav", "Widget Two", "Wanda", "Wide", "Pop")
        val app = ProgramHost.prepare()
        ProgramHost.launch(app)
        // Filtered to the seeded songs and sorted by title, so index 1 is Widget Two.
        val songs = RealSongRepository(app).getFavoriteSongs().filter { it.title.startsWith("Widget") }.sortedBy { it.title }
        // Opens the two-song queue at index 1, so Widget Two is the song each widget must show.
        MusicPlayerRemote.openQueue(songs, 1, false)
        settle(300)
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        for ((provider, layout) in listOf(
            MusicWidgetProvider11_3x2::class.java to R.layout.app_widget_text_3x2, MusicWidgetProvider13_4x1::class.java to R.layout.app_widget_4x1,
            MusicWidgetProvider14_4x2::class.java to R.layout.app_widget_4x2, MusicWidgetProvider16_4x3::class.java to R.layout.app_widget_4x3,
        )) {
            // createWidgets returns one id per requested widget; the count is 1, so the first id
            // is the only one.
            val id = manager.createWidgets(provider, layout, 1)[0]
            settle(1000)
            val widget = manager.getViewFor(id)
            assertTrue(provider.simpleName, texts(widget).contains("Widget Two"))
            // Drains the service starts recorded so far, so each nextStartedService below is the
            // one its click caused.
            while (shadowOf(app).nextStartedService != null) continue
            for ((button, action) in listOf(R.id.button_toggle_play_pause to "togglepause", R.id.button_next to "skip", R.id.button_prev to "rewind")) {
                widget.findViewById<View>(button).performClick()
                // An action is the package name plus the action word, e.g.
                // musicplayer.mp3player.musicapp.skip for the next button.
                assertEquals("musicplayer.mp3player.musicapp.$action", shadowOf(app).nextStartedService.action)
            }
        }
    }

    @Test
    fun aTapOnTheWidgetOpensTheProgramAndItsSettingsButtonTheSkinSettings() {
        val app = ProgramHost.prepare()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widget = manager.getViewFor(manager.createWidgets(MusicWidgetProvider14_4x2::class.java, R.layout.app_widget_4x2, 1)[0])
        settle(1000)
        // The launcher's component, which only the tap on the widget's body should open.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component
        // null for the settings button means no further activity is expected after
        // WidgetMessageActivity.
        for ((button, opens) in listOf(R.id.image to launcher, R.id.button_setting_4x2 to null)) {
            widget.findViewById<View>(button).performClick()
            // Each click's intent targets WidgetMessageActivity, built here from it.
            val screen = Robolectric.buildActivity(WidgetMessageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // The screen finishes only for the body tap; for the settings button it stays open.
            assertEquals(opens != null, screen.isFinishing)
            assertEquals(opens, shadowOf(app).nextStartedActivity?.component)
        }
    }

    /**
     * Measures and lays out the list at 4000x4000 so it binds its rows, then returns the row view
     * at the position; it fails on !! if that row did not bind.
     */
    private fun laidOut(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 4000, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theWidgetPageListsTheWidgetsLargestFirstAndAsksToPinOne() {
        val app = ProgramHost.prepare()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // What the launcher offers: the program's four providers and pinning.
        for (provider in listOf(MusicWidgetProvider11_3x2::class.java, MusicWidgetProvider13_4x1::class.java, MusicWidgetProvider14_4x2::class.java, MusicWidgetProvider16_4x3::class.java)) {
            // Each provider goes into both the installed list and the per-profile list of the
            // shadow manager.
            val info = AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) }
            manager.addInstalledProvider(info)
            manager.addInstalledProvidersForProfile(null, info)
        }
        // Pinning reported as supported, so the tap below takes the pin path.
        manager.setRequestPinAppWidgetSupported(true)
        val controller = Robolectric.buildActivity(WidgetActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.widget_rv)
        assertEquals(listOf(R.string.widget_practical, R.string.widget_stylish, R.string.classic, R.string.simple).map { app.getString(it) },
            (0 until 4).map { laidOut(list, it).findViewById<TextView>(R.id.widget_title).text.toString() })
        laidOut(list, 0).performClick()
        // No dialog right after the tap; the explanation only appears once the page resumes.
        assertNull(ShadowDialog.getLatestDialog())
        // Back from the launcher's pin prompt, the page explains where the widget went.
        controller.pause().resume()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theWidgetSettingsPreviewTheSkinAndOpacityAndSaveThem() {
        val app = ProgramHost.prepare()
        // The widget_action_type extra 6 picks which widget's settings the screen edits; the same
        // number is the key getSettingInfo reads below.
        val screen = Robolectric.buildActivity(WidgetMessageActivity::class.java, Intent().putExtra("widget_action_type", 6)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_main)
        laidOut(rows, 2)
        // Row 1 holds a nested list of skins; the click at position 7 is expected to pick
        // WidgetSkins.allSkins[7].
        val skins = laidOut(rows, 1).findViewById<RecyclerView>(R.id.widget_theme_rv)
        laidOut(skins, 7).findViewById<View>(R.id.theme_image).performClick()
        laidOut(rows, 2).findViewById<SeekBar>(R.id.opacity_seekbar).progress = 40
        val preview = screen.previewView.findViewById<ImageView>(R.id.image)
        // The opacity percentage becomes an alpha by integer arithmetic: 40 * 255 / 100 = 102.
        assertEquals(40 * 255 / 100, preview.imageAlpha)
        assertTrue(preview.drawable != null)
        val saved = WidgetSkins.allSkins[7].key

        screen.findViewById<View>(R.id.widget_setting_btn).performClick()
        val stored = WidgetSettingManager.getInstance().getSettingInfo(6)
        assertEquals(saved to 40, stored.skinId to stored.opacity)
        assertTrue(screen.isFinishing)
        // Saving also broadcasts APPWIDGET_UPDATE, the standard request for placed widgets to
        // redraw.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
    }

    @Test
    fun theFourByOneSkinIsKeptAfterATapOnAWidgetsBodyOpenedTheSettings() {
        val app = ProgramHost.prepare()
        // the program starts again: the settings are read afresh from what was stored
        fun restart() = WidgetSettingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        restart()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widget = manager.getViewFor(manager.createWidgets(MusicWidgetProvider14_4x2::class.java, R.layout.app_widget_4x2, 1)[0])
        settle(1000)
        // The body tap runs WidgetMessageActivity once before the settings are edited; the test
        // checks that this earlier pass does not undo the skin saved next.
        widget.findViewById<View>(R.id.image).performClick()
        Robolectric.buildActivity(WidgetMessageActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val screen = Robolectric.buildActivity(WidgetMessageActivity::class.java, Intent().putExtra("widget_action_type", 5)).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_main)
        laidOut(laidOut(rows, 1).findViewById(R.id.widget_theme_rv), 7).findViewById<View>(R.id.theme_image).performClick()
        screen.findViewById<View>(R.id.widget_setting_btn).performClick()
        restart()
        // After a second reset, the stored skin for type 5 is still the one picked at position 7.
        assertEquals(WidgetSkins.allSkins[7].key, WidgetSettingManager.getInstance().getSettingInfo(5).skinId)
    }
}
