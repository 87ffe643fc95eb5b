/*
 * Gathers, as suspend functions, the data calls over the media store lists, search and the Room
 * tables, so each caller must run inside a coroutine or another suspend function. Reads return
 * lists or maps. Several writes come in both single and list forms, such as deletePlaylist and
 * deletePlaylists, or insertPlaylist and insertPlaylists.
 */
package better.musicplayer.repository

import app.song.convert.PinKeyPair
import app.song.convert.SongInfo
import app.song.convert.VideoInfo
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.model.Playlist
import better.musicplayer.model.Song
import better.musicplayer.model.Video

/**
 * Everything the library reads and stores, in one place: the media store's songs, videos, genres
 * and playlists, search, and the Room tables. Implemented by RealRepository.
 */
interface Repository {
    /**
     * Unlike SearchRepository.search, this takes no Context, and its result mixes element types,
     * so callers check each element's type.
     */
    suspend fun search(query: String): List<Any>
    suspend fun getAllSongs(): List<Song>
    suspend fun getSongList(): List<Song>
    suspend fun deletePlaylist(playlist: PlaylistEntity)
    suspend fun deletePlaylistById(playlistId: Long)
    suspend fun deleteSong(song: Song)
    suspend fun insertSong(song: PinKeyPair)
    suspend fun getPlaylistSongs(): List<PlaylistSong>
    /**
     * Keyed by a String rather than by a numeric id.
     */
    suspend fun getAllSongEntities(): Map<String, SongEntity>
    suspend fun getFavoriteSongs(): List<Song>
    suspend fun getRecentSongs(): List<Song>
    suspend fun getVideos(): List<Video>
    suspend fun getPlaylistByName(playlistName: String): List<PlaylistEntity>
    suspend fun insertPlaylist(playlist: PlaylistEntity): Long
    suspend fun removeSong(song: Song)
    suspend fun deletePlaylists(playlists: List<PlaylistEntity>)
    suspend fun insertPlaylists(playlists: List<PlaylistEntity>)
    suspend fun updateSongEntities(playlistsUpdated: List<SongEntity>)
    suspend fun deleteVideo(videoEntity: Video)
    suspend fun renamePlaylist(playlistId: Long, oldPlaylistName: String, newPlaylistName: String)
    suspend fun getPlaylistSongMap(): HashMap<String, PinKeyPair>
    suspend fun getGenreSongs(): ArrayList<Song>
    suspend fun getPlaylists(): List<Playlist>
    suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs>
    suspend fun upsertSongEntities(songEntities: List<SongEntity>)
    suspend fun deleteSongEntity(songEntity: SongEntity)
    suspend fun deleteSongEntities(songEntities: List<SongEntity>)
    suspend fun insertVideo(song: VideoInfo)
    suspend fun getObservableVideoEntities(): Map<String, VideoInfo>
    suspend fun getPlaylistSummaries(): List<SongInfo>
    suspend fun updateSongEntity(songEntity: SongEntity)
    /**
     * Takes the song by a numeric id and only its new data string, unlike updateSongEntity, which
     * takes a whole entity.
     */
    suspend fun updateSongData(id: Long, data: String)
}
