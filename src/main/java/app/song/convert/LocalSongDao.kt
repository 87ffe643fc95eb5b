package app.song.convert

import better.musicplayer.db.SongEntity

/**
 * The SongEntity table: each song's stored tags and play counts, keyed by path. Implemented by
 * better.musicplayer.db.SongDao.
 */
interface LocalSongDao {
    fun insertSongs(songs: List<SongEntity>)

    fun insertSong(song: SongEntity)

    fun allSongs(): List<SongEntity>
}
