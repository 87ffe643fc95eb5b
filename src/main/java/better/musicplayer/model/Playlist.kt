package better.musicplayer.model

/**
 * A playlist of the media store: an .m3u file the device indexed, with the songs it lists.
 */
data class Playlist(
    val id: Long,
    val name: String,
    val path: String,
    val songs: List<Song>
) {
    companion object {
        /**
         * Stands for "no such playlist": id -1, no path and no songs.
         */
        val empty = Playlist(-1, "", "", emptyList())
    }
}
