package app.menu

/**
 * A row of the sortable lists (songs, albums, artists, folders, videos, playlists): what the
 * comparators sort on, and the index letter and sort key they store on it.
 */
interface ListItem {
    val name: String
    val artist: String
    val album: String
    val count: Int
    val sortDate: Long
    val sortYear: Int
    var letter: String
    var titleCopy: String
}
