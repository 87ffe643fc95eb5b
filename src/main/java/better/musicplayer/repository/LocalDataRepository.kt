package better.musicplayer.repository

/**
 * Data kept on the device outside the media store and Room. Implemented by
 * RealLocalDataRepository, which holds nothing yet.
 */
interface LocalDataRepository
