package better.musicplayer.db

/**
 * A row of the PlaylistSong table: the song at path data belongs to playlist playListId. Rows keep
 * their insertion order through the generated id.
 */
data class PlaylistSong(val id: Long = 0, val playListId: Long, val data: String)
