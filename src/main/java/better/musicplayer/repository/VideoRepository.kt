/*
 * Reads every video from the media store's external volume in one query with no selection, newest
 * modification first, into Video objects. A null cursor yields an empty list, and use closes the
 * cursor after the loop.
 */
package better.musicplayer.repository

import android.content.Context
import android.provider.BaseColumns
import android.provider.MediaStore
import better.musicplayer.model.Video

/**
 * The media store's videos.
 */
interface VideoRepository {
    fun getVideos(): List<Video>
}

class RealVideoRepository(private val context: Context) : VideoRepository {

    /**
     * Newest first. A video without a resolution gets "".
     */
    override fun getVideos(): List<Video> {
        val videos = ArrayList<Video>()
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                BaseColumns._ID, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.RESOLUTION
            ),
            null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                videos.add(
                    Video(
                        cursor.getLong(0), cursor.getString(1) ?: "", cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getLong(5), 0, cursor.getString(6) ?: ""
                    )
                )
            }
        }
        return videos
    }
}
