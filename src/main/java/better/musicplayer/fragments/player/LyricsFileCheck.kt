/*
 * Returns at once when the lyrics file exists and is non-empty. Otherwise it clears the no-network
 * state, then fetches lyrics or prompts for a search, depending on the network lyrics setting and
 * Wi-Fi.
 */
package better.musicplayer.fragments.player

import better.musicplayer.util.NetworkUtil
import java.io.File

fun checkLyricsFile(fragment: SyncedLyricsFragment, file: File?) {
    val isLyricsExists = file?.exists() == true && (file.length() > 0)
    if (isLyricsExists) return

    fragment.updateNoNetworkState(false)

    if (!fragment.isNetworkLyricsEnabled() && !NetworkUtil.isWifiConnected(fragment.requireContext())) {
        if (fragment.userVisibleHint) {
            fragment.promptLyricsSearch()
        } else {
            fragment.setPendingSearch(true)
        }
    } else {
        // Unlike loadLRCLyrics, this does not check the names for null first, so a null artist or
        // title throws here.
        fragment.fetchLyrics(
            fragment.getCurrentSong(),
            fragment.getArtistName()!!,
            fragment.getSongTitle()!!
        )
    }
}
