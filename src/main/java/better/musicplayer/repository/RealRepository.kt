/*
 * Puts all of the app's data access behind one Repository implementation. Songs, videos, genres,
 * the playlist list and search are read through their own repositories, while every insert, update
 * and delete goes to roomRepository. Two methods reshape Room results into maps keyed by file
 * path, and one turns a missing cover map into an empty one. Apart from those, results come back
 * unchanged from the repository called.
 */
package better.musicplayer.repository

import android.content.Context
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.model.Home
import better.musicplayer.model.Playlist
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import app.song.convert.PinKeyPair
import app.song.convert.SongInfo
import app.song.convert.VideoInfo
import musicplayer.mp3player.musicapp.R

/**
 * Implements Repository by forwarding each call to one per-domain repository. It keeps no state of
 * its own; the injected context is used only by search. Each method forwards to the one that does
 * what its LibraryViewModel caller means, whatever its own name says (deleteSongEntities, for
 * instance, serves LibraryViewModel.insertSongs and adds the songs to their playlists).
 */
class RealRepository(
    private val context: Context,
    private val songRepository: SongRepository,
    private val videoRepository: VideoRepository,
    private val genreRepository: GenreRepository,
    private val playlistRepository: PlaylistRepository,
    private val searchRepository: SearchRepository,
    private val roomRepository: RoomRepository,
    private val localDataRepository: LocalDataRepository
) : Repository {

    init {
        // Builds the suggested-songs home section; the instance is not kept
        Home(emptyList(), 5, R.string.suggestion_songs)
    }

    /**
     * The query goes through as given, with no trimming or empty check here, so an empty string
     * still reaches searchRepository.
     */
    override suspend fun search(query: String): List<Any> = searchRepository.search(context, query)

    override suspend fun getAllSongs(): List<Song> = songRepository.getAllSongs()

    override suspend fun getSongList(): List<Song> = songRepository.getSongList()

    override suspend fun deletePlaylist(playlist: PlaylistEntity) = roomRepository.deletePlaylist(playlist)

    /**
     * Only the id is passed on to updatePlaylistSongCount; no playlist is looked up first.
     */
    override suspend fun deletePlaylistById(playlistId: Long) = roomRepository.updatePlaylistSongCount(playlistId)

    /**
     * deleteSong and removeSong both reach roomRepository.removeSong with the same song, so the
     * two calls have the same effect.
     */
    override suspend fun deleteSong(song: Song) = roomRepository.removeSong(song)

    override suspend fun insertSong(song: PinKeyPair) = roomRepository.insertCover(song)

    override suspend fun getPlaylistSongs(): List<PlaylistSong> = roomRepository.getAllPlaylistSongs()

    /**
     * associateBy keys each row by its data value, and a later row with the same key replaces an
     * earlier one. For rows with data "a", "b", "a", the map has two keys, and "a" maps to the
     * third row.
     */
    override suspend fun getAllSongEntities(): Map<String, SongEntity> = roomRepository.getAllLocalSongs().associateBy { it.data }

    override suspend fun getFavoriteSongs(): List<Song> = songRepository.getFavoriteSongs()

    override suspend fun getRecentSongs(): List<Song> = songRepository.getRecentSongs()

    override suspend fun getVideos(): List<Video> = videoRepository.getVideos()

    override suspend fun getPlaylistByName(playlistName: String): List<PlaylistEntity> = roomRepository.getPlaylistsByName(playlistName)

    override suspend fun insertPlaylist(playlist: PlaylistEntity): Long = roomRepository.insertPlaylist(playlist)

    override suspend fun removeSong(song: Song) = roomRepository.removeSong(song)

    override suspend fun deletePlaylists(playlists: List<PlaylistEntity>) = roomRepository.deletePlaylistSongs(playlists)

    override suspend fun insertPlaylists(playlists: List<PlaylistEntity>) = roomRepository.insertPlaylists(playlists)

    override suspend fun updateSongEntities(playlistsUpdated: List<SongEntity>) = roomRepository.deleteSongsInPlaylist(playlistsUpdated)

    override suspend fun deleteVideo(videoEntity: Video) = roomRepository.deleteVideo(videoEntity)

    /**
     * All three arguments are passed in the same order, and the old name is not compared with the
     * stored one here.
     */
    override suspend fun renamePlaylist(playlistId: Long, oldPlaylistName: String, newPlaylistName: String) =
        roomRepository.updatePlaylistDetails(playlistId, oldPlaylistName, newPlaylistName)

    /**
     * When getCoversByKey returns null, a new empty HashMap is returned instead, so callers can
     * read and add entries without a null check.
     */
    override suspend fun getPlaylistSongMap(): HashMap<String, PinKeyPair> = roomRepository.getCoversByKey() ?: hashMapOf()

    override suspend fun getGenreSongs(): ArrayList<Song> = genreRepository.getGenreSongs()

    override suspend fun getPlaylists(): List<Playlist> = playlistRepository.getPlaylists()

    override suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs> = roomRepository.getPlaylistsWithSongs()

    /**
     * upsertSongEntities and deleteSongEntities both pass the whole list to insertPlaylistSongs,
     * so calling either one has the same effect.
     */
    override suspend fun upsertSongEntities(songEntities: List<SongEntity>) = roomRepository.insertPlaylistSongs(songEntities)

    /**
     * The single entity goes to roomRepository.insertSong.
     */
    override suspend fun deleteSongEntity(songEntity: SongEntity) = roomRepository.insertSong(songEntity)

    override suspend fun deleteSongEntities(songEntities: List<SongEntity>) = roomRepository.insertPlaylistSongs(songEntities)

    override suspend fun insertVideo(song: VideoInfo) = roomRepository.insertVideoEntity(song)

    /**
     * The same last-one-wins rule holds here: two videos with equal getFilePath() values leave
     * only the later one in the map.
     */
    override suspend fun getObservableVideoEntities(): Map<String, VideoInfo> = roomRepository.getAllVideos().associateBy { it.getFilePath() }

    override suspend fun getPlaylistSummaries(): List<SongInfo> = roomRepository.getRecentSongsFiltered()

    /**
     * The entity is passed to deleteSongFromPlaylists as is.
     */
    override suspend fun updateSongEntity(songEntity: SongEntity) = roomRepository.deleteSongFromPlaylists(songEntity)

    /**
     * The id and data are passed unchanged to removeSongFromPlaylist.
     */
    override suspend fun updateSongData(id: Long, data: String) = roomRepository.removeSongFromPlaylist(id, data)
}
