/*
 * Logs the null-lrc event, hides the progress bar and both lyrics views, and calls
 * updateLyricsPanel with true.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import extensions.hide

internal suspend fun SyncedLyricsFragment.lrcNullResultCoroutine() {
    Analytics.getInstance().logEvent("lrc_parse_lrc_null")
    binding.progressBar.hide()
    updateLyricsPanel(true)
    binding.lyricsView.hide()
    binding.nomalLyricsContainer.hide()
}
