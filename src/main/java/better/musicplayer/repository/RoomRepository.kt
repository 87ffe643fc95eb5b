/*
 * Declares, as suspend functions, the reads and writes on the app's own tables, so each caller
 * must be in a coroutine. Playlists are inserted either one at a time, where insertPlaylist
 * returns a Long, or as a list with no result. The song and video calls take Room entities, model
 * types or converter types, depending on the member.
 */
package better.musicplayer.repository

import app.song.convert.PinKeyPair
import app.song.convert.SongInfo
import app.song.convert.VideoInfo
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.model.Song
import better.musicplayer.model.Video

/**
 * The app's own Room tables: playlists and their songs, stored song tags and play counts, songs
 * played from outside the library, covers and videos. Implemented by RealRoomRepository.
 */
interface RoomRepository {
    suspend fun updatePlaylistDetails(id: Long, name: String, description: String)
    suspend fun insertSongs(songs: List<SongEntity>)
    suspend fun getAllPlaylistSongs(): List<PlaylistSong>
    suspend fun insertSong(entity: SongEntity)
    suspend fun insertPlaylist(entity: PlaylistEntity): Long
    suspend fun updatePlaylistSongCount(playlistId: Long)
    suspend fun insertVideoEntity(videoInfo: VideoInfo)
    suspend fun getPlaylistsByName(name: String): List<PlaylistEntity>
    suspend fun insertPlaylists(playlists: List<PlaylistEntity>)
    /**
     * MusicService calls this for a started song whose id is 0 or below, and calls
     * updateSongPlayStats for a positive id.
     */
    suspend fun insertHistorySong(song: Song)
    suspend fun deleteSongFromPlaylists(entity: SongEntity)
    suspend fun insertCover(pinKeyPair: PinKeyPair)
    suspend fun updateSongPlayStats(song: Song)
    suspend fun getRecentSongsFiltered(): List<SongInfo>
    /**
     * This is the only member whose result is nullable, so callers handle null as well as an empty
     * map.
     */
    suspend fun getCoversByKey(): HashMap<String, PinKeyPair>?
    suspend fun deletePlaylistSongs(playlists: List<PlaylistEntity>)
    suspend fun getAllVideos(): List<VideoInfo>
    suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs>
    suspend fun removeSongFromPlaylist(playlistId: Long, songData: String)
    suspend fun insertVideo(video: Video)
    suspend fun getAllLocalSongs(): List<SongEntity>
    suspend fun insertPlaylistSongs(songs: List<SongEntity>)
    suspend fun deletePlaylist(entity: PlaylistEntity)
    suspend fun deleteSongsInPlaylist(songs: List<SongEntity>)
    suspend fun removeSong(song: Song)
    suspend fun deleteVideo(video: Video)
}
