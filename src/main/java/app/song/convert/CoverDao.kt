package app.song.convert

/**
 * The CoverEntity table: the cover file chosen for a song or album, keyed by pinKey. Implemented
 * by dao.CoverDaoImpl.
 */
interface CoverDao {
    fun insertCover(cover: PinKeyPair)

    fun allCovers(): List<PinKeyPair>
}
