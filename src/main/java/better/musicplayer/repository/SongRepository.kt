package better.musicplayer.repository

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.MediaStore.Audio.AudioColumns
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.PrefsListStore

/**
 * The media store's songs.
 */
interface SongRepository {
    /** The hidden songs: those under a path of the blacklist, by title. */
    fun getAllSongs(): List<Song>

    /** The songs outside the blacklist that the duration filter leaves out, by title. */
    fun getSongList(): List<Song>

    /**
     * The library: every song outside the blacklist that the duration filter keeps or that was
     * unhidden from it (the saved filter_song_list), by title.
     */
    fun getFavoriteSongs(): List<Song>

    /** Every song, the hidden ones too, the last added first. */
    fun getRecentSongs(): List<Song>

    /** The song with this media store id, or Song.EMPTY_SONG. */
    fun getSongById(songId: Long): Song
}

class RealSongRepository(private val context: Context) : SongRepository {

    override fun getAllSongs(): List<Song> {
        val hidden = BlacklistStore.getInstance(context).paths
        return getSongs(makeSongCursor(null, null, ignoreBlacklist = true)).filter { song ->
            hidden.any { song.data.startsWith(it) }
        }
    }

    override fun getSongList(): List<Song> =
        getSongs(makeSongCursor(null, null)).filter { it.duration < PreferenceUtil.filterSong * 1000L }

    override fun getFavoriteSongs(): List<Song> {
        val unhidden = PrefsListStore(context, "filter_song_list").loadSongs("filter_song_list").map { it.data }
        return getSongs(makeSongCursor(null, null)).filter {
            it.duration >= PreferenceUtil.filterSong * 1000L || it.data in unhidden
        }
    }

    override fun getRecentSongs(): List<Song> =
        getSongs(makeSongCursor(null, null, AudioColumns.DATE_ADDED + " DESC", ignoreBlacklist = true))

    override fun getSongById(songId: Long): Song =
        getSongs(makeSongCursor(BaseColumns._ID + " = ?", arrayOf(songId.toString()), ignoreBlacklist = true))
            .firstOrNull() ?: Song.EMPTY_SONG

    fun getSongs(cursor: Cursor?): List<Song> = readSongs(cursor)

    /**
     * Music files matching the selection, with the paths of the hidden folders and songs left out
     * unless ignoreBlacklist is set.
     */
    @JvmOverloads
    fun makeSongCursor(
        selection: String?,
        selectionValues: Array<String>?,
        sortOrder: String = AudioColumns.TITLE_KEY,
        ignoreBlacklist: Boolean = false
    ): Cursor? {
        var where = BASE_SELECTION + if (selection.isNullOrEmpty()) "" else " AND ($selection)"
        val values = ArrayList<String>()
        selectionValues?.let { values.addAll(it) }
        if (!ignoreBlacklist) {
            for (path in BlacklistStore.getInstance(context).paths) {
                where += " AND " + AudioColumns.DATA + " NOT LIKE ?"
                values.add("$path%")
            }
        }
        return try {
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, BASE_PROJECTION, where, values.toTypedArray(), sortOrder
            )
        } catch (e: SecurityException) {
            null
        }
    }

    companion object {
        /**
         * Reads every row of a cursor made with BASE_PROJECTION (the id column first), and closes
         * it. DATE_MODIFIED comes in seconds; Song.dateModified holds milliseconds.
         */
        @JvmStatic
        fun readSongs(cursor: Cursor?): List<Song> {
            val songs = ArrayList<Song>()
            cursor?.use {
                while (it.moveToNext()) {
                    songs.add(
                        Song(
                            it.getLong(0), it.getString(1) ?: "", it.getInt(2), it.getInt(3), it.getLong(4),
                            it.getLong(13), it.getString(5), it.getLong(6) * 1000, it.getLong(7), it.getString(8) ?: "",
                            it.getLong(9), it.getString(10) ?: "", it.getString(11), it.getString(12), null,
                            0, 0, dateAdded = it.getLong(14)
                        )
                    )
                }
            }
            return songs
        }

        const val BASE_SELECTION = AudioColumns.IS_MUSIC + " = 1 AND " + AudioColumns.TITLE + " != ''"

        val BASE_PROJECTION = arrayOf(
            BaseColumns._ID, AudioColumns.TITLE, AudioColumns.TRACK, AudioColumns.YEAR, AudioColumns.DURATION,
            AudioColumns.DATA, AudioColumns.DATE_MODIFIED, AudioColumns.ALBUM_ID, AudioColumns.ALBUM,
            AudioColumns.ARTIST_ID, AudioColumns.ARTIST, AudioColumns.COMPOSER, AudioColumns.ALBUM_ARTIST,
            AudioColumns.SIZE, AudioColumns.DATE_ADDED
        )
    }
}
