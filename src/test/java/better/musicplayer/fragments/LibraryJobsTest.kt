/*
 * Runs the library's screens end to end over a media store seeded before each test with two songs
 * by one artist. It covers search, the tag editor, playlists, the artist, album and genre tabs,
 * the songs tab's shuffle and multi-select, songs added while running, and the folders tab. Each
 * test drives the launched main activity the way a user would, through Jobs: tap by text, open the
 * recorded started activity, settle the looper, await a condition. Results are read from
 * MusicPlayerRemote's queue and current song, AllSongRepositoryManager's lists, BlacklistStore and
 * the shadow notification manager.
 */
package better.musicplayer.fragments

import android.app.Activity
import android.app.NotificationManager
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import better.musicplayer.Jobs
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.fragments.folder.FolderContentFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.search.SearchFragment
import better.musicplayer.helper.MusicPlayerRemote
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import better.musicplayer.repository.storage
import kotlinx.coroutines.runBlocking
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.providers.BlacklistStore

/** The library jobs: the screens and lists over a seeded media store, on a tall screen that shows whole lists and menus. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class LibraryJobsTest {
    @get:Rule
    val koin = KoinReset()

    private lateinit var activity: Activity

    @Before
    fun start() {
        // Both songs share the artist Blue Band but differ in album and genre, so "blue" matches a
        // title, an album, the artist and a genre.
        Jobs.song("Music/Blue Sky.wav", "Blue Sky", "Blue Band", "Blue Notes", "Blues")
        Jobs.song("Music/Red Sun.wav", "Red Sun", "Blue Band", "Warm", "Rock")
        activity = Jobs.launch(ProgramHost.prepare())
    }

    @After
    fun end() = Jobs.close()

    @Test
    fun job15_searchFindsSongsAlbumsArtistsAndGenresAndTapOpensOrPlays() {
        activity.findViewById<View>(R.id.iv_search).performClick()
        Jobs.settle(1.0)
        val page = Jobs.fragment<SearchFragment>(activity).requireView()
        val field = page.findViewById<EditText>(R.id.searchView)
        // A query that matches nothing must list no song.
        field.setText("zzz")
        Jobs.settle(1.0)
        assertTrue(Jobs.withText(page, "Blue Sky").isEmpty())

        field.setText("blue")
        Jobs.settle(1.0)
        for (found in listOf("Blue Sky", "Blue Notes", "Blue Band", "Blues")) {
            assertTrue(found, Jobs.withText(page, found).isNotEmpty())
        }
        // Red Sun is tied to "blue" only through its artist, and the search must not list it as a
        // song.
        assertTrue(Jobs.withText(page, "Red Sun").isEmpty())
        Jobs.tap(page, "Blue Sky")
        assertEquals("Blue Sky", MusicPlayerRemote.currentSong.title)
        Jobs.tap(page, "Blue Notes")
        // Tapping an album opens its details page, which Jobs.fragment finds.
        Jobs.fragment<AlbumDetailsFragment>(activity)
    }

    @Test
    fun job19_theTagEditorStoresTheNewTagsWhichTheLibraryAndSongInfoShow() {
        // the song's menu -> its info page -> the edit button -> the tag editor
        var row = Jobs.withText(activity.window.decorView, "Blue Sky").first() as View
        // Climbs from the matched text view up its parents until it reaches the row that holds the
        // menu button.
        while (row.findViewById<View>(R.id.menu) == null) row = row.parent as View
        row.findViewById<View>(R.id.menu).performClick()
        Jobs.settle(0.5)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_info).performClick()
        val info = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        info.findViewById<View>(R.id.iv_edit_song).performClick()
        val editor = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        editor.findViewById<EditText>(R.id.et_song).setText("Azure Sky")
        editor.findViewById<EditText>(R.id.et_artist).setText("Azure Band")
        editor.findViewById<EditText>(R.id.et_album).setText("Azure Notes")
        editor.findViewById<EditText>(R.id.et_year).setText("1999")
        // Pressing done stores the tags, and the editor must then finish.
        editor.findViewById<View>(R.id.tv_done).performClick()
        Jobs.settle(1.0)
        assertTrue(editor.isFinishing)
        Jobs.await("the songs tab shows the new title") { Jobs.withText(activity.window.decorView, "Azure Sky").isNotEmpty() }

        // after the library is read again, the stored tags still stand, on the info page too
        runBlocking { LibraryViewModel.getInstance().forceReloadAll().join() }
        Jobs.settle(1.0)
        val song = AllSongRepositoryManager.allSongs.single { it.data.endsWith("Blue Sky.wav") }
        // year is an Int, so the expected list mixes strings with 1999.
        assertEquals(listOf("Azure Sky", "Azure Band", "Azure Notes", 1999), listOf(song.title, song.artistName, song.albumName, song.year))
        // Reopening the info screen from its first intent must show the new album.
        Jobs.open(info.intent).let {
            assertTrue(Jobs.withText(it.window.decorView, "Azure Notes").isNotEmpty())
        }
    }

    @Test
    fun job12_aPlaylistIsCreatedFilledRenamedAndDeletedFromThePlaylistsTab() {
        val root = activity.window.decorView
        // Finds a playlist by name among the repository's playlists; null when there is none.
        fun playlist(name: String) = AllSongRepositoryManager.playlists.singleOrNull { it.playlistEntity.playlistName == name }
        // Opens the new-playlist dialog, types the name and confirms; a named playlist then opens
        // the song picker as the next started activity.
        fun create(name: String) {
            root.findViewById<View>(R.id.cl_new_playlist).performClick()
            Jobs.settle(0.5)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.et_name).setText(name)
            dialog.findViewById<View>(R.id.tv_done).performClick()
            Jobs.settle(1.0)
        }
        Jobs.tap(root, activity.getString(R.string.playlists))
        create("Road")
        val picker = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        Jobs.await("the picker lists the songs") { Jobs.withText(picker.window.decorView, "Blue Sky").isNotEmpty() }
        Jobs.tap(picker.window.decorView, "Blue Sky")
        Jobs.tap(picker.window.decorView, "Red Sun")
        picker.findViewById<View>(R.id.songs_done).performClick()
        Jobs.await("the playlist holds its songs") { playlist("Road")?.songs?.size == 2 }
        // no name: the first free default one
        create("")
        // No other playlist has a default name, so the first free one is Playlist1.
        Jobs.await("the default name") { playlist("Playlist1") != null }
        Jobs.await("the tab lists both") { Jobs.withText(root, "Road").isNotEmpty() && Jobs.withText(root, "Playlist1").isNotEmpty() }

        Jobs.menu(root, "Playlist1", R.string.action_rename)
        ShadowDialog.getLatestDialog().let {
            it.findViewById<EditText>(R.id.et_name).setText("Trip")
            it.findViewById<View>(R.id.save_record_confirm).performClick()
        }
        // A rename must replace the old name, not add a playlist.
        Jobs.await("renamed") { playlist("Trip") != null && playlist("Playlist1") == null }
        Jobs.menu(root, "Trip", R.string.delete_playlist_title)
        Jobs.tap(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.action_delete))
        Jobs.await("deleted") { playlist("Trip") == null && Jobs.withText(root, "Trip").isEmpty() }
        // Deleting Trip leaves Road with its two songs.
        assertEquals(2, playlist("Road")!!.songs.size)
    }

    @Test
    fun job14_theArtistAlbumAndGenreTabsOpenTheirDetailsWhichPlayAndGoBackToTheTabs() {
        val root = activity.window.decorView
        // Each entry is a tab, an item to open on it and a song to play from its details; Red Sun
        // is the Rock song, and Blue Band's page lists it.
        for ((tab, item, song) in listOf(
            Triple(R.string.artists, "Blue Band", "Red Sun"),
            Triple(R.string.albums, "Blue Notes", "Blue Sky"),
            Triple(R.string.genres, "Rock", "Red Sun"),
        )) {
            Jobs.tap(root, activity.getString(tab))
            Jobs.tap(root, item)
            Jobs.tap(root, song)
            assertEquals(song, MusicPlayerRemote.currentSong.title)
            activity.onBackPressed()
            Jobs.settle(0.5)
            // After back, the tab's title text shows again.
            assertTrue(Jobs.withText(root, activity.getString(tab)).isNotEmpty())
        }
        // a song of the open genre that reaches the library shows on its page
        Jobs.tap(root, "Rock")
        Jobs.song("Music/Gold Rock.wav", "Gold Rock", "Gold Band", "Gold", "Rock")
        // Signals a change on the audio content URI to the program's observers, as a media scan
        // would.
        activity.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)
        Jobs.await("the genre page lists it") { Jobs.withText(Jobs.fragment<GenreDetailsFragment>(activity).requireView(), "Gold Rock").isNotEmpty() }
    }

    @Test
    fun job11_theSongsTabShufflesAllAndItsMultiSelectPlaysNextAndHides() {
        val root = activity.window.decorView
        root.findViewById<View>(R.id.v_shuffle).performClick()
        Jobs.settle(1.0)
        // Shuffle queues every song, so the queue holds both titles.
        assertEquals(setOf("Blue Sky", "Red Sun"), MusicPlayerRemote.playingQueue.map { it.title }.toSet())
        assertTrue(MusicPlayerRemote.isPlaying && MusicPlayerRemote.shuffleMode == 1)

        root.findViewById<View>(R.id.iv_muti).performClick()
        val picker = Jobs.open(shadowOf(activity.application).nextStartedActivity)
        Jobs.await("the picker lists the songs") { Jobs.withText(picker.window.decorView, "Red Sun").isNotEmpty() }
        val first = MusicPlayerRemote.currentSong.title
        // Shuffle decides which song plays first; other is the one that is not playing.
        val other = if (first == "Red Sun") "Blue Sky" else "Red Sun"
        Jobs.tap(picker.window.decorView, other)
        picker.findViewById<View>(R.id.song_play_next).performClick()
        Jobs.settle(0.5)
        // Play next puts the other song right after the current one; the queue was first then
        // other, so other now appears twice.
        assertEquals(listOf(first, other, other), MusicPlayerRemote.playingQueue.map { it.title })

        Jobs.tap(picker.window.decorView, "Red Sun")
        picker.findViewById<View>(R.id.songs_hide).performClick()
        Jobs.settle(0.5)
        // Hiding asks for confirmation, given by tapping the dialog's hide text.
        Jobs.tap(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.general_hide))
        // the song's file is hidden and leaves the picker's list (the library's own reload reads
        // the hidden paths through the process's view model, made with the first test's application)
        assertTrue(BlacklistStore.getInstance(activity).paths.any { it.endsWith("Red Sun.wav") })
        assertTrue(Jobs.withText(picker.window.decorView, "Red Sun").isEmpty())
    }

    @Test
    fun job11_songsAddedWhileTheProgramRunsReachTheSongsTabAndTheNoticeNamesOnlyThem() {
        val root = activity.window.decorView
        Jobs.song("Music/Gold Moon.wav", "Gold Moon", "Gold Band", "Gold", "Pop")
        Jobs.song("Music/Gold Star.wav", "Gold Star", "Gold Band", "Gold", "Pop")
        // the device's media scanner reports the new files
        activity.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)
        Jobs.await("the songs tab lists them") { Jobs.withText(root, "Gold Moon").isNotEmpty() && Jobs.withText(root, "Gold Star").isNotEmpty() }
        val notices = shadowOf(activity.getSystemService(NotificationManager::class.java))
        Jobs.await("the new-songs notice") { notices.getNotification(2001) != null }
        // The notice text is the new files' names joined by commas; as a set it must be exactly
        // the two files added, without the seeded ones.
        assertEquals(setOf("Gold Moon.wav", "Gold Star.wav"), notices.getNotification(2001).extras.getCharSequence("android.text").toString().split(",").toSet())
    }

    @Test
    fun job13_theFoldersTabListsFoldersOpensThemBrowsesStorageAndHidesAFolder() {
        val root = activity.window.decorView
        // on a device the shared folders (Music, Download ...) lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(storage().toPath())
        Jobs.song("Download/Green Leaf.wav", "Green Leaf", "Green Band", "Leaves", "Folk")
        Jobs.song("Download/Grey Rain.wav", "Grey Rain", "Green Band", "Leaves", "Folk")
        // Reload so the two Download songs are read before the tab opens.
        runBlocking { LibraryViewModel.getInstance().forceReloadAll().join() }
        Jobs.tap(root, activity.getString(R.string.folders))
        Jobs.await("the folders with their counts") { Jobs.withText(root, "Download").isNotEmpty() }
        // The Download row shows its count of 2 songs.
        assertTrue(Jobs.withText(root, "2 " + activity.getString(R.string.songs)).isNotEmpty())
        Jobs.tap(root, "Download")
        Jobs.tap(Jobs.fragment<FolderContentFragment>(activity).requireView(), "Grey Rain")
        assertEquals("Grey Rain", MusicPlayerRemote.currentSong.title)
        activity.onBackPressed()
        Jobs.settle(0.5)

        // the storage browser: into a folder, a file plays, back goes up a folder
        Jobs.tap(root, activity.getString(R.string.storage_browser))
        // The storage browser lists files by name with their extension, and tapping one queues
        // only that file.
        Jobs.tap(root, "Download")
        Jobs.tap(root, "Green Leaf.wav")
        assertEquals(listOf("Green Leaf"), MusicPlayerRemote.playingQueue.map { it.title })
        activity.onBackPressed()
        Jobs.settle(0.5)
        // One back from inside Download returns the browser to its root.
        assertTrue(Jobs.fragment<FoldersFragment>(activity).isAtRoot)
        activity.onBackPressed()
        Jobs.settle(0.5)

        // the folder menu: add to the queue, then hide the folder
        Jobs.menu(root, "Download", R.string.action_add_to_playing_queue)
        // Adding the folder appends its two songs after the Green Leaf already queued.
        assertEquals(listOf("Green Leaf", "Green Leaf", "Grey Rain"), MusicPlayerRemote.playingQueue.map { it.title })
        Jobs.menu(root, "Download", R.string.hide_folder)
        // Confirms the hide dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_record_confirm).performClick()
        // the folder is hidden (the tab's reload reads it through the process's view model, made
        // with the first test's application, as in job 11)
        assertTrue(BlacklistStore.getInstance(activity).paths.any { it.trimEnd('/').endsWith("/Download") })
    }
}
