/*
 * Writes tagged silent WAV songs and a placeholder video file into shared storage, registers the
 * media store provider, then reads the library back through the song, genre, video and playlist
 * repositories. setUp runs before each test, so both tests see three songs in Music and one in
 * Music/Secret. The first test blacklists Secret and checks what each repository returns. The
 * second exports a playlist as an .m3u into Downloads, deletes one of its songs, and reads the
 * list back.
 */
package better.musicplayer.repository

import android.content.Context
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.model.Playlist
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.util.PlaylistUtil
import better.musicplayer.util.getPlaylistFolders
import app.song.convert.songsToPlaylistEntities
import compat.StorageCompat
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The library as the repositories read it from the device's media store. */
@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    @get:Rule
    val koin = KoinReset()

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Written out of title order, Beat before Air, so the sorted result below is not just
        // write order. Calm's year 1999 differs from writeSong's 2001 default.
        writeSong("Music/b.wav", "Beat", "Ann", "First", "Rock")
        writeSong("Music/a.wav", "Air", "Ann", "First", "Jazz")
        writeSong("Music/c.wav", "Calm", "Bob", "Second", "Rock", 1999)
        writeSong("Music/Secret/d.wav", "Dark", "Bob", "Second", "Rock")
        File(storage(), "Movies").mkdirs()
        File(storage(), "Movies/trip.mp4").writeBytes(ByteArray(64))
        // Registered last, once every file is on disk.
        registerMediaStore()
    }

    @Test
    fun readsSongsAlbumsArtistsGenresVideosAndPlaylistsLeavingHiddenFoldersOut() {
        val music = File(storage(), "Music")
        // Blacklisting Secret keeps Dark out of getFavoriteSongs, which returns the rest sorted by
        // title. As the test checks, getAllSongs returns only Dark.
        BlacklistStore.getInstance(context).add(File(music, "Secret"))
        // Three entries: an absolute path to c.wav, a file that does not exist, and a relative
        // a.wav. Reading the list yields Calm then Air, so the missing entry is dropped and the
        // order is kept.
        File(music, "mix.m3u").writeText("#EXTM3U\n${music}/c.wav\nmissing.wav\na.wav\n")
        val songs = RealSongRepository(context)

        val library = songs.getFavoriteSongs()
        assertEquals(listOf("Air", "Beat", "Calm"), library.map { it.title })
        assertEquals(listOf("Ann", "Ann", "Bob"), library.map { it.artistName })
        assertEquals(1999, library[2].year)
        // writeSong's default twenty seconds reads back as 20000 ms.
        assertEquals(20000L, library[0].duration)
        // one album id per album, one artist id per artist
        assertEquals(library[0].albumId, library[1].albumId)
        assertTrue(library[0].albumId != library[2].albumId && library[0].artistId != library[2].artistId)
        assertEquals(listOf("Dark"), songs.getAllSongs().map { it.title })
        assertEquals("Calm", songs.getSongById(library[2].id).title)

        // Genres still include the blacklisted Dark. They are grouped by name, with titles in
        // order.
        val genres = RealGenreRepository(context.contentResolver).getGenreSongs()
        assertEquals(mapOf("Jazz" to listOf("Air"), "Rock" to listOf("Beat", "Calm", "Dark")),
            genres.groupBy({ it.genreName }, { it.title }))

        assertEquals(listOf("trip"), RealVideoRepository(context).getVideos().map { it.title })

        val playlists = PlaylistRepository(context.contentResolver)
        val mix = playlists.getPlaylist("mix")
        assertEquals(listOf("Calm", "Air"), mix.songs.map { it.title })
        assertEquals(library[2].id, mix.songs[0].id)
        // An unknown name returns Playlist.empty rather than failing.
        assertEquals(Playlist.empty, playlists.getPlaylist("no such list"))
    }

    @Test
    fun savesAPlaylistAsM3uAndReadsItBack() {
        val songs = RealSongRepository(context).getFavoriteSongs()
        // Songs are added as Calm then Air, so the exported order differs from the library's
        // order.
        val entity = PlaylistEntity(7, "Road", "", 0, 0)
        val playlist = PlaylistWithSongs(entity, songsToPlaylistEntities(listOf(songs[2], songs[0]), entity))

        // Downloads only count as writable once the shadow external storage state is mounted.
        assertTrue(!StorageCompat.isDownloadsWritable())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(StorageCompat.isDownloadsWritable())
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The folder argument has a leading slash but still lands under downloads, and the file is
        // named after the playlist.
        val file = PlaylistUtil.exportPlaylistTo(downloads, "/BetterMusic/playlist", playlist)
        assertEquals(File(downloads, "BetterMusic/playlist/Road.m3u"), file)
        assertEquals(listOf("playlist"), getPlaylistFolders().map { it.name })
        // a song deleted since is left out when the list is read back
        File(songs[0].data).delete()

        // Road is found again through the playlist folder. Air's file was deleted, so only Calm
        // remains, and the playlist keeps the exported file's path.
        val restored = PlaylistRepository(context.contentResolver).getPlaylists()
        assertEquals(listOf("Road"), restored.map { it.name })
        assertEquals(listOf("Calm"), restored[0].songs.map { it.title })
        assertEquals(file.path, restored[0].path)
    }
}
