/*
 * Chooses what the lyrics panel shows. It uses the timed lyrics view when any LRC line was parsed,
 * and the plain text container when only untimed text exists. Otherwise it repeats loadLRCLyrics's
 * fetch, prompt and no-network handling. Analytics events are logged only while the fragment is
 * visible.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import better.musicplayer.lyrics.LrcLine
import better.musicplayer.util.NetworkUtil
import extensions.ViewUtils

fun showLrcOrText(
    fragment: SyncedLyricsFragment,
    lrcLines: List<LrcLine>,
    lrcText: String,
    isAllowFetch: Boolean
) {
    val binding = fragment.getBindingOf()
    if (lrcLines.size != 0) {
        ViewUtils.show(binding.lyricsView)
        ViewUtils.hide(binding.nomalLyricsContainer)
        // setLrc receives the raw file text, not the parsed lrcLines list.
        binding.lyricsView.setLrc(lrcText)
        if (fragment.userVisibleHint) {
            Analytics.getInstance().logEvent("lrc_pg_show_with_lrc")
        }
    } else if (lrcLines.isEmpty() && lrcText.trim().isNotEmpty()) {
        // Resets the scroll so the new text starts at the top instead of keeping the previous
        // offset.
        binding.nomalLyricsContainer.scrollTo(0, 0)
        ViewUtils.hide(binding.lyricsView)
        ViewUtils.show(binding.nomalLyricsContainer)
        binding.txtLyrics.text = lrcText
        if (fragment.userVisibleHint) {
            Analytics.getInstance().logEvent("lrc_pg_show_with_txt")
        }
    } else if (isAllowFetch) {//如果没有歌词字幕，但是可以拉取
        if (NetworkUtil.isNetworkAvailable(fragment.requireContext())) {
            fragment.setPendingSearch(false)
            binding.txtLyrics.text = ""
            if (fragment.getArtistName() != null && fragment.getSongTitle() != null) {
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
    }
}
