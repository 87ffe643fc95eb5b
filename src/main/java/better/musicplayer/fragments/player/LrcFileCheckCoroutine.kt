/*
 * Returns quietly when the fragment's lrc file exists; otherwise it runs lrcNullResultCoroutine on
 * the main dispatcher.
 */
package better.musicplayer.fragments.player

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SyncedLyricsFragment.lrcFileCheckCoroutine() {
    val lrcFile = lrcFile
    if (lrcFile != null && lrcFile.exists()) {
        return
    }
    withContext(Dispatchers.Main) { lrcNullResultCoroutine() }
}
