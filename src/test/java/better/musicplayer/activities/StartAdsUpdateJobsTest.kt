/*
 * Launches the program under Robolectric and checks two start-up paths. With no ad slot holding a
 * cached ad, the playlists page shows the program's own banner and no ad SDK view. The update
 * prompt follows the installed version code, the prompt type and the stored dismissal time. Each
 * test starts from ProgramHost.prepare() under the KoinReset rule. Both tests use the recursive
 * view walk and the dialog finder below.
 */
package better.musicplayer.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.update.CheckUpdateAsyncTask
import better.musicplayer.KoinReset
import better.musicplayer.MainApplication
import better.musicplayer.ProgramHost
import better.musicplayer.util.PreferenceUtil
import mediation.ad.adapter.MediationAdLoader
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

/** App start with ads (job 9) and the update prompt (job 13). */
@RunWith(RobolectricTestRunner::class)
class StartAdsUpdateJobsTest {
    /**
     * Kotlin puts the rule on the property's getter, because JUnit cannot read the private backing
     * field a plain annotation would land on.
     */
    @get:Rule
    val koin = KoinReset()

    /**
     * Returns the view and every descendant, depth first, parent before children; a leaf view
     * gives a one-element list.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Returns the first recorded dialog that is still showing and holds the update dialog's action
     * button, or null when there is none; the tests use null to mean no prompt.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<View>(R.id.dialog_action) != null }

    @Test
    fun noSlotFillsTheProgramCarriesOnAndShowsItsOwnBanner() {
        val app = ProgramHost.prepare()
        val main = ProgramHost.launch(app)
        // Launch must end on a live MainActivity, not one that is already finishing.
        assertTrue(main is MainActivity && !main.isFinishing)
        assertTrue(MainApplication.isAdInitialized)
        // None of these slots may hold a cached ad, so any banner seen later cannot come from a
        // filled slot.
        for (slot in listOf("player_bottom_banner", "player_banner_lovin", "main_mrec", "open_ads", "ob_splash_inter")) {
            assertFalse(slot, MediationAdLoader.getLoader(slot, main).hasCachedAd())
        }
        // The playlists tab asks for its banner: none fills, so its container holds the program's own banner.
        views(main.window.decorView).filterIsInstance<ViewPager2>().first { it.adapter!!.itemCount > 2 }.currentItem = 1
        ProgramHost.idle(1)
        val shown = views(main.window.decorView).filter { it.isShown }
        // The program's own banner is recognised by a shown ad_title TextView with text; the next
        // check rejects any shown view whose class is in the AppLovin or Google Mobile Ads
        // packages.
        assertTrue(shown.any { it.id == R.id.ad_title && (it as TextView).text.isNotEmpty() })
        assertFalse(shown.any { it.javaClass.name.startsWith("com.applovin") || it.javaClass.name.startsWith("com.google.android.gms.ads") })
        // The config's newest version is the installed one: no update prompt.
        assertNull(updateDialog())
    }

    @Test
    fun anOlderInstallTakesTheConfigsIntervalAndThePromptsFollowTheirType() {
        val app = ProgramHost.prepare()
        // A version code of 0 makes the config's version 1 newer than the install, so the update
        // check has something to offer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0
        // Cleared first, so the assert below proves the config wrote its own interval.
        PreferenceUtil.downloadInterval = 0
        val main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ProgramHost.idle(1)
        // The default config offers version 1 with type 0 (no prompt) and a 1-day interval.
        assertEquals(1L, PreferenceUtil.downloadInterval)
        assertNull(updateDialog())

        // Runs the update task with the given type, then polls up to 20 times, sleeping 50 ms and
        // idling between tries, until a prompt shows; that is at most about one second of waiting.
        fun prompt(type: Int) {
            CheckUpdateAsyncTask(main, "1.0", 0, type, "", "").execute()
            repeat(20) { if (updateDialog() == null) { Thread.sleep(50); ProgramHost.idle(1) } }
        }
        prompt(3)
        val forced = updateDialog()!!
        assertEquals(app.getString(R.string.update_title), forced.findViewById<TextView>(R.id.dialog_title).text.toString())
        // Cancelling records a dismissal, which the soft prompt below respects.
        forced.findViewById<View>(R.id.dialog_cancel).performClick()
        assertFalse(forced.isShowing)
        // The soft prompt stays quiet for the interval after a dismissal.
        prompt(2)
        assertNull(updateDialog())
        // Zero puts the last dismissal far in the past, so the interval has run out and the next
        // type-2 prompt shows.
        PreferenceUtil.updateDialogDismissTime = 0
        prompt(2)
        updateDialog()!!.findViewById<View>(R.id.dialog_action).performClick()
        // The action button starts a view of the market: URI for this package; nextStartedActivity
        // reads the intent the shadow application recorded.
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.dataString)
    }
}
