/*
 * Orders playlists by their playlist entity's createTime in ascending order, so the oldest comes
 * first.
 */
package better.musicplayer.repository

import better.musicplayer.db.PlaylistWithSongs

class PlaylistCreateTimeComparator : Comparator<PlaylistWithSongs> {
    override fun compare(o1: PlaylistWithSongs, o2: PlaylistWithSongs): Int {
        return compareValues(o1.playlistEntity.createTime, o2.playlistEntity.createTime)
    }
}
