package better.musicplayer.service

import better.musicplayer.MainApplication
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleChangeInternalTask() {
    val filteredSongs = AllSongRepositoryManager.filteredSongs
    // With no filtered songs there is nothing to report.
    if(filteredSongs.isEmpty()) return
    val allSongs = LibraryViewModel.getInstance().allSongs() as ArrayList<Song>
    // removeAll acts on the list allSongs() returned, leaving songs whose path is not in
    // filteredSongs (the library's copies differ in genre and plays). The notification is posted
    // on Main only if any remain.
    val known = filteredSongs.map { it.data }.toHashSet()
    allSongs.removeAll { it.data in known }
    withContext(Dispatchers.Main){
        if (allSongs.isNotEmpty()) {
            NotificationHelper.showNotification(MainApplication.getInstance(), allSongs, 1)
        }
    }
}
