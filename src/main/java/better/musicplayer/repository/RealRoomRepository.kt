package better.musicplayer.repository

import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import app.song.convert.CoverDao
import app.song.convert.CoverDao2
import app.song.convert.LocalSongDao
import app.song.convert.PinKeyPair
import app.song.convert.PlaylistDao
import app.song.convert.SongInfo
import app.song.convert.VideoDao
import app.song.convert.VideoInfo
import convert.toPlaylistSong
import convert.toSongEntity
import convert.toSongInfo
import convert.videoToVideoInfo

class RealRoomRepository(
    private val playlistDao: PlaylistDao,
    private val localSongDao: LocalSongDao,
    private val outMediaDao: CoverDao2,
    private val videoDao: VideoDao,
    private val coverDao: CoverDao
) : RoomRepository {

    override suspend fun updatePlaylistDetails(
        id: Long,
        name: String,
        description: String,
    ) {
        playlistDao.updatePlaylist(id, name, description)
    }

    override suspend fun insertSongs(songs: List<SongEntity>) {
        localSongDao.insertSongs(songs)
    }

    override suspend fun getAllPlaylistSongs(): List<PlaylistSong> = playlistDao.allPlaylistSongs()

    override suspend fun insertSong(entity: SongEntity) {
        localSongDao.insertSong(entity)
    }

    override suspend fun insertPlaylist(entity: PlaylistEntity): Long = playlistDao.insertPlaylist(entity)

    override suspend fun updatePlaylistSongCount(playlistId: Long) {
        // Does nothing when no playlist has this id. The new count is the stored count plus one,
        // e.g. 4 becomes 5.
        val list = playlistDao.playlistById(playlistId)
        if (list.isNotEmpty()) {
            val currentSongCount = list[0]
            val newCount = currentSongCount.playlistCount + 1
            playlistDao.updatePlaylistCount(playlistId, newCount)
        }
    }

    override suspend fun insertVideoEntity(videoInfo: VideoInfo) {
        videoDao.saveVideo(videoInfo)
    }

    override suspend fun getPlaylistsByName(name: String) = playlistDao.playlistsByName(name)

    override suspend fun insertPlaylists(playlists: List<PlaylistEntity>) {
        playlistDao.insertPlaylists(playlists)
    }

    override suspend fun insertHistorySong(song: Song) {
        outMediaDao.insertOutMedia(song.toSongInfo(System.currentTimeMillis()))
    }

    override suspend fun deleteSongFromPlaylists(entity: SongEntity) {
        // The song's playlistCreatorId is used as the id of the playlist to remove it from.
        playlistDao.deleteSongFromPlaylist(entity.playlistCreatorId, entity.data)
    }

    override suspend fun insertCover(pinKeyPair: PinKeyPair) {
        coverDao.insertCover(pinKeyPair)
    }

    override suspend fun updateSongPlayStats(song: Song) {
        // The caller's Song is changed in place, so it also holds the new time and count after
        // this call.
        song.timePlayed = System.currentTimeMillis()
        song.playCount += 1
        localSongDao.insertSong(song.toSongEntity())
    }

    // Fills in tags from the song library and leaves out files whose path appears in the path list
    override suspend fun getRecentSongsFiltered(): List<SongInfo> {
        val findOutMedia = outMediaDao.findOutMedia()
        val list = mutableListOf<SongInfo>()
        // The path list is turned into one text value once, before the loop, and every entry's
        // path is checked against that text.
        val pathList = AllSongRepositoryManager.instance.pathList.toString()
        for (item in findOutMedia) {
            val songEntity =
                AllSongRepositoryManager.instance.songEntityMap?.get(item.filePath)
            // Entries with no match in the song library keep the tags already stored with them.
            songEntity?.also {
                item.title = it.title
                item.albumName = it.albumName
                item.artistName = it.artistName
                item.year = it.year
            }
            val filePath = item.filePath
            if (filePath !in pathList) {
                list.add(item)
            }
        }
        return list
    }

    override suspend fun getCoversByKey(): HashMap<String, PinKeyPair>? {
        return try {
            val query = coverDao.allCovers()
            val map = hashMapOf<String, PinKeyPair>()
            for (item in query) {
                val pinKey = item.pinKey
                // If two covers share a pinKey, the one read later replaces the earlier one.
                map[pinKey] = item
            }
            map
        } catch (e: Exception) {
            // Null means the read failed. An empty map means the read worked but there are no
            // covers.
            null
        }
    }

    override suspend fun deletePlaylistSongs(playlists: List<PlaylistEntity>) {
        // One DAO call per playlist. An empty list makes no calls.
        playlists.forEach { playlist ->
            playlistDao.deletePlaylistSongs(playlist.playListId)
        }
    }

    override suspend fun getAllVideos(): List<VideoInfo> = videoDao.allVideos()

    override suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs> {
        val list = playlistDao.playlistsWithSongs()
        // Playlists come back oldest first by createTime.
        return list.sortedWith(PlaylistCreateTimeComparator())
    }


    override suspend fun removeSongFromPlaylist(
        playlistId: Long,
        songData: String,
    ) {
        playlistDao.removeSongFromPlaylist(playlistId, songData)
    }

    override suspend fun insertVideo(video: Video) {
        val info = video.videoToVideoInfo()
        videoDao.insertVideo(info)
    }

    override suspend fun getAllLocalSongs(): List<SongEntity> {
        return try {
            localSongDao.allSongs()
        } catch (e: Exception) {
            // A failed read gives an empty list, the same result as having no songs.
            arrayListOf()
        }
    }

    override suspend fun insertPlaylistSongs(songs: List<SongEntity>) {
        val playlistSongEntities = mutableListOf<PlaylistSong>()
        songs.forEach { song ->
            playlistSongEntities.add(song.toPlaylistSong())
        }
        // All songs are converted first, then written with a single DAO call.
        playlistDao.insertSongsToPlaylist(playlistSongEntities)
    }

    override suspend fun deletePlaylist(entity: PlaylistEntity) {
        playlistDao.deletePlaylist(entity)
    }

    override suspend fun deleteSongsInPlaylist(songs: List<SongEntity>) {
        songs.forEach { song ->
            playlistDao.deleteSongFromPlaylist(song.playlistCreatorId, song.data)
        }
    }
}
