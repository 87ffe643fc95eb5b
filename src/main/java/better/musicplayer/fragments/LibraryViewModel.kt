/*
 * Keeps the app-wide library caches in AllSongRepositoryManager filled from RealRepository and in
 * step with playlist, song and video changes. forceReloadAll is the central path. It reads covers,
 * the blacklist, stored song entities, media store songs, genres and playlists in that order,
 * because later steps look songs up in the songPathMap that fetchSongs builds. It then drops queue
 * and playlist entries whose path is gone and posts EventBus events so screens read the caches
 * again. Writes go through the repository on Dispatchers.IO and are followed by a reload or an
 * event, and one shared instance comes from the companion, whose init starts the first song and
 * video load.
 */
package better.musicplayer.fragments

import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import better.musicplayer.MainApplication
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Genre
import better.musicplayer.model.Playlist
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.RealRepository
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.getPlaylistFolders
import app.song.convert.PinKeyPair
import app.song.convert.SongInfo
import app.song.convert.VideoInfo
import app.song.convert.songToEntity
import app.song.convert.songToPlaylistEntity
import app.song.convert.songsToEntities
import ui.clicklisteners.MusicServiceListener
import compat.StorageCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * MusicServiceListener is implemented for onMediaStoreChanged; every other callback below is
 * empty.
 */
class LibraryViewModel(private val repository: RealRepository) : ViewModel(), MusicServiceListener {


    /**
     * forceReloadAll sets and clears this inside synchronized(this). While it is true, any further
     * forceReloadAll call returns without doing any work.
     */
    var isReloading = false

    /**
     * Holds the last search list. search and clearSearchResult post to it, and getSearchResult
     * exposes it read-only.
     */
    private val searchResult = MutableLiveData<List<Any>>()

    /**
     * Replaces the shared cover map with the repository's playlist song map; forceReloadAll runs
     * it before anything else.
     */
    private suspend fun fetchCovers() {
        AllSongRepositoryManager.coverFileMap = repository.getPlaylistSongMap()
    }


    /**
     * Adds the given entities to their playlists (deleteSongEntities), then rewrites the m3u files
     * unless updateM3u is false. The caller goes on once they are stored.
     */
    suspend fun insertSongs(entitys: List<SongEntity>, updateM3u: Boolean = true) = withContext(Dispatchers.IO) {
        // This runs inside withContext(Dispatchers.IO), so saveM3u's file checks also stay off the
        // main thread.
        repository.deleteSongEntities(entitys)
        if (updateM3u) {
            saveM3u()
        }
    }

    /**
     * Takes the entity out of its playlist (updateSongEntity), then rewrites the m3u files unless
     * updateM3u is false. The caller goes on once it is removed.
     */
    suspend fun removeSongFromPlaylist(songEntity: SongEntity, updateM3u: Boolean = true) = withContext(Dispatchers.IO) {
        repository.updateSongEntity(songEntity)
        if (updateM3u) {
            saveM3u()
        }
    }

    /**
     * Writes one m3u file per cached playlist. Each export is launched as its own IO coroutine in
     * viewModelScope, so saveM3u returns before the files are written and the caller can continue
     * while exports still run.
     */
    private suspend fun saveM3u() {
        // The playlists are read again first, so the files hold the songs just added or removed
        allPlaylistsSongs()
        fetchPlaylists()
        val allPlaylist = AllSongRepositoryManager.playlists
        // With three folders found, folderName becomes /BetterMusic/playlist2; with one or none it
        // stays /BetterMusic/playlist.
        val file = getPlaylistFolders()
        // The folder suffix follows the number of existing playlist folders
        var folderName = if (file.size - 1 > 0) {
            "/BetterMusic/playlist" + (file.size - 1)
        } else {
            "/BetterMusic/playlist"
        }
        allPlaylist.forEach {
            // When Downloads is not writable, no path is built and exportM3uDefault is launched
            // for the playlist instead.
            if (StorageCompat.isDownloadsWritable()) {
                try {
                    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + "/" + folderName + "/" + it.playlistEntity.playlistName + ".m3u"
                    // If an old file of the same name cannot be deleted, folderName switches to
                    // the suffix file.size, e.g. playlist3 with three folders. Because folderName
                    // lives outside the loop, every later playlist also uses the new folder.
                    if (File(path).exists()) {
                        if (!File(path).delete()) {
                            folderName = "/BetterMusic/playlist" + file.size
                        }
                    }
                    viewModelScope.launch(Dispatchers.IO) {
                        exportM3uWithName(folderName, it)
                    }
                } catch (e: Exception) {
                    // A failure building the path or deleting the file is logged, and the loop
                    // goes on to the next playlist.
                    Log.e("M3uTrace", e.toString())
                }

            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    exportM3uDefault(it)
                }
            }

        }
    }

    /**
     * Drops songs whose data path is missing from songPathMap out of both play queues and out of
     * the cached playlists. When songPathMap is null or empty it returns false at once, so a
     * library that has not loaded yet cannot empty the queues. It returns true only when a
     * playlist entry was changed.
     */
    suspend fun clearInvaidSongs(): Boolean {
        val all = AllSongRepositoryManager
        val songPathMap = all.songPathMap
        var result = false
        if (songPathMap == null || songPathMap.isEmpty()) {
            return result
        }
        // A copy is iterated so that removals from the live queue do not disturb the loop.
        val back = ArrayList(MusicPlayerRemote.getPlayingQueue())
        var dele = false
        back.forEach {
            if (all.songPathMap?.get(it.data) == null) {
                val musicPlayerRemote = MusicPlayerRemote.getPlayingQueue()
                musicPlayerRemote.remove(it)
                dele = true
            }
        }
        val backOriginal = ArrayList(MusicPlayerRemote.getOriginalQueue())
        backOriginal.forEach {
            if (all.songPathMap?.get(it.data) == null) {
                val musicPlayerRemote = MusicPlayerRemote.getOriginalQueue()
                musicPlayerRemote.remove(it)
                dele = true
            }
        }
        // updateQueue runs once after both queues are pruned, not once for each removed song.
        if (dele) {
            MusicPlayerRemote.updateQueue()
        }

        var changed = false
        AllSongRepositoryManager.playlists.forEach {
            it.songs.forEach { song ->
                if (song != null && all.songPathMap?.get(song.data) == null) {
                    repository.updateSongEntities(listOf(song))
                    changed = true
                }
            }
        }
        // Second pass over the playlists
        AllSongRepositoryManager.playlists.forEach {
            it.songs.forEach { song ->
                if (all.songPathMap?.get(song.data) == null) {
                    repository.updateSongEntities(listOf(song))
                    changed = true
                }
            }
        }
        // forceReloadAll is started here, but while the calling reload still holds isReloading it
        // returns without work.
        if (changed) {
            result = true
            forceReloadAll()
        }
        return result
    }

    /**
     * viewModelScope runs this on the main dispatcher; postValue hands the empty list to
     * observers.
     */
    fun clearSearchResult() {
        viewModelScope.launch {
            searchResult.postValue(listOf())
        }
    }

    /**
     * Returns the row id the repository gives the new playlist; addToPlaylist stores it in
     * playListId.
     */
    suspend fun insertPlaylist(playlistEntity: PlaylistEntity): Long = repository.insertPlaylist(playlistEntity)

    /**
     * After the repository removes the song, the whole library is reloaded so every cache drops
     * it.
     */
    fun deleteOutMedia(song: Song) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.removeSong(song)
            forceReloadAll()
        }
    }

    fun deleteRoomPlaylist(playlists: List<PlaylistEntity>) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertPlaylists(playlists)
    }

    fun deleteSongsFromPlaylist(playlists: List<PlaylistEntity>) = viewModelScope.launch(Dispatchers.IO) {
        repository.deletePlaylists(playlists)
    }

    /**
     * After the entities are updated, the Playlists branch of forceReload refreshes the playlist
     * caches.
     */
    fun deleteSongsInPlaylist(songs: List<SongEntity>) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateSongEntities(songs)
            forceReload(ReloadType.Playlists)
        }
    }

    /**
     * After the repository delete, only the video caches are reloaded, not the songs.
     */
    fun deleteVideo(video: Video) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteVideo(video)
            forceReloadVideoAll()
        }
    }

    /**
     * Nothing is reloaded here, so the cached playlists show the new name and description only
     * after a later reload.
     */
    fun editPlaylist(playlistId: Long, name: String, des: String) = viewModelScope.launch(Dispatchers.IO) {
        repository.renamePlaylist(
            playlistId,
            name,
            des
        )
    }

    /**
     * The map read here is what fetchVideo applies to the loaded videos, so it must run first.
     */
    suspend fun fetchAllChangeVideo() {
        AllSongRepositoryManager.videoEntityMap = repository.getObservableVideoEntities().toMutableMap()
    }

    /**
     * Rebuilds songEntities from the favorites and indexes them by data path. associateBy keeps
     * the last entity for a repeated path. If songEntities comes back null, favoriteSongMap also
     * becomes null through the ?. chain.
     */
    fun refreshFavSongs() {
        val all = AllSongRepositoryManager
        all.songEntities = all.getFavoriteSongEntities()
        Log.e("LibraryTrace", "favSongs size = " + all.songEntities?.size)
        all.favoriteSongMap = all.songEntities?.associateBy { it.data }?.toMutableMap()
        Log.e("LibraryTrace", "favSongsMap size = " + AllSongRepositoryManager.favoriteSongMap?.size)
    }

    /**
     * Builds songLookup by data path from the recent songs, where a repeated path keeps the last
     * song. It also stores currentSongs and queueSongs from the repository.
     */
    suspend fun fetchAllSongsWithBlack() {
        AllSongRepositoryManager.apply {
            val recentSongsOrigin = repository.getRecentSongs()
            val recentSongsList = Collections.synchronizedList(java.util.ArrayList<Song>())
            recentSongsList.addAll(recentSongsOrigin)
            songLookup = recentSongsList.associateBy { it.data }.toMutableMap()
            recentSongs = recentSongsList
            currentSongs = repository.getSongList()
            queueSongs = repository.getAllSongs()
        }
    }

    /**
     * Loads the blacklisted paths into pathList, then posts the black-songs-changed event.
     */
    fun updateBlacklist() {
        AllSongRepositoryManager.pathList = BlacklistStore.getInstance(MainApplication.getContext()).getPaths()
        EventBus.getDefault().post(
            EventPlayBean(
                "musicplayer.mp3player.musicappblacksongchanged"
            )
        )
    }

    /**
     * Needs songPathMap from fetchSongs: genre rows whose path is not in it are skipped. The
     * matched cached Song objects get genreName set in place, so every list that shares those
     * objects sees the genre.
     */
    suspend fun fetchGenres() {
        val genreSongs = repository.getGenreSongs()
        val list = ArrayList<Song>()
        genreSongs.forEach {
            val song = AllSongRepositoryManager.songPathMap?.get(it.data)
            if (song != null) {
                song.genreName = it.genreName
                list.add(song)
            }
        }
        AllSongRepositoryManager.genres = groupSongsByGenre(list)
    }

    /**
     * Songs with timePlayed above 0 go to localSongs, and the repository's playlist summaries are
     * stored as pendingSongInfos.
     */
    suspend fun fetchHistorySongs() {
        val all = AllSongRepositoryManager
        val allSyncSongs = all.getAllSongsCopy()
        val historySongsList = Collections.synchronizedList(java.util.ArrayList<Song>())
        allSyncSongs.forEach {
            if (it.timePlayed > 0) {
                historySongsList.add(it)
            }
        }
        all.localSongs = historySongsList
        val playlistSummaries = repository.getPlaylistSummaries()
        val pendingInfos = Collections.synchronizedList(java.util.ArrayList<SongInfo>())
        pendingInfos.addAll(playlistSummaries)
        AllSongRepositoryManager.pendingSongInfos = pendingInfos
    }

    /**
     * fetchSongs reads this map for edited tags and play counts, so forceReloadAll calls this
     * first.
     */
    suspend fun fetchLocalSongs() {
        AllSongRepositoryManager.songEntityMap = repository.getAllSongEntities().toMutableMap()
    }

    /**
     * getSortedMergedSongs is copied into a synchronized list, which is stored as historySongs.
     */
    suspend fun fetchSortedMergedSongs() {
        val sortedSongs = AllSongRepositoryManager.getSortedMergedSongs()
        val sortedSongList = Collections.synchronizedList(java.util.ArrayList<Song>())
        sortedSongList.addAll(sortedSongs)
        AllSongRepositoryManager.historySongs = sortedSongList
    }

    /**
     * Needs playlistSongs from allPlaylistsSongs and songPathMap from fetchSongs, which is why
     * callers run allPlaylistsSongs just before. Playlist rows are grouped by playListId, and each
     * playlist's songs are rebuilt from the cached Song at each row's path. Rows whose path is not
     * in songPathMap are dropped, and a playlist with no rows keeps the songs the repository
     * returned.
     */
    suspend fun fetchPlaylists() {
        val all = AllSongRepositoryManager
        val playlistsWithSongs = repository.getPlaylistsWithSongs()
        all.playlists = playlistsWithSongs
        val groupBy = all.playlistSongs.groupBy { it.playListId }
        all.playlists.forEach { playlist ->
            val playlistSongs = groupBy[playlist.playlistEntity.playListId]
            if (playlistSongs != null) {
                val songEntities = playlistSongs.mapNotNull { repoSong ->
                    val song = AllSongRepositoryManager.songPathMap?.get(repoSong.data)
                    song?.let { songToEntity(song) }
                }
                playlist.songs = songEntities
                Log.e("LibraryTrace", "playlist.songs size = " + playlist.songs.size)
            }
        }
    }

    /**
     * Rebuilds songPathMap and allSongs from repository.getFavoriteSongs. A repeated data path
     * keeps the last song in the map, while allSongs keeps every entry.
     */
    suspend fun fetchSongs() {
        val originMedistores = repository.getFavoriteSongs()
        val allMediastores = Collections.synchronizedList(java.util.ArrayList<Song>())
        allMediastores.addAll(originMedistores)
        AllSongRepositoryManager.songPathMap = allMediastores.associateBy { it.data }.toMutableMap()
        AllSongRepositoryManager.allSongs = allMediastores
        // The tags the editor stored (fetchLocalSongs) stand over the media store's, and the plays
        // counted (MusicService) are kept.
        AllSongRepositoryManager.songEntityMap?.values?.forEach { AllSongRepositoryManager.updateSongMetadata(it) }
        allMediastores.forEach { song ->
            AllSongRepositoryManager.songEntityMap?.get(song.data)?.let { song.timePlayed = it.timePlayed; song.playCount = it.playCount }
        }
        // newSongNum grows only by the rise since the last load. For example, going from
        // lastNewSongNum 100 to 104 songs adds 4. A drop adds nothing, yet lastNewSongNum still
        // falls to the new size, so later growth is counted from there.
        PreferenceUtil.apply {
            if (allMediastores.size > lastNewSongNum) {
                newSongNum += allMediastores.size - lastNewSongNum
            }
            lastNewSongNum = allMediastores.size.toLong()
        }
    }

    /**
     * Uses the videoEntityMap that fetchAllChangeVideo read, which forceReloadVideoAll runs just
     * before.
     */
    suspend fun fetchVideo() {
        val originMedistores = repository.getVideos()
        val allMediastores = Collections.synchronizedList(java.util.ArrayList<Video>())
        allMediastores.addAll(originMedistores)
        AllSongRepositoryManager.allVideos = allMediastores
        // The play times stored (updateVideoEntity) are kept.
        AllSongRepositoryManager.videoEntityMap?.values?.forEach { AllSongRepositoryManager.updateVideoFromEntity(it) }
    }

    fun forceReload(reloadType: ReloadType) = viewModelScope.launch(Dispatchers.IO) {
        when (reloadType) {
            // The fuller reload: it also tells the playlist screens (playlistchanged).
            ReloadType.Playlists -> runForceReload(reloadType)
            else -> forceReloadAll()
        }
    }

    /**
     * isReloading is checked and set under one lock, so only one reload runs at a time. A call
     * made during a reload is dropped, not queued.
     */
    fun forceReloadAll() = viewModelScope.launch(Dispatchers.IO) {
        synchronized(this@LibraryViewModel) {
            if (isReloading) {
                return@launch
            }
            isReloading = true
        }
        val time1 = System.currentTimeMillis()
        fetchCovers()
        Log.e("LibraryTrace", "fetchCovers = " + (System.currentTimeMillis() - time1))
        updateBlacklist()
        fetchLocalSongs()
        fetchSongs()
        fetchGenres()
        // Every loaded song is written back as an entity through insertSongs, which also rewrites
        // the m3u files through saveM3u.
        insertSongs(AllSongRepositoryManager.allSongs.songsToEntities())
        allPlaylistsSongs()
        fetchPlaylists()
        // hasFavoritesPlaylist gives a nullable value, and only false creates the favorites
        // playlist. The playlists are then read again so the cache holds the new one.
        if (AllSongRepositoryManager.hasFavoritesPlaylist() == false) {
            insertPlaylist(
                PlaylistEntity(
                    0,
                    "favorites",
                    "",
                    0,
                    System.currentTimeMillis())
            )
            fetchPlaylists()
        }
        refreshFavSongs()
        pruneMissingQueueSongs()
        val isInvaid = clearInvaidSongs()

        // When clearInvaidSongs changed playlists, its nested forceReloadAll returns at once, so the
        // playlists are read again here before the change events are posted.
        if (isInvaid) {
            allPlaylistsSongs()
            fetchPlaylists()
        }
        EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
        EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappfavoritestatechanged"))
        // The flag is cleared under the same lock that set it, after the change events have been
        // posted.
        synchronized(this@LibraryViewModel) {
            isReloading = false
        }
        Log.e("LibraryTrace", "all = " + (System.currentTimeMillis() - time1))
    }

    /**
     * No isReloading guard here, so overlapping video reloads can run at once.
     */
    fun forceReloadVideoAll() = viewModelScope.launch(Dispatchers.IO) {
        fetchAllChangeVideo()
        fetchVideo()
        EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallvideochanged"))
    }

    /**
     * When no playlist is named favorites, the cached list itself is returned; otherwise a copy is
     * returned. remove takes out the first element equal to the last favorites playlist found.
     */
    fun getPlaylistsWithoutFavorites(): List<PlaylistWithSongs> {
        val playlists = AllSongRepositoryManager.playlists
        var playlistFav: PlaylistWithSongs? = null
        for (playlist in playlists) {
            if (playlist.playlistEntity.playlistName == "favorites") {
                playlistFav = playlist
            }
        }
        return if (playlistFav != null) {
            playlists.toMutableList().apply { remove(playlistFav) }
        } else {
            playlists
        }
    }

    fun getSearchResult(): LiveData<List<Any>> = searchResult

    fun albums(limit: Int): LiveData<List<Album>> {
        // The liveData block runs when the LiveData gets an active observer, not when albums is
        // called.
        return liveData {
            loadAlbums(limit)
        }
    }

    fun artists(limit: Int): LiveData<List<Artist>> {
        return liveData {
            loadArtists(limit)
        }
    }


    suspend fun getPlaylists(): List<Playlist> = repository.getPlaylists()

    suspend fun getPlaylistsByName(name: String): List<PlaylistEntity> = repository.getPlaylistByName(name)
    /**
     * The Playlists reload is only launched and not awaited, so the caches may not yet hold the
     * new songs when this returns.
     */
    suspend fun insertPlaylistSongs(list: List<SongEntity>) {
        repository.upsertSongEntities(list)
        forceReload(ReloadType.Playlists)
    }

    /**
     * The repository write comes first, then saveSongEntity patches the cache and the all-songs
     * event is posted. No full reload runs.
     */
    fun insertSongEntity(songEntity: SongEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteSongEntity(songEntity)
            AllSongRepositoryManager.saveSongEntity(songEntity)
            EventBus.getDefault().post(
                EventPlayBean(
                    "musicplayer.mp3player.musicappallsongchanged"
                )
            )
        }

    }

    /**
     * Runs on construction, so the first time the companion's instance is resolved, the library
     * load starts.
     */
    init {
        loadLibraryContent()
    }

    /**
     * forceReloadAll and forceReloadVideoAll each launch their own coroutine. The song and video
     * loads therefore run side by side, and this job ends before they finish.
     */
    fun loadLibraryContent() = viewModelScope.launch(Dispatchers.IO) {
        forceReloadAll()
        forceReloadVideoAll()
    }

    fun renameRoomPlaylist(playlistId: Long, name: String) = viewModelScope.launch(Dispatchers.IO) {
        repository.updateSongData(playlistId, name)
    }

    override fun onServiceConnected() {
    }

    fun search(query: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null query searches with the empty string; the result is posted from the IO
            // thread.
            val list = repository.search(query ?: "")
            searchResult.postValue(list)
        }
    }

    override fun onPlayStateChanged() {
    }

    override fun onPlayingMetaChanged() {
    }

    override fun onQueueChanged() {
    }

    override fun onRepeatModeChanged() {
    }

    override fun onServiceDisconnected() {
    }

    override fun onShuffleModeChanged() {
    }

    override fun onServiceEvent() {
    }

    suspend fun deletePlaylist(id: Long) {
        repository.deletePlaylistById(id)
    }
    suspend fun addPlaylistEntity(pinKeyPair: PinKeyPair) {
        repository.insertSong(pinKeyPair)
    }

    /**
     * Stores the video entity, patches the cache with saveVideoEntity, and then posts the
     * all-videos event without a reload.
     */
    fun updateVideoEntity(videoEntity: VideoInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.insertVideo(videoEntity)
            AllSongRepositoryManager.saveVideoEntity(videoEntity)
            EventBus.getDefault().post(
                EventPlayBean(
                    "musicplayer.mp3player.musicappallvideochanged"
                )
            )
        }
    }

    /**
     * Groups songs by genreName and sorts by PreferenceUtil.genreSortOrder: name DESC, _count DESC
     * by song count, otherwise ascending name. For example, Rock, Jazz, Rock under _count DESC
     * gives Rock(2), then Jazz(1). Any exception, such as a null genreName at the !!, leaves the
     * result empty, because genres is filled only in the last step.
     */
    fun groupSongsByGenre(songs: List<Song>): List<Genre> {
        val genres = java.util.ArrayList<Genre>()
        try {
            val songMapGenre = songs.groupBy { it.genreName }
            val groups =
                songMapGenre.map {
                    val genreName = it.value[0].genreName
                    Genre(genreName!!, it.value)
                }
            when {
                PreferenceUtil.genreSortOrder == "name DESC" -> compareByDescending<Genre> { it.name }
                PreferenceUtil.genreSortOrder == "_count DESC" -> compareByDescending<Genre> { it.songs.size }
                else -> compareBy<Genre> { it.name }
            }.let {
                genres.addAll(groups.sortedWith(it))
            }

        } catch (e: Exception) {
        }
        return genres
    }


    fun update(playlistEntity: PlaylistEntity) = viewModelScope.launch(Dispatchers.IO) {
        repository.deletePlaylist(playlistEntity)
    }


    /**
     * With an existing playlist of this name, the songs are mapped to entities under a found id
     * and inserted, and the first match is returned. Otherwise a new playlist is created and the
     * songs go under its id. As each song is mapped, its dateModified is set to now.
     */
    suspend fun addToPlaylist(name: String, songList: List<Song>): PlaylistEntity {
        getPlaylistsByName(name).let {
            if (it.isNotEmpty()) {
                it.lastOrNull()?.let { pl ->
                    deletePlaylist(it[0].playListId)
                    val ids = songList.map {
                        it.dateModified = System.currentTimeMillis()
                        songToPlaylistEntity(it, pl.playListId)
                    }
                    insertPlaylistSongs(ids)
                }
                return it[0]
            } else {
                val playlistEntity = PlaylistEntity(
                    0,
                    name,
                    "",
                    0,
                    System.currentTimeMillis()
                )
                // The id must be stored before the mapping below, because every entity carries
                // this playListId.
                playlistEntity.playListId = insertPlaylist(playlistEntity)
                val ids = songList.map {
                    it.dateModified = System.currentTimeMillis()
                    songToPlaylistEntity(it, playlistEntity.playListId)
                }
                insertPlaylistSongs(ids)
                forceReload(ReloadType.Playlists)
                return playlistEntity
            }
        }

    }

    /**
     * fetchPlaylists groups these rows by playlist, so this must run before it.
     */
    suspend fun allPlaylistsSongs() {
        val allPlaylistSong = repository.getPlaylistSongs()
        AllSongRepositoryManager.playlistSongs = allPlaylistSong
        Log.e("LibraryTrace", "allplaylistSongs size = " + AllSongRepositoryManager.playlistSongs.size)
    }

    override fun onMediaStoreChanged() {
        // Any media store change triggers a full library reload; the isReloading guard drops
        // overlapping ones.
        println("onMediaStoreChanged")
        loadLibraryContent()
    }

    companion object {
        @get:JvmName("instanceOf")
        val instance: LibraryViewModel = KoinJavaComponent.get(LibraryViewModel::class.java)

        fun getInstance(): LibraryViewModel = instance

        fun instance(): LibraryViewModel = instance
    }

    /**
     * Returns a fresh list from repository.getFavoriteSongs instead of the cached allSongs.
     */
    suspend fun allSongs(): ArrayList<Song> {
        val originMedistores = repository.getFavoriteSongs()
        val allMediastores = ArrayList<Song>()
        allMediastores.addAll(originMedistores)
        return allMediastores
    }


    /**
     * Works like the queue part of clearInvaidSongs, but skips null entries and entries with null
     * or empty data. After updateQueue it also posts queuechanged whenever something was removed.
     */
    fun pruneMissingQueueSongs(): Boolean {
        val all = AllSongRepositoryManager
        val songPathMap = all.songPathMap
        if (songPathMap == null || songPathMap.isEmpty()) {
            return false
        }
        var removed = false
        val playing = ArrayList(MusicPlayerRemote.getPlayingQueue())
        playing.forEach {
            if (it != null && !it.data.isNullOrEmpty() && all.songPathMap?.get(it.data) == null) {
                MusicPlayerRemote.getPlayingQueue().remove(it)
                removed = true
            }
        }
        val play = ArrayList(MusicPlayerRemote.getOriginalQueue())
        play.forEach {
            if (it != null && !it.data.isNullOrEmpty() && all.songPathMap?.get(it.data) == null) {
                MusicPlayerRemote.getOriginalQueue().remove(it)
                removed = true
            }
        }
        if (removed) {
            MusicPlayerRemote.updateQueue()
            EventBus.getDefault().post(
                EventPlayBean(
                    "musicplayer.mp3player.musicapp.queuechanged"
                )
            )
        }
        return false
    }
}
