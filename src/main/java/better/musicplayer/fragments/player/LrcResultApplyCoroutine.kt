/*
 * Always logs an event, then acts only when the holder's text equals the fragment's current song
 * title; any other text leaves the UI untouched.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import better.musicplayer.bean.TextHolder
import extensions.hide

internal suspend fun TextHolder.lrcResultApplyCoroutine(fragment: SyncedLyricsFragment) {
    val lrcResultSong = text
    Analytics.getInstance().logEvent("lrc_parse_lrc_null")
    if (lrcResultSong == fragment.songTitle) {
        fragment.binding.progressBar.hide()
        // Visible fragment: hide both lyrics views and reopen song search. Not visible: only
        // update the panel.
        if (fragment.userVisibleHint) {
            fragment.binding.lyricsView.hide()
            fragment.binding.nomalLyricsContainer.hide()
            fragment.reopenSongSearchDialog()
        } else {
            fragment.updateLyricsPanel(true)
        }
    }
}
