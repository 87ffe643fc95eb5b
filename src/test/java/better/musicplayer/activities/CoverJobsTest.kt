package better.musicplayer.activities

import android.app.Activity
import android.app.LocalActivityManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.changecover.PhotoActivity
import better.musicplayer.activities.changecover.WebActivity
import better.musicplayer.crop.CoverCropActivity
import better.musicplayer.crop.EditSelectPicActivity
import android.net.Uri
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.storage
import musicplayer.mp3player.musicapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import better.musicplayer.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import better.musicplayer.fragments.LibraryViewModel
import java.util.Random

/** Cover change (job 8): the photo page lists the device's pictures, one is cropped and becomes the cover. */
@RunWith(RobolectricTestRunner::class)
class CoverJobsTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * Runs in wall-clock time, not looper time: about every 20 ms it drains the main looper, so
     * work finishing on other threads can post back and be run; settle(600) gives roughly 30
     * rounds.
     */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCropScreenShowsThePictureItIsOpenedWithAndCropsItSquare() {
        // No launch here; prepare alone is enough for the crop screen.
        val app = ProgramHost.prepare()
        val picture = File(storage(), "Pictures/wide.png").apply { parentFile!!.mkdirs() }
        // An 80×60 picture, wider than tall, so a square crop must shrink the width.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture.outputStream())
        var cropped: Bitmap? = null
        // as the picker screen does, from its activity
        val picker = Robolectric.buildActivity(Activity::class.java).setup().get()
        EditSelectPicActivity.start(picker, Uri.fromFile(picture), object : EditSelectPicActivity.ImageSelectCallback {
            override fun onCropped(bitmap: Bitmap) { cropped = bitmap }
        })
        // Under Robolectric start only records the intent; the crop screen is built from that
        // recorded intent.
        val screen = Robolectric.buildActivity(EditSelectPicActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Gives the screen time to load the picture before saving.
        settle(600)
        screen.findViewById<View>(R.id.bt_save).performClick()
        settle(1000)
        // The square takes the shorter side: min(80, 60) = 60, so 60×60.
        assertEquals(60 to 60, cropped!!.width to cropped!!.height)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aCroppedDevicePictureBecomesTheArtistsCover() {
        val app = ProgramHost.prepare()
        // The program is running: its library (and the covers map) is loaded.
        ProgramHost.launch(app)
        File(storage(), "Pictures").mkdirs()
        // Noise, so that each file is over the 1 KB the photo page's loader asks for.
        val noise = Random(7)
        // 80 × 60 = 4800 random pixels compress poorly, so each PNG stays above the loader's 1 KB;
        // the fixed seed 7 makes the files the same on every run.
        for (n in 1..3) Bitmap.createBitmap(IntArray(80 * 60) { noise.nextInt() }, 80, 60, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, File(storage(), "Pictures/cover$n.png").outputStream())
        // No network here: the web page says so instead of searching.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(ChangeCoverActivity::class.java, Intent().putExtra("extra_type", "artist").putExtra("extra_query", "Cover Artist")).setup()
        settle(1500)
        // The pages are held in the activity's private activityManager and are looked up by the
        // ids the cover screen gives them.
        val pages = ChangeCoverActivity::class.java.getDeclaredField("activityManager").apply { isAccessible = true }.get(screen.get()) as LocalActivityManager
        assertEquals(View.VISIBLE, (pages.getActivity("webActivity") as WebActivity).findViewById<View>(R.id.ll_network).visibility)

        val photos = (pages.getActivity("photoActivity") as PhotoActivity).findViewById<RecyclerView>(R.id.picture_recycler)
        assertEquals(3, photos.adapter!!.itemCount)
        // A RecyclerView creates no view holders until it has been measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        photos.measure(0, 0)
        photos.layout(0, 0, 1000, 2000)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val crop = Robolectric.buildActivity(CoverCropActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle(1000)
        shadowOf(crop).clickMenuItem(R.id.menu_crop)
        settle(2000)
        assertTrue(crop.isFinishing)

        // Back on the cover screen, the crop becomes the artist's cover, in the library and in its database.
        screen.pause().stop().restart()
        assertTrue(screen.get().isFinishing)
        // Artist covers are keyed as "artistcover/" followed by the artist name from extra_query.
        val cover = AllSongRepositoryManager.coverFileMap!!["artistcover/Cover Artist"]!!
        assertTrue(File(cover.getPinValue()!!).exists())
        // Read through the library's own repository, the one the program stores covers with.
        val repository = LibraryViewModel::class.java.getDeclaredField("repository").apply { isAccessible = true }.get(LibraryViewModel.instance) as Repository
        var stored = runBlocking(Dispatchers.IO) { repository.getPlaylistSongMap() }
        // The store is written asynchronously, so this polls up to 30 times at 100 ms, about 3 s,
        // while the map is still empty.
        repeat(30) { if (stored.isEmpty()) { settle(100); stored = runBlocking(Dispatchers.IO) { repository.getPlaylistSongMap() } } }
        assertEquals(cover.getPinValue(), stored["artistcover/Cover Artist"]!!.getPinValue())
    }
}
