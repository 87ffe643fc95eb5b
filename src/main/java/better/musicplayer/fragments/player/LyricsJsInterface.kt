/*
 * Script bridge object; each onGetText call saves the received text under the bean's song and the
 * URL given at construction.
 */
package better.musicplayer.fragments.player

import android.webkit.JavascriptInterface
import better.musicplayer.bean.LyricsBean

class LyricsJsInterface(
    private val fragment: SyncedLyricsFragment,
    private val lyricsBean: LyricsBean,
    private val lyricsUrl: String
) {

    /**
     * Without this annotation, page script cannot call the method.
     */
    @JavascriptInterface
    fun onGetText(text: String?) {
        fragment.saveLyrics(
            lyricsBean.song,
            text,
            lyricsUrl
        )
    }
}
