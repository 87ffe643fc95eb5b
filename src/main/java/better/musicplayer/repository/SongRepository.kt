package better.musicplayer.repository

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.MediaStore.Audio.AudioColumns
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore

/**
 * The media store's songs.
 */
interface SongRepository {
    /** Every song, the hidden ones too, by title. */
    fun getAllSongs(): List<Song>

    /** Every song, the hidden ones too, by title. */
    fun getSongList(): List<Song>

    /** The library: every song outside the hidden folders, by title. */
    fun getFavoriteSongs(): List<Song>

    /** Every song, the hidden ones too, the last added first. */
    fun getRecentSongs(): List<Song>

    /** The song with this media store id, or Song.EMPTY_SONG. */
    fun getSongById(songId: Long): Song
}

class RealSongRepository(private val context: Context) : SongRepository {

    override fun getAllSongs(): List<Song> = getSongs(makeSongCursor(null, null, ignoreBlacklist = true))

    override fun getSongList(): List<Song> = getAllSongs()

    override fun getFavoriteSongs(): List<Song> = getSongs(makeSongCursor(null, null))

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
         * it.
         */
        @JvmStatic
        fun readSongs(cursor: Cursor?): List<Song> {
            val songs = ArrayList<Song>()
            cursor?.use {
                while (it.moveToNext()) {
                    songs.add(
                        Song(
                            it.getLong(0), it.getString(1) ?: "", it.getInt(2), it.getInt(3), it.getLong(4),
                            it.getLong(13), it.getString(5), it.getLong(6), it.getLong(7), it.getString(8) ?: "",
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
