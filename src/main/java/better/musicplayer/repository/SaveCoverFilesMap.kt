/*
 * Passes a PinKeyPair to the shared LibraryViewModel instance and suspends until addPlaylistEntity
 * returns.
 */
package better.musicplayer.repository

import app.song.convert.PinKeyPair
import better.musicplayer.fragments.LibraryViewModel

suspend fun saveCoverFilesMap(pinKeyPair: PinKeyPair) {
    LibraryViewModel.instance().addPlaylistEntity(pinKeyPair)
}
