/*
 * Drops the result when the fragment's lrc file exists; otherwise it applies the holder on the
 * main dispatcher.
 */
package better.musicplayer.fragments.player

import better.musicplayer.bean.TextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SyncedLyricsFragment.lrcResultCheckCoroutine(
    lrcResult: TextHolder
) {
    val lrcFile = lrcFile
    if (lrcFile != null && lrcFile.exists()) {
        return
    }
    withContext(Dispatchers.Main) {
        // The labelled this passes the fragment, not the scope that withContext provides.
        lrcResult.lrcResultApplyCoroutine(this@lrcResultCheckCoroutine)
    }
}
