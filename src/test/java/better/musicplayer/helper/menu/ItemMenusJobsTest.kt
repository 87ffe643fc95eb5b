/*
 * Seeds three songs, plays Blue Sky, and works through the song item menu entries in order, then
 * the album, artist and genre menus. The checks share the playing queue and the started-activity
 * record, so each step relies on what the earlier ones left. Jobs.menu opens an item's menu and
 * taps an entry, while queue and started read back the queue titles and the next recorded activity
 * intent.
 */
package better.musicplayer.helper.menu

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.ChangeCoverActivity
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.storage
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.text.SimpleDateFormat

/** Job 17: the item menus of songs, albums, artists and genres do what their entries say. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class ItemMenusJobsTest {
    @get:Rule
    val koin = KoinReset()

    @After
    fun end() = Jobs.close()

    @Test
    fun job17_theSongAlbumArtistAndGenreMenusQueueShareRenameSetRingtoneAndOpenTheirPages() {
        val files = listOf(
            Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues"),
            Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock"),
            Jobs.song("Music/Green Leaf.wav", "Green Leaf", "Green Band", "Leaves", "Folk"),
        )
        // one file date for all (15 April 2022), so the songs tab, newest first, lists them by title
        files.forEach { it.setLastModified(1_650_024_000_000L) }
        val activity: Activity = Jobs.launch(ProgramHost.prepare())
        val root = activity.window.decorView
        val app = activity.application
        fun queue() = MusicPlayerRemote.playingQueue.map { it.title }
        fun started(): Intent = shadowOf(app).nextStartedActivity

        // Tapping a row queues the whole tab in title order, Blue Sky, Green Leaf, Red Sun, and
        // plays Blue Sky; play next then inserts Red Sun at index 1 while the later copy stays.
        Jobs.tap(root, "Blue Sky")
        Jobs.menu(root, "Red Sun", R.string.action_play_next)
        assertEquals(listOf("Blue Sky", "Red Sun", "Green Leaf", "Red Sun"), queue())
        // a queued song's "add to queue" is off
        Jobs.menu(root, "Green Leaf", R.string.action_add_to_playing_queue)
        assertEquals(4, queue().size)
        // The disabled entry did nothing, so its menu dialog is still open and is dismissed before
        // the next menu.
        ShadowDialog.getLatestDialog().dismiss()

        // with no playlist of the user's own yet, "add to playlist" creates one holding the song
        Jobs.menu(root, "Red Sun", R.string.action_add_to_playlist)
        ShadowDialog.getLatestDialog().let {
            it.findViewById<EditText>(R.id.et_name).setText("Mix")
            it.findViewById<View>(R.id.tv_done).performClick()
        }
        Jobs.await("the new playlist holds the song") {
            AllSongRepositoryManager.playlists.singleOrNull { it.playlistEntity.playlistName == "Mix" }?.songs?.map { it.title } == listOf("Red Sun")
        }

        // on a device the shared folders lie in the external storage, which the file provider serves
        ShadowEnvironment.setExternalStorageDirectory(storage().toPath())
        // Clearing the record makes started return the share intent and not an older start.
        shadowOf(app).clearNextStartedActivities()
        Jobs.menu(root, "Red Sun", R.string.action_share)
        started().let {
            // The started intent wraps the send intent under EXTRA_INTENT, and that inner intent
            // carries the song's stream Uri.
            val send = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))
        }
        Jobs.menu(root, "Red Sun", R.string.search_youtube)
        started().let {
            assertEquals(YoutubeOnlineSearchActivity::class.java.name, it.component!!.className)
            assertEquals("Red Sun", it.getStringExtra("extra_query"))
        }
        Jobs.menu(root, "Red Sun", R.string.change_mix_cover)
        assertEquals(ChangeCoverActivity::class.java.name, started().component!!.className)

        // the ringtone needs the write-settings permission: without it, the dialog that asks for it
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // MODE_IGNORED for the write-settings op makes the app see that permission as not granted.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        Jobs.menu(root, "Red Sun", R.string.action_set_as_ringtone)
        assertTrue(Jobs.withText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.system_setting_ringtone_des)).isNotEmpty())
        ShadowDialog.getLatestDialog().dismiss()
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        Jobs.menu(root, "Red Sun", R.string.action_set_as_ringtone)
        val red = AllSongRepositoryManager.allSongs.single { it.title == "Red Sun" }
        // With the permission allowed, the ringtone setting ends with the song's id, as a media
        // content Uri does.
        assertTrue(Settings.System.getString(activity.contentResolver, Settings.System.RINGTONE).endsWith("/${red.id}"))

        // the info button of the song menu opens the details, dated by the file
        shadowOf(app).clearNextStartedActivities()
        var row = Jobs.withText(root, "Green Leaf").first() as View
        // Climbs from the title text to the row that holds the menu button, since the info entry
        // is a button in the menu dialog and not a text entry that Jobs.menu can tap.
        while (row.findViewById<View>(R.id.menu) == null) row = row.parent as View
        row.findViewById<View>(R.id.menu).performClick()
        Jobs.settle(0.5)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_info).performClick()
        // files[2] is Green Leaf, and its details page must show the file's last-modified time in
        // yyyy.MM.dd form.
        assertEquals(SimpleDateFormat("yyyy.MM.dd").format(files[2].lastModified()), Jobs.open(started()).findViewById<TextView>(R.id.tv_date_add).text.toString())

        Jobs.menu(root, "Red Sun", R.string.action_rename)
        ShadowDialog.getLatestDialog().let {
            it.findViewById<EditText>(R.id.et_name).setText("Red Moon")
            it.findViewById<View>(R.id.save_record_confirm).performClick()
        }
        Jobs.settle(0.5)
        // Both queued copies of the song take the new title.
        assertEquals(listOf("Blue Sky", "Red Moon", "Green Leaf", "Red Moon"), queue())

        Jobs.menu(root, "Blue Sky", R.string.action_delete_from_device)
        // The delete entry only shows a fragment tagged DELETE_SONGS and nothing is confirmed, so
        // the queue keeps the four entries that drop(4) below skips.
        assertNotNull((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("DELETE_SONGS"))

        // the album, artist and genre menus queue their songs
        for ((tab, item) in listOf(R.string.albums to "Leaves", R.string.artists to "Green Band", R.string.genres to "Folk")) {
            Jobs.tap(root, activity.getString(tab))
            Jobs.menu(root, item, R.string.action_add_to_playing_queue)
        }
        assertEquals(listOf("Green Leaf", "Green Leaf", "Green Leaf"), queue().drop(4))
        Jobs.menu(root, "Folk", R.string.action_play_next)
        // Play next puts the genre's song right after the playing Blue Sky at index 0.
        assertEquals("Green Leaf", queue()[1])
    }
}
