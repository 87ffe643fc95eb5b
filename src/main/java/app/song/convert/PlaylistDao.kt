/*
 * Declares the operations on user playlists, keyed by playlist id, with a song inside a playlist
 * identified by its data path. Most are suspend functions for coroutine callers.
 * getPlaylistsByName, getPlaylistById and updatePlaylist are plain calls that run on the caller's
 * thread. Lookups return lists, even by id.
 */
package app.song.convert

import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs

/**
 * The user's own playlists (PlaylistEntity) and their songs (PlaylistSong, and the SongEntity rows
 * made for a playlist). Implemented by better.musicplayer.db.PlaylistDaoImpl.
 */
interface PlaylistDao {
    suspend fun updateNameAndDes(playlistId: Long, name: String, des: String)

    fun getPlaylistsByName(name: String): List<PlaylistEntity>

    suspend fun getAllPlaylistSongs(): List<PlaylistSong>

    suspend fun deleteSongByData(playlistId: Long, data: String)

    suspend fun insertPlaylist(playlist: PlaylistEntity): Long

    suspend fun updatePlaylistCount(playlistId: Long, count: Long)

    suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs>

    suspend fun deleteSongsByPlaylist(playlistId: Long)

    suspend fun insertSongs(songs: List<PlaylistSong>)

    fun getPlaylistById(id: Long): List<PlaylistEntity>

    fun updatePlaylist(playlist: PlaylistEntity)

    suspend fun deletePlaylists(playlists: List<PlaylistEntity>)

    suspend fun updatePlaylistName(playlistId: Long, name: String)
}
