package better.musicplayer.repository

import android.content.ContentResolver
import android.content.Context
import android.provider.BaseColumns
import android.provider.MediaStore
import better.musicplayer.model.Playlist
import better.musicplayer.model.Song

/**
 * The media store's playlists: the .m3u files the device indexed, each with its songs in play
 * order.
 */
class PlaylistRepository(private val contentResolver: ContentResolver) {

    /**
     * Every playlist, by name.
     */
    fun getPlaylists(): List<Playlist> = queryPlaylists(null, null)

    /**
     * The first playlist with this name, or Playlist.empty.
     */
    fun getPlaylist(name: String): Playlist =
        queryPlaylists(MediaStore.Audio.Playlists.NAME + " = ?", arrayOf(name)).firstOrNull() ?: Playlist.empty

    private fun queryPlaylists(selection: String?, values: Array<String>?): List<Playlist> {
        val playlists = ArrayList<Playlist>()
        contentResolver.query(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            arrayOf(BaseColumns._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATA),
            selection, values, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                playlists.add(
                    Playlist(id, cursor.getString(1) ?: "", cursor.getString(2) ?: "", getPlaylistSongs(contentResolver, id))
                )
            }
        }
        return playlists
    }

    companion object {
        @JvmStatic
        fun getPlaylistSongs(context: Context, playlistId: Long): List<Song> =
            getPlaylistSongs(context.contentResolver, playlistId)

        /**
         * The members in play order. The projection is the song one with the member's audio_id in
         * place of its own _id, so each Song carries the media store id of the song.
         */
        private fun getPlaylistSongs(contentResolver: ContentResolver, playlistId: Long): List<Song> {
            val projection = RealSongRepository.BASE_PROJECTION.clone()
            projection[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID
            val cursor = contentResolver.query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                projection, RealSongRepository.BASE_SELECTION, null,
                MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER
            )
            return RealSongRepository.readSongs(cursor)
        }
    }
}
