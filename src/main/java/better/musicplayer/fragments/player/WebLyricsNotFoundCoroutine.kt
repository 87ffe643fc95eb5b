/*
 * Reacts to a failed web lyrics fetch, using currentLine as a failure counter that grows by one on
 * each call.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import extensions.hide

internal suspend fun SyncedLyricsFragment.webLyricsNotFoundCoroutine() {
    binding.progressBar.hide()
    // Only the first failure triggers another fetch
    if (currentLine == 0) {
        // Example: when currentLine is 0 this refetches and the counter becomes 1, so the next
        // failure takes the else branch. The !! throws if artistName or songTitle is null.
        fetchWebLyrics(
            song,
            artistName!!,
            songTitle!!
        )
    } else {
        updateLyricsPanel(true)
        binding.lyricsView.hide()
        binding.nomalLyricsContainer.hide()
    }
    Analytics.getInstance().logEvent("lrc_parse_web_not_found")
    currentLine++
}
