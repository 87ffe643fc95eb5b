package app.song.convert

/**
 * The OutMediaEntity table: songs played from outside the library, newest first. Implemented by
 * dao.CoverDao2Impl.
 */
interface CoverDao2 {
    fun insertOutMedia(song: SongInfo)

    fun findOutMedia(): List<SongInfo>

    fun deleteOutMedia(data: String)
}
