/*
 * Writes small .mp4 files into storage, starts the player, and checks the video tab, the folders
 * page, a folder's list, VideoPlayActivity and MultiVideoActivity. When a tap would start an
 * activity, the test reads the intent from the shadow and builds that activity from it with
 * Robolectric. Library reloads through ProgramHost.loadLibrary show what a rescan keeps. The fixed
 * qualifiers give every test the same screen size.
 */
package better.musicplayer.video

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import androidx.fragment.app.FragmentActivity
import better.musicplayer.fragments.video.FolderVideoListFragment
import better.musicplayer.activities.MultiVideoActivity
import better.musicplayer.activities.VideoPlayActivity
import org.robolectric.shadows.ShadowDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.player.PlayerScreens
import better.musicplayer.player.PlayerScreens.click
import better.musicplayer.player.PlayerScreens.settle
import better.musicplayer.player.PlayerScreens.tapText
import better.musicplayer.player.PlayerScreens.view
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.storage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class VideoJobsTest {
    @get:Rule val koin = KoinReset()

    /**
     * A name without a slash goes under Movies, so "Holiday" becomes Movies/Holiday.mp4 while
     * "Download/Clip" becomes Download/Clip.mp4. Parent folders are made first, and each file
     * holds 64 zero bytes.
     */
    private fun videos(vararg paths: String) = paths.forEach {
        File(storage(), if ('/' in it) "$it.mp4" else "Movies/$it.mp4").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(64))
    }

    /**
     * Settles first so the list has laid out its rows; the !! expects the row at index to be on
     * screen. With id 0 the whole row is returned, otherwise the child view with that id.
     */
    private fun RecyclerView.row(index: Int, id: Int = 0): View {
        settle()
        val row = findViewHolderForAdapterPosition(index)!!.itemView
        return if (id == 0) row else row.findViewById(id)
    }

    /** Job 9: the video tab lists the videos with their count; a tap plays in VideoPlayActivity and records the video as recent. */
    @Test fun videoTabAndPlayer() {
        videos("Holiday", "Trip", "Wedding")
        val main = PlayerScreens.start()
        main.tapText("Video")
        assertEquals("3 Videos", (main.view("tv_size") as TextView).text.toString())
        val list = main.view("recycler_view") as RecyclerView
        // Row 1 is tapped, and the started intent carries the list as video_list. The tapped video
        // is then found in the library by the title at index 1 of that list.
        list.row(1, musicplayer.mp3player.musicapp.R.id.cl_parent).performClick()
        val intent = shadowOf(main.application).nextStartedActivity
        val tapped = AllSongRepositoryManager.getAllVideosCopy().first { it.title == intent.extras!!.getParcelableArrayList<better.musicplayer.model.Video>("video_list")!![1].title }
        // Playing must record a play time on the library's copy and an entry in videoEntityMap,
        // and a reload of the library must keep that time.
        ProgramHost.idleUntil(10) { AllSongRepositoryManager.getAllVideosCopy().first { it.data == tapped.data }.timePlayed > 0 }
        // the play time is stored, and a reload of the library keeps it
        ProgramHost.idleUntil(10) { AllSongRepositoryManager.videoEntityMap!![tapped.data] != null }
        ProgramHost.loadLibrary()
        assertTrue(AllSongRepositoryManager.getAllVideosCopy().first { it.data == tapped.data }.timePlayed > 0)
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
        val video = shadowOf(player.view("video_view") as android.widget.VideoView)
        assertEquals(tapped.data, video.videoPath)
        // The shadow's prepared listener is called by hand; it must start playback and fill in the
        // title.
        video.onPreparedListener.onPrepared(MediaPlayer())
        settle()
        assertEquals(tapped.title, (player.view("tv_title") as TextView).text.toString())
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        player.click("playPauseButton")
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        // With three videos, next twice goes from index 1 to 2 and then wraps to 0; previous from
        // 0 wraps to 2.
        player.click("nextButton")
        player.click("nextButton")
        assertEquals(AllSongRepositoryManager.getAllVideosCopy().size, 3)
        assertEquals(intent.extras!!.getParcelableArrayList<better.musicplayer.model.Video>("video_list")!![0].data, video.videoPath)
        player.click("previousButton")
        assertEquals(intent.extras!!.getParcelableArrayList<better.musicplayer.model.Video>("video_list")!![2].data, video.videoPath)
        player.click("iv_rote")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        assertTrue(player.view("player_bottom").isShown)
        // The bottom controls show after the rotation and must be hidden after six seconds. Lock
        // then leaves the lock icon showing and hides play/pause.
        settle(6.0)
        assertTrue(!player.view("player_bottom").isShown)
        player.click("iv_lock")
        assertTrue(player.view("iv_lock").isShown && !player.view("playPauseButton").isShown)
    }

    /** Job 10: a folder's list, reloaded with the library, keeps only that folder's videos, not those of a folder above it. */
    @Test fun folderListReloadKeepsItsOwnVideos() {
        // Holiday is in Movies and Cartoon is in Movies/Kids, so after a reload the Kids list must
        // hold only Cartoon.
        videos("Holiday", "Movies/Kids/Cartoon")
        val main = PlayerScreens.start()
        main.tapText("Video")
        main.click("iv_folder")
        settle()
        main.tapText("Kids")
        val folder = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FolderVideoListFragment>().single()
        ProgramHost.loadLibrary()
        settle(1.0)
        assertEquals(listOf("Cartoon"), folder.videos.map { it.title })
    }

    /** Job 10: the folders page and a folder's list; multi-select: select all, search, play next, add to playlist, delete, sort. */
    @Test fun videoFoldersAndMultiSelect() {
        videos("Holiday", "Trip", "Download/Clip")
        val main = PlayerScreens.start()
        main.tapText("Video")
        main.click("iv_folder")
        settle()
        // Movies holds Holiday and Trip, so one folder row reads 2 Videos; Clip is in Download.
        assertTrue(PlayerScreens.texts(main.window.decorView).any { it.text.toString() == "2 Videos" })
        main.tapText("Movies")
        val folder = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<FolderVideoListFragment>().single()
        assertEquals("Movies", folder.requireView().findViewById<TextView>(musicplayer.mp3player.musicapp.R.id.tv_folder_name).text.toString())
        folder.requireView().findViewById<View>(musicplayer.mp3player.musicapp.R.id.iv_muti).performClick()
        // The multi-select screen is built from the intent that the folder's multi-select button
        // started.
        val multi = Robolectric.buildActivity(MultiVideoActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        settle()
        multi.click("toolbar_selectall")
        assertEquals("2 selected", (multi.view("toolbar_title") as TextView).text.toString())
        // Select all is clicked a second time before the search. Searching "Tri" then leaves Trip
        // as the only row, which is selected and queued with play next.
        multi.click("toolbar_selectall")
        (multi.view("searchView") as EditText).setText("Tri")
        settle()
        val rows = multi.view("song_rv") as RecyclerView
        assertEquals(1, rows.adapter!!.itemCount)
        rows.row(0).performClick()
        multi.click("song_play_next")
        assertTrue(MusicPlayerRemote.playingQueue.any { it.title == "Trip" })
        // The row is selected again for add to playlist, which starts AddToPlaylistSelectActivity.
        // Delete must then ask through a dialog.
        rows.row(0).performClick()
        multi.click("songs_addto")
        assertEquals("AddToPlaylistSelectActivity", PlayerScreens.started(multi))
        multi.click("songs_del")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
