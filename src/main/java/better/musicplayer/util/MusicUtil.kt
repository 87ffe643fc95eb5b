/*
 * Collects media helpers for the player behind one Koin-aware singleton. The favorites code goes
 * through AllSongRepositoryManager, which caches favorites, and through the shared
 * LibraryViewModel, which holds the stored playlist rows, and it then broadcasts the change on
 * EventBus. The delete helpers build an `_id IN (...)` selection, read the matching MediaStore
 * rows, delete the rows, remove the files through ScopedStorageUtil, and report back on the UI
 * thread with a toast and an optional callback. Lyrics come first from the audio tag and then from
 * .lrc or .txt files next to the track. The remaining helpers turn counts, durations and ids into
 * display text or content URIs.
 */
package better.musicplayer.util

import better.musicplayer.util.NumberFormatUtil.formatNumber
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import better.musicplayer.MainApplication
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Artist
import better.musicplayer.model.Playlist
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.PlaylistRepository
import better.musicplayer.repository.Repository
import better.musicplayer.repository.SongRepository

import analytics.Analytics as AnalyticsTracker
import app.song.convert.songToPlaylistEntity
import extensions.getLong
import lyrics.LyricsUtil

import java.io.File
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import musicplayer.mp3player.musicapp.R

import org.greenrobot.eventbus.EventBus
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

object MusicUtil: KoinComponent {
    /**
     * Captured once, when the object is first touched, so every helper here shares the same view
     * model instance.
     */
    val libraryViewModel = LibraryViewModel.instance

    /**
     * Resolved through Koin when the object initialises, so Koin must be started before MusicUtil
     * is first used; deleteSongs injects its own SongRepository instead of using this field.
     */
    private val repository: Repository = get()

    /**
     * Runs on the UI thread by way of runOnUiThread in deleteSongs; the callback still runs when
     * the toast is suppressed.
     */
    private fun onSongsDeleted(showToast: Boolean, activity: FragmentActivity, size: Int, runnable: Runnable?) {
        if (showToast) {
            Toast.makeText(activity, String.format(activity.getString(R.string.deleted_x_songs), size), Toast.LENGTH_SHORT).show()
        }
        runnable?.run()
    }

    private fun onVideosDeleted(
        showToast: Boolean,
        activity: FragmentActivity,
        size: Int,
        runnable: Runnable?,
    ) {
        if (showToast) {
            Toast.makeText(activity, String.format(activity.getString(R.string.deleted_x_videos), size), Toast.LENGTH_SHORT).show()
        }
        runnable?.run()
    }

    /**
     * Looks the playlist up by the literal name "favorites", the same name that
     * isFavoritesPlaylist compares against.
     */
    private fun getFavoritesPlaylist(context: Context): Playlist {
        return PlaylistRepository(context.contentResolver).getPlaylist(
            "favorites"
        )
    }

    /**
     * Matches the whole bare file name, not the path, so each pattern must cover the name from
     * start to end.
     */
    private fun matchesAnyPattern(patterns: ArrayList<Pattern>, file: File) =
        patterns.any { it.matcher(file.name).matches() }

    /**
     * Linear scan that returns the first position whose id matches, or -1 when none does or the
     * list is empty.
     */
    fun indexOfSong(songs: List<Song>, songID: Long): Int {
        for (i in songs.indices) {
            if (songs[i].id == songID) {
                return i
            }
        }
        return -1
    }

    /**
     * Null or empty gives false; otherwise "Unknown Artist" must match exactly, while "unknown"
     * and "<unknown>" match after trimming and lowercasing, so "  UNKNOWN " gives true.
     */
    fun isUnknownArtistName(artistName: String?): Boolean {
        return if (TextUtils.isEmpty(artistName)) false else artistName == "Unknown Artist" || artistName?.trim { it <= ' ' }
            ?.lowercase(Locale.ROOT) == "unknown" ||  artistName?.trim { it <=  ' '}?.lowercase(Locale.ROOT) == "<unknown>"
    }

    /**
     * Asks PlaylistUtil whether the song id sits in the playlist named "favorites", not in the
     * cached favorites that toggleFavorite keeps.
     */
    fun isFavorite(context: Context, song: Song): Boolean {
        return PlaylistUtil.isSongInPlaylist(
            context,
            getFavoritesPlaylist(context).id,
            song.id
        )
    }

    fun isFavoritesPlaylist(playlistEntity: PlaylistEntity): Boolean {
        return playlistEntity.playlistName == "favorites"
    }

    fun isVariousArtists(artistName: String?): Boolean {
        return if (TextUtils.isEmpty(artistName)) false else artistName == "Various Artists"
    }

    /**
     * Fire-and-forget on the IO dispatcher, so the caller gets no result and cannot know when the
     * toggle has finished.
     */
    fun toggleFavorite(song: Song) {
        GlobalScope.launch(Dispatchers.IO) {
            val favoritesPlaylist = AllSongRepositoryManager.getFavoritesPlaylist()
            // With no favorites playlist the add or remove is skipped, but the reload and the
            // event below still fire.
            if (favoritesPlaylist != null) {
                val playlistSongItem = songToPlaylistEntity(
                    song,
                    favoritesPlaylist.playlistEntity.playListId
                )
                if (!AllSongRepositoryManager.isFavoriteSong(song)) {
                    // A second entity is built so that only the copy stored in the view model
                    // carries the current timestamp; the cached item is left without it.
                    val result = songToPlaylistEntity(song, favoritesPlaylist.playlistEntity.playListId).apply {
                        dateModified = System.currentTimeMillis()
                    }
                    libraryViewModel.insertSongs(listOf(result))
                    AllSongRepositoryManager.putFavoriteSong(playlistSongItem)
                    AnalyticsTracker.instance.logEvent(
                        "playing_pg_fav"
                    )
                } else {
                    libraryViewModel.removeSongFromPlaylist(playlistSongItem)
                    AllSongRepositoryManager.removeFavoriteSong(playlistSongItem)
                    AnalyticsTracker.instance.logEvent(
                        "playing_pg_unfav"
                    )
                }
            }
            // Reloads the playlists and posts the state event after either branch, so listeners
            // refresh whether the song was added or removed.
            libraryViewModel.forceReload(ReloadType.Playlists)
            EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappfavoritestatechanged"))
        }
    }

    /**
     * Empty and null parts are dropped: ("a", null) gives "a", (null, null) gives "", and ("a",
     * "b") gives "a  •  b".
     */
    fun joinInfo(part1: String?, part2: String?): String {
        if (part1.isNullOrEmpty()) {
            return if (part2.isNullOrEmpty()) "" else part2
        }
        if (part2.isNullOrEmpty()) {
            return part1
        }
        return "$part1  •  $part2"
    }

    /**
     * The FileProvider authority is the package name, so the provider must be declared under that
     * authority for getUriForFile to succeed.
     */
    fun createShareIntent(song: Song, context: Context): Intent {
        return try {
            Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        context,
                        context.applicationContext.packageName,
                        File(song.data)
                    )
                )
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setType("audio/*")
        } catch (e: IllegalArgumentException) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; an empty Intent is then returned in place of a share
            // intent.
            e.printStackTrace()
            Toast.makeText(
                context,
                "Could not share this file, I'm aware of the issue.",
                Toast.LENGTH_SHORT
            ).show()
            Intent()
        }
    }

    /**
     * Deletes one row per song through getSongUri, which can resolve to a video URI, so an id
     * missing from audio is deleted from video instead.
     */
    suspend fun deleteTracks(context: Context, showToast: Boolean, songs: List<Song>) {
        for (song in songs) {
            try {
                context.contentResolver.delete(
                    getSongUri(song.id),
                    null,
                    null
                )
            } catch (e: Exception) {
                // A failure on one song is reported and the loop goes on with the rest.
                ErrorUtils.handleError(e)
            }
        }
        // The toast counts every requested song, not only the rows that were actually removed.
        withContext(Dispatchers.Main) {
            if (showToast) {
                Toast.makeText(
                    context,
                    String.format(
                        context.getString(R.string.deleted_x_songs),
                        songs.size
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Walks the list in chunks; for three songs a single pass builds "_id IN (id0,id1,id2)". An
     * empty list skips everything, including the action callback.
     */
    fun deleteSongs(activity: FragmentActivity, songs: List<Song>, showToast: Boolean, songsRemoveUri: List<Uri>?, action: Runnable?) {
        val repository = inject<SongRepository>().value
        var movedUri = 0
        var y: StringBuilder
        val projection =
            arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DATA)

        // build the _id IN (...) selection in chunks of up to 100000 ids
        val songSize = songs.size
        var offset = 0
        while (offset < songSize) {
            y = StringBuilder()
            y.append(BaseColumns._ID + " IN (")
            var j = 0
            // Stops one short so that the last id of the chunk closes the bracket without a
            // trailing comma; j ends as the index of that last id within the chunk.
            while (j < 99999 && offset + j < songSize - 1) {
                y.append(songs[offset + j].id).append(",")
                j++
            }
            y.append(songs[offset + j].id).append(")")
            // Re-bases the URI index for each chunk, so the n-th cursor row of the chunk pairs
            // with songsRemoveUri[offset + n].
            movedUri = offset
            var denied = false
            try {
                val retCursor = activity.contentResolver.query(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Audio.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL)
                    else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    y.toString(),
                    null,
                    null
                )
                // Songs leave the play queue before their rows are deleted, while the ids can
                // still be resolved through the repository.
                if (retCursor != null) retCursor.use {
                    retCursor.moveToFirst()
                    // drop the songs from the play queue first
                    while (!retCursor.isAfterLast) {
                        MusicPlayerRemote.removeFromQueue(
                            repository.getSongById(
                                retCursor.getLong(BaseColumns._ID)
                            )
                        )
                        retCursor.moveToNext()
                    }
                    // The same selection string deletes the rows, so the cursor still holds the
                    // paths needed for removing the files afterwards.
                    activity.contentResolver.delete(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        y.toString(),
                        null
                    )

                    // remove the songs from local file system as well
                    retCursor.moveToFirst()
                    while (!retCursor.isAfterLast) {
                        // remove the file
                        val curPath = retCursor.getString(1)
                        // Passes the matching URI while songsRemoveUri still has entries for this
                        // position, and null after that.
                        ScopedStorageUtil.deleteFileWithUri(
                            activity,  curPath, if (songsRemoveUri != null && movedUri < songsRemoveUri.size) songsRemoveUri[movedUri++] else null
                        )
                        retCursor.moveToNext()
                    }
                    retCursor.close()
                }
            } catch (e: SecurityException) {
                ErrorUtils.handleError(e)
                // Marks the chunk as denied, which suppresses the toast but still runs the notify
                // and the callback below.
                denied = true
            }
            activity.contentResolver.notifyChange(
                Uri.parse("content://media"),
                null
            )
            // Called once per chunk, each time with the full list size rather than the chunk size.
            activity.runOnUiThread { onSongsDeleted(showToast && !denied, activity, songs.size, action) }
            // Moves past the ids consumed by this chunk: j + 1 ids, 100000 at most.
            offset += j + 1
        }
    }

    /**
     * Sends every id in one selection, deletes each file from disk, and removes a MediaStore row
     * only when deleting its file succeeded.
     */
    suspend fun deleteVideoTracks(
        context: Context,
        showToast: Boolean,
        videos: List<Video>
    ) {
        val projection = arrayOf(
            BaseColumns._ID, MediaStore.MediaColumns.DATA
        )
        val selection = StringBuilder()
        selection.append(BaseColumns._ID + " IN (")
        for (i in videos.indices) {
            selection.append(videos[i].id)
            if (i < videos.size - 1) {
                selection.append(",")
            }
        }
        selection.append(")")
        try {
            val c = context.contentResolver.query(
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection.toString(),
                null,
                null
            )
            if (c != null) {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val id = c.getInt(0)
                    val name = c.getString(1)
                    // Each catch advances the cursor itself so that one bad row does not stall the
                    // loop.
                    try { // File.delete can throw a security exception
                        val f = File(name)
                        if (f.delete()) {
                            try { // attempt to remove the file from media store
                                context.contentResolver
                                    .delete(
                                        ContentUris.withAppendedId(
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            id.toLong()
                                        ), null, null
                                    )
                            } catch (e: Exception) {
                                ErrorUtils.handleError(e)
                            }
                        } else {
                            Log.e("MusicUtils", "Failed to delete file $name")
                        }
                        c.moveToNext()
                    } catch (ex: SecurityException) {
                        c.moveToNext()
                    } catch (ex: NullPointerException) {
                        Log.e("MusicUtils", "Failed to find file $name")
                        c.moveToNext()
                    }
                }
                c.close()
            }
            // The toast reports videos.size whatever the number of files actually deleted.
            withContext(Dispatchers.Main) {
                if (showToast) {
                    Toast.makeText(
                        context,
                        String.format(
                            context.getString(R.string.deleted_x_videos), videos.size
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (ignored: SecurityException) {
        }
    }

    /**
     * Uses the same chunking and URI pairing as deleteSongs, but does not touch the play queue.
     */
    fun deleteVideos(
        activity: FragmentActivity,
        videos: List<Video>,
        showToast: Boolean,
        videosRemoveUri: List<Uri>?,
        action: Runnable?
    ) {
        val projection =
            arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DATA)
        var movedUri = 0
        var selection: StringBuilder

        // build the _id IN (...) selection in chunks of up to 100000 ids
        val videoSize = videos.size
        var offset = 0
        while (offset < videoSize) {
            selection = StringBuilder()
            selection.append(BaseColumns._ID + " IN (")
            var j = 0
            while (j < 99999 && offset + j < videoSize - 1) {
                selection.append(videos[offset + j].id).append(",")
                j++
            }
            selection.append(videos[offset + j].id).append(")")
            // Pairs the n-th cursor row of this chunk with videosRemoveUri[offset + n], as in
            // deleteSongs.
            movedUri = offset
            var denied = false
            try {
                val retCursor = activity.contentResolver.query(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Video.Media.getContentUri(
                        MediaStore.VOLUME_EXTERNAL)
                    else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection.toString(),
                    null,
                    null
                )
                if (retCursor != null) retCursor.use {
                    retCursor.moveToFirst()
                    while (!retCursor.isAfterLast) {
                        retCursor.getLong(BaseColumns._ID)
                        retCursor.moveToNext()
                    }
                    activity.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        selection.toString(),
                        null
                    )

                    // remove the videos as well
                    retCursor.moveToFirst()
                    while (!retCursor.isAfterLast) {
                        // remove the file
                        val curPath = retCursor.getString(1)
                        ScopedStorageUtil.deleteFileWithUri(
                            activity, curPath, if (videosRemoveUri != null && movedUri < videosRemoveUri.size) videosRemoveUri[movedUri++] else null
                        )
                        retCursor.moveToNext()
                    }
                    retCursor.close()
                }
            } catch (e: SecurityException) {
                ErrorUtils.handleError(e)
                denied = true
            }
            activity.contentResolver.notifyChange(
                Uri.parse("content://media"),
                null
            )
            // Runs once per chunk on the UI thread; a SecurityException only hides the toast.
            activity.runOnUiThread { onVideosDeleted(showToast && !denied, activity, videos.size, action) }
            offset += j + 1
        }
    }

    /**
     * Counts albums by grouping the artist's songs by album name; with 1 album and 12 songs it
     * picks R.string.album and R.string.songs around the formatted numbers.
     */
    fun getArtistInfo(context: Context, artist: Artist): String {
        val albumCount = AllSongRepositoryManager.groupSongsByAlbumName(artist.songs).size
        val songCount = artist.songCount

        val albums =
            if (albumCount == 1) context.resources.getString(R.string.album) else context.resources.getString(
                R.string.albums
            )
        val songs =
            if (songCount == 1) context.resources.getString(R.string.song) else context.resources.getString(
                R.string.songs
            )
        return formatNumber(albumCount) + " " + albums + " • " + formatNumber(songCount) + " " + songs
    }

    /**
     * Keeps the last three digits, so 2005 becomes 5 and 12 stays 12.
     */
    fun normalizeTrackNumber(trackNumber: Int) : Int {
        return trackNumber % 1000
    }

    /**
     * Unsynced lyrics from the audio tag win at once; synced tag lyrics are only a fallback that a
     * matching sidecar file can replace.
     */
    fun getLyrics(song: Song): String? {
        var lyrics: String? = null
        val file = File(song.data)
        // Any Exception or Error while reading the tag turns into "" so that the sidecar search
        // still runs.
        lyrics = try {
            val audioFile = AudioFileIO.read(file)
            audioFile.tagOrCreateDefault.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } catch (e: Error) {
            e.printStackTrace()
            ""
        }

        if (lyrics?.trim { it <= ' ' }?.isEmpty() == false) {
            if(!LyricsUtil.isSyncedLyrics(lyrics))
                return lyrics
        }

        // Searches only the track's own folder, not its subfolders.
        val dir = file.absoluteFile.parentFile
        if (dir != null && dir.exists() &&
            dir.isDirectory
        ){
            // For "track01.mp3" titled "Hello" this matches names such as "track01.lrc" or "Hello
            // (live).TXT", since the search ignores case.
            val format = ".*%s.*\\.(lrc|txt)"
            // Quoting keeps regex characters in the file name or title, such as brackets, from
            // breaking the pattern.
            val filename = Pattern.quote(SongFileUtils.stripExtension(file.name))
            val songtitle = Pattern.quote(song.title)

            val patterns: ArrayList<Pattern> = ArrayList()
            patterns.add(Pattern.compile(String.format(format, filename), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE))
            patterns.add(Pattern.compile(String.format(format, songtitle), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE))

            val filteredFiles = dir.listFiles { pathname -> matchesAnyPattern(patterns, pathname) }
            if (filteredFiles?.isNotEmpty() == true) {
                for (f in filteredFiles) {
                    try {
                        val suggestedLyrics = SongFileUtils.readFileToString(f)
                        if (suggestedLyrics != null && suggestedLyrics.trim { it <= ' ' }
                                .isNotEmpty()) {
                            // The first synced sidecar is returned at once; unsynced ones
                            // overwrite each other, so the last one in listFiles order is kept.
                            if(LyricsUtil.isSyncedLyrics(suggestedLyrics))
                                return suggestedLyrics
                            else
                                lyrics=suggestedLyrics
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return lyrics
    }

    fun getAlbumArtUri(paramInt: Long): Uri {
        val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
        return ContentUris.withAppendedId(sArtworkUri, paramInt)
    }

    /**
     * Gives the count text and the total length joined by joinInfo, for example 12 songs and
     * 125000 ms give the songs string plus "02:05".
     */
    fun getSongsSummary(context: Context, songs: List<Song>): String {
        // Get the total duration in milliseconds
        val totalDuration = getTotalDuration(songs)

        // Join the song count text and the formatted duration
        return joinInfo(getSongCountText(context, songs.size), formatDuration(totalDuration))
    }

    /**
     * Truncates to whole seconds: 125000 ms gives "02:05", and 3725000 ms gives 62 minutes, which
     * becomes "01:02:05".
     */
    fun formatDuration(durationMs: Long): String {
        // Calculate seconds, minutes, and hours
        val seconds = durationMs / 1000
        val minutes = seconds / 60
        val hours = minutes / 60

        // Format the duration based on hours
        return if (minutes < 60) {
            // Format as MM:SS if less than an hour
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60)
        } else {
            // Format as HH:MM:SS if an hour or more
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
        }
    }

    /**
     * Only a count of exactly 1 takes the singular string; 0 takes the plural.
     */
    fun getSongCountText(context: Context, songCount: Int): String {
        // Pluralize "song" based on the song count
        var songs = context.resources
            .getString(if (songCount == 1) R.string.song else R.string.songs)

        // Format the song count and append to the string
        return formatNumber(songCount) + " " + songs
    }

    /**
     * Returns null when the query gives no cursor, "" when there is no row or the query throws,
     * and otherwise the stored path from the first row.
     */
    fun getFilePathFromUri(context: Context, uri: Uri): String? {
        return try {
            val cursor =
            context.contentResolver
                .query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?: return null

            cursor.use { cursor.run {
            return if (moveToFirst()) {
                getString(0) }
            else {
                "" }
            }
            }
        } catch(e: Exception) {
            ""
        }
    }

    /**
     * Runs a query for each call; an id with no audio path resolves to the video collection URI
     * with the same id.
     */
    fun getSongUri(songId: Long): Uri {

        val baseUri =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  MediaStore.Audio.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL)
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        val baseUri1 = ContentUris.withAppendedId(baseUri, songId)
        return if (getFilePathFromUri(MainApplication.getInstance(), baseUri1).isNullOrEmpty()) {
            ContentUris.withAppendedId(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                songId
            )
        } else {
            baseUri1
        }
    }

    /**
     * Sum of durations in milliseconds, and 0 for an empty list.
     */
    fun getTotalDuration(songs: List<Song>): Long {
        // Sum the duration of all songs
        return songs.sumOf { it.duration }
    }

    /**
     * Builds the video content URI with no lookup, unlike getSongUri.
     */
    fun getVideoUri(songId: Long): Uri {
        val baseUri =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  MediaStore.Video.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        return ContentUris.withAppendedId(baseUri, songId)
    }
    /**
     * Zero and negative counts both show as "-".
     */
    fun formatCount(count: Int) : String{
        return when {
            count > 0 -> count.toString()
            else -> "-"
        }
    }
}
