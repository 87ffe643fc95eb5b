/*
 * Decides how the lyrics panel loads for a song. A non-empty file is parsed on the IO dispatcher
 * through parseAndShowLrc. A missing or empty file starts a fetch or a search prompt when fetching
 * is allowed. Otherwise the empty panel is shown with every content view hidden. Cancellation is
 * rethrown, and any other exception is logged before falling back to the empty panel.
 */
package better.musicplayer.fragments.player

import better.musicplayer.util.NetworkUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import extensions.ViewUtils
import android.util.Log
import kotlinx.coroutines.CancellationException

suspend fun loadLRCLyrics(fragment: SyncedLyricsFragment, file: File?, isAllowFetch: Boolean) {
    try {
        val binding = fragment.getBindingOf()
        // A file that exists but has length 0 is treated like a missing one, so it goes to the
        // fetch or empty branches.
        if (file?.exists() == true && file.length() > 0) {
            fragment.updateLyricsPanel(false)
            ViewUtils.hide(binding.llNetwork)
            ViewUtils.hide(binding.progressBar)
            ViewUtils.hide(binding.rlPlay)
            // Only the parsing runs on IO, because parseAndShowLrc switches back to Main itself
            // before touching views.
            withContext(Dispatchers.IO) {
                parseAndShowLrc(fragment, file, isAllowFetch = isAllowFetch)
            }
        } else if (isAllowFetch) {//如果没有歌词字幕，但是可以拉取
            if (NetworkUtil.isNetworkAvailable(fragment.requireContext())) {
                fragment.setPendingSearch(false)
                binding.txtLyrics.text = ""
                // If either name is null, this branch does nothing beyond clearing the text and
                // the pending flag.
                if (fragment.getArtistName() != null && fragment.getSongTitle() != null) {
                    // A fetch starts when network lyrics are enabled or Wi-Fi is connected.
                    // Otherwise a visible fragment prompts at once, and a hidden one records a
                    // pending search instead.
                    if (fragment.isNetworkLyricsEnabled() || NetworkUtil.isWifiConnected(fragment.requireContext())) {
                        fragment.fetchLyrics(
                            fragment.getCurrentSong(),
                            fragment.getArtistName()!!,
                            fragment.getSongTitle()!!
                        )
                    } else {
                        if (fragment.userVisibleHint) {
                            fragment.promptLyricsSearch()
                        } else {
                            fragment.setPendingSearch(true)
                        }
                    }
                }
            } else {
                fragment.updateNoNetworkState(true)
            }
        } else {
            fragment.updateLyricsPanel(true)
            ViewUtils.hide(binding.lyricsView)
            ViewUtils.hide(binding.nomalLyricsContainer)
            ViewUtils.hide(binding.llNetwork)
            ViewUtils.hide(binding.progressBar)
            ViewUtils.hide(binding.rlPlay)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // failures while loading lyrics are logged and the empty panel is shown
        Log.e("SyncedLyrics", "Failed to load lyrics", e)
        // Wrapped so that a second failure while resetting the panel is discarded rather than
        // escaping the catch.
        runCatching { fragment.updateLyricsPanel(true) }
    }
}
