/*
 * Exercises the app's Room DAOs against a database that BetterDatabase.build makes for the
 * Robolectric application. It covers playlists and their song rows, stored songs with play counts,
 * recently played media, videos and cover pins. Each test runs the DAO calls inside runBlocking on
 * the IO dispatcher, and the database is closed after each test. Several asserts show a later row
 * with the same key replacing the earlier one, while insertVideo keeps the row already stored.
 */
package better.musicplayer.db

import org.robolectric.RuntimeEnvironment
import app.song.convert.PinKeyPair
import app.song.convert.VideoInfo
import app.song.convert.songToPlaylistEntity
import app.song.convert.toSongEntity
import app.song.convert.toSongInfo
import better.musicplayer.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own tables, in the database the Koin module builds. */
@RunWith(RobolectricTestRunner::class)
class RoomLibraryTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * JUnit makes a new class instance for each test, so each test opens its own handle, which
     * tearDown closes.
     */
    private val db = BetterDatabase.build(RuntimeEnvironment.getApplication())

    /**
     * Only the id and title vary, and the path is built from the title, so two songs with one
     * title share /music/<title>.mp3.
     */
    private fun song(id: Long, title: String) =
        Song(id, title, 1, 2001, 1000, 10, "/music/$title.mp3", 5, 1, "Album", 1, "Artist", null, null, "Rock", 0, 0)

    @After
    fun tearDown() = db.close()

    @Test
    fun ownPlaylistsAreCreatedRenamedFilledReorderedAndDeleted() = runBlocking(Dispatchers.IO) {
        val dao = db.getPlaylistDao()
        // insertPlaylist returns the new row id, used as the key from here on; the 0 passed in is
        // not kept, as the equality assert below shows.
        val roadId = dao.insertPlaylist(PlaylistEntity(0, "Road", "", 0, 1))
        val favoritesId = dao.insertPlaylist(PlaylistEntity(0, "favorites", "", 0, 2))
        dao.updatePlaylistName(roadId, "Road trip")
        dao.updateNameAndDes(favoritesId, "favorites", "liked")
        dao.updatePlaylistCount(roadId, 3)
        // Both updates hold: the new name and a count of 3, with the description and the last
        // field unchanged.
        assertEquals(PlaylistEntity(roadId, "Road trip", "", 3, 1), dao.getPlaylistById(roadId).single())
        // a second playlist of the same name is what the create dialog looks for first
        assertEquals(listOf(roadId), dao.getPlaylistsByName("Road trip").map { it.playListId })

        // Three song rows linked to Road by playlist id and path.
        dao.insertSongs(listOf("a", "b", "c").map { PlaylistSong(playListId = roadId, data = "/music/$it.mp3") })
        dao.deleteSongByData(roadId, "/music/b.mp3")
        // Deleting a path that is not in the playlist changes nothing and must not fail.
        dao.deleteSongByData(roadId, "/music/not-in-it.mp3")
        assertEquals(listOf("/music/a.mp3", "/music/c.mp3"), dao.getAllPlaylistSongs().map { it.data })
        dao.deleteSongsByPlaylist(roadId)
        dao.insertSongs(listOf("c", "a").map { PlaylistSong(playListId = roadId, data = "/music/$it.mp3") })
        // After the playlist is cleared and refilled, the rows come back in insertion order, c
        // before a.
        assertEquals(listOf("/music/c.mp3", "/music/a.mp3"), dao.getAllPlaylistSongs().map { it.data })

        // the favourites keep their songs as rows made for that playlist
        db.getOutMediaDao().insertSong(songToPlaylistEntity(song(1, "Liked"), favoritesId))
        // A plain song row with no playlist tie, which must not appear among the favourites'
        // songs.
        db.getOutMediaDao().insertSong(song(2, "Other").toSongEntity())
        val favorites = dao.getPlaylistsWithSongs().single { it.playlistEntity.playListId == favoritesId }
        assertEquals("liked", favorites.playlistEntity.playlistDes)
        assertEquals(listOf("Liked"), favorites.songs.map { it.title })

        // deletePlaylists takes entities, so the row is fetched again first.
        dao.deletePlaylists(listOf(dao.getPlaylistById(roadId).single()))
        assertTrue(dao.getPlaylistById(roadId).isEmpty())
        assertEquals(listOf("favorites"), dao.getPlaylistsWithSongs().map { it.playlistEntity.playlistName })
    }

    @Test
    fun playCountsRecentSongsVideosAndCoversAreKept() = runBlocking(Dispatchers.IO) {
        val songs = db.getOutMediaDao()
        val played = song(1, "Played").toSongEntity().apply { playCount = 3; timePlayed = 300 }
        songs.insertSongs(listOf(played, song(2, "Fresh").toSongEntity()))
        // Inserting the same song id again with new counts replaces the first row, so Played reads
        // 4, not 3.
        songs.insertSong(played.copy(playCount = 4, timePlayed = 400))
        assertEquals(mapOf("Played" to 4L, "Fresh" to 0L), songs.allSongs().associate { it.title to it.playCount })

        val recent = db.getCoverDao()
        // The number passed to toSongInfo is what getPlaylistId reads back; findOutMedia lists the
        // highest first, so re-inserting Older with 300 moves it ahead of Newer with 200.
        recent.insertOutMedia(song(0, "Older").toSongInfo(100))
        recent.insertOutMedia(song(0, "Newer").toSongInfo(200))
        recent.insertOutMedia(song(0, "Older").toSongInfo(300))
        assertEquals(listOf("Older", "Newer"), recent.findOutMedia().map { it.getTitle() })
        // Deleting by Older's path leaves only Newer, with 200.
        recent.deleteOutMedia("/music/Older.mp3")
        assertEquals(listOf(200L), recent.findOutMedia().map { it.getPlaylistId() })

        val videos = db.getVideoDao()
        videos.saveVideo(VideoInfo("/v/a.mp4", "a", 1, 10, 5, 1, 100, "640x480"))
        // saveVideo replaces the stored time with 200, but insertVideo on the same path with 0
        // keeps 200; only the new path b is added.
        videos.saveVideo(VideoInfo("/v/a.mp4", "a", 1, 10, 5, 1, 200, "640x480"))
        videos.insertVideo(VideoInfo("/v/a.mp4", "a", 1, 10, 5, 1, 0, "640x480"))
        videos.insertVideo(VideoInfo("/v/b.mp4", "b", 2, 10, 5, 1, 0, ""))
        assertEquals(mapOf("/v/a.mp4" to 200L, "/v/b.mp4" to 0L), videos.allVideos().associate { it.getFilePath() to it.getTimePlayed() })
        videos.deleteVideo("/v/b.mp4")
        assertEquals(1, videos.allVideos().size)

        val covers = db.getSongDao()
        covers.insertCover(PinKeyPair("songcover/1", "/c/old.jpg"))
        // A second pin on the same key replaces the value, and a null value is stored as null.
        covers.insertCover(PinKeyPair("songcover/1", "/c/new.jpg"))
        covers.insertCover(PinKeyPair("albumcover/Album", null))
        assertEquals(mapOf("songcover/1" to "/c/new.jpg", "albumcover/Album" to null),
            covers.allCovers().associate { it.getPinKey() to it.getPinValue() })
    }
}
