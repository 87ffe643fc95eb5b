/*
 * Implements RoomRepository by handing each call to one of five DAOs: playlists, local songs,
 * played-media history, videos and covers. Most methods pass their arguments straight through. A
 * few do extra work: the playlist count is read and then rewritten, and play stats are changed on
 * the Song before it is saved. History entries are merged with AllSongRepositoryManager's song map
 * and filtered by its path list. Covers are rebuilt into a map, and playlists are sorted by
 * creation time.
 */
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
import app.song.convert.toPlaylistSong
import app.song.convert.toSongEntity
import app.song.convert.toSongInfo
import app.song.convert.videoToVideoInfo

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
        playlistDao.updateNameAndDes(id, name, description)
    }

    override suspend fun insertSongs(songs: List<SongEntity>) {
        localSongDao.insertSongs(songs)
    }

    override suspend fun getAllPlaylistSongs(): List<PlaylistSong> = playlistDao.getAllPlaylistSongs()

    override suspend fun insertSong(entity: SongEntity) {
        localSongDao.insertSong(entity)
    }

    override suspend fun insertPlaylist(entity: PlaylistEntity): Long = playlistDao.insertPlaylist(entity)

    /**
     * Only the first row returned for the id is used; if none is found, nothing is written.
     * Otherwise the stored playlistCount plus one is saved, so 4 becomes 5.
     */
    override suspend fun updatePlaylistSongCount(playlistId: Long) {
        val list = playlistDao.getPlaylistById(playlistId)
        if (list.isNotEmpty()) {
            val currentSongCount = list[0]
            val newCount = currentSongCount.playlistCount + 1
            playlistDao.updatePlaylistCount(playlistId, newCount)
        }
    }

    override suspend fun insertVideoEntity(videoInfo: VideoInfo) {
        videoDao.saveVideo(videoInfo)
    }

    override suspend fun getPlaylistsByName(name: String) = playlistDao.getPlaylistsByName(name)

    override suspend fun insertPlaylists(playlists: List<PlaylistEntity>) {
        // Reached from LibraryViewModel.deleteRoomPlaylist: the playlists are deleted.
        playlistDao.deletePlaylists(playlists)
    }

    override suspend fun insertHistorySong(song: Song) {
        // The current time is read at the moment of the call and passed to the conversion.
        outMediaDao.insertOutMedia(song.toSongInfo(System.currentTimeMillis()))
    }

    /**
     * Removes playlist rows that match both the entity's playlistCreatorId and its data.
     */
    override suspend fun deleteSongFromPlaylists(entity: SongEntity) {
        playlistDao.deleteSongByData(entity.playlistCreatorId, entity.data)
    }

    override suspend fun insertCover(pinKeyPair: PinKeyPair) {
        coverDao.insertCover(pinKeyPair)
    }

    /**
     * The passed Song itself is changed, so the caller sees the new values; for example, a
     * playCount of 2 is 3 after the call. The song is then written through the same insertSong
     * used for new songs.
     */
    override suspend fun updateSongPlayStats(song: Song) {
        song.timePlayed = System.currentTimeMillis()
        song.playCount += 1
        localSongDao.insertSong(song.toSongEntity())
    }

    // Fills in tags from the song library and leaves out files whose path appears in the path list
    override suspend fun getRecentSongsFiltered(): List<SongInfo> {
        val findOutMedia = outMediaDao.findOutMedia()
        val list = mutableListOf<SongInfo>()
        // The path list is read once, before the loop, and every entry's path is checked
        // against its items.
        val pathList = AllSongRepositoryManager.pathList
        for (item in findOutMedia) {
            // When songEntityMap is null or has no entry for this path, the entry keeps the tags
            // it was stored with.
            val songEntity =
                AllSongRepositoryManager.songEntityMap?.get(item.getFilePath())
            songEntity?.also {
                item.setTitle(it.title)
                item.setAlbumName(it.albumName)
                item.setArtistName(it.artistName)
                item.setYear(it.year)
            }
            val filePath = item.getFilePath()
            // The entry is kept when pathList is null or lacks the path; for example, with a null
            // list every history entry is returned.
            if (pathList?.contains(filePath) != true) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * Any exception while reading gives null, not an empty map. When two covers share a pin key,
     * the later one in the query replaces the earlier.
     */
    override suspend fun getCoversByKey(): HashMap<String, PinKeyPair>? {
        return try {
            val query = coverDao.allCovers()
            val map = hashMapOf<String, PinKeyPair>()
            for (item in query) {
                val pinKey = item.getPinKey()
                map[pinKey] = item
            }
            map
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun deletePlaylistSongs(playlists: List<PlaylistEntity>) {
        // Issues one delete per playlist id; an empty list makes no DAO calls.
        playlists.forEach { playlist ->
            playlistDao.deleteSongsByPlaylist(playlist.playListId)
        }
    }

    override suspend fun getAllVideos(): List<VideoInfo> = videoDao.allVideos()

    override suspend fun getPlaylistsWithSongs(): List<PlaylistWithSongs> {
        val list = playlistDao.getPlaylistsWithSongs()
        // Sorting with the list's sortedWith is stable, so playlists with equal createTime keep
        // the order the DAO returned.
        return list.sortedWith(PlaylistCreateTimeComparator())
    }


    override suspend fun removeSongFromPlaylist(
        playlistId: Long,
        songData: String,
    ) {
        // Reached from LibraryViewModel.renameRoomPlaylist: songData is the new name.
        playlistDao.updatePlaylistName(playlistId, songData)
    }

    override suspend fun insertVideo(video: Video) {
        val info = video.videoToVideoInfo()
        videoDao.insertVideo(info)
    }

    /**
     * A failed query yields an empty list, so callers see the same result as for an empty library.
     */
    override suspend fun getAllLocalSongs(): List<SongEntity> {
        return try {
            localSongDao.allSongs()
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    /**
     * Every song is converted with toPlaylistSong, and all are inserted in a single DAO call; an
     * empty input still makes that call with an empty list.
     */
    override suspend fun insertPlaylistSongs(songs: List<SongEntity>) {
        val playlistSongEntities = mutableListOf<PlaylistSong>()
        songs.forEach { song ->
            playlistSongEntities.add(song.toPlaylistSong())
        }
        playlistDao.insertSongs(playlistSongEntities)
    }

    override suspend fun deletePlaylist(entity: PlaylistEntity) {
        // Reached from LibraryViewModel.update: the stored playlist takes the entity's values.
        playlistDao.updatePlaylist(entity)
    }

    override suspend fun deleteSongsInPlaylist(songs: List<SongEntity>) {
        // Each song is deleted separately, matched on its playlistCreatorId and data, as in
        // deleteSongFromPlaylists.
        songs.forEach { song ->
            playlistDao.deleteSongByData(song.playlistCreatorId, song.data)
        }
    }

    override suspend fun removeSong(song: Song) {
        // The history entry is matched by the song's data value alone.
        outMediaDao.deleteOutMedia(song.data)
    }

    override suspend fun deleteVideo(video: Video) {
        // The video is matched by its data value alone.
        videoDao.deleteVideo(video.data)
    }
}
