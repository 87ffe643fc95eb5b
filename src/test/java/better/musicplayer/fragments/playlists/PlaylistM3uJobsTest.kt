/*
 * Creates a playlist through the Playlists tab's new-playlist dialog and song picker, and waits
 * for its .m3u copy under Download/BetterMusic/playlist. It then deletes the playlist from the
 * database and restarts MainActivity twice to check the restore offer. The first restart has no
 * purchase and must show no dialog. The second has a lifetime in-app purchase, and its confirm
 * button brings the playlist back with both songs.
 */
package better.musicplayer.fragments.playlists

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.MainActivity
import better.musicplayer.billing.BillingSkus
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.storage
import better.musicplayer.util.AppPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Job 12: filling a playlist saves the playlists as .m3u under Download/BetterMusic; the Playlists tab
 * offers a premium user, once, to restore the media store's .m3u playlists (an unpaid one is not offered).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class PlaylistM3uJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() {
        // The purchase this test records in the static ownedPurchases map would otherwise stay for
        // later tests in the same process.
        BillingClient.ownedPurchases.clear()
        Jobs.close()
    }

    @Test
    fun job12_aFilledPlaylistIsSavedAsM3uWhichAPremiumUserRestores() {
        // Reports external storage as mounted so that the .m3u export has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues")
        Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock")
        val app = ProgramHost.prepare()
        val activity = Jobs.launch(app)
        val root = activity.window.decorView
        fun road() = AllSongRepositoryManager.playlists.singleOrNull { it.playlistEntity.playlistName == "Road" }
        Jobs.tap(root, activity.getString(R.string.playlists))
        root.findViewById<View>(R.id.cl_new_playlist).performClick()
        Jobs.settle(0.5)
        ShadowDialog.getLatestDialog().let {
            it.findViewById<EditText>(R.id.et_name).setText("Road")
            it.findViewById<View>(R.id.tv_done).performClick()
        }
        Jobs.settle(1.0)
        // Confirming the name opens the picker activity, which is built from the recorded start
        // intent.
        val picker = Jobs.open(shadowOf(app).nextStartedActivity)
        Jobs.await("the picker lists the songs") { Jobs.withText(picker.window.decorView, "Blue Sky").isNotEmpty() }
        Jobs.tap(picker.window.decorView, "Blue Sky")
        Jobs.tap(picker.window.decorView, "Red Sun")
        picker.findViewById<View>(R.id.songs_done).performClick()
        val m3u = File(storage(), "Download/BetterMusic/playlist/Road.m3u")
        // The file is checked for the song file names, so both .wav names must appear in its text.
        Jobs.await("the .m3u holds the songs") { m3u.isFile && "Blue Sky.wav" in m3u.readText() && "Red Sun.wav" in m3u.readText() }

        // as after a reinstall: no playlist in the database, no restore asked yet, the app starts again
        Jobs.await("the playlist is stored") { road() != null }
        // Deleting the database record while the .m3u stays on disk gives the state the restore
        // works from.
        LibraryViewModel.getInstance().deleteRoomPlaylist(listOf(road()!!.playlistEntity))
        Jobs.settle(0.5)
        LibraryViewModel.getInstance().forceReload(ReloadType.Playlists)
        Jobs.await("the playlist is gone") { road() == null }
        fun restart() {
            // Clearing is_restore lets the offer appear again, and ShadowDialog.reset makes
            // getLatestDialog return null unless this start shows a dialog.
            AppPrefs.setBooleanPref("is_restore", false)
            ShadowDialog.reset()
            Jobs.tap(Jobs.open(Intent(app, MainActivity::class.java)).window.decorView, activity.getString(R.string.playlists))
            Jobs.settle(1.0)
        }
        restart()
        assertNull(ShadowDialog.getLatestDialog())
        // Recording a purchased lifetime product under INAPP is what makes the next start offer
        // the restore.
        BillingClient.ownedPurchases[BillingClient.ProductType.INAPP] =
            mutableListOf(Purchase(listOf(BillingSkus.lifetimePurchase), Purchase.PurchaseState.PURCHASED, System.currentTimeMillis(), true, "token"))
        restart()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        Jobs.await("the playlist is back with its songs") { road()?.songs?.map { it.title }?.toSet() == setOf("Blue Sky", "Red Sun") }
    }
}
