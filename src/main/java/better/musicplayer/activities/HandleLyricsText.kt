/*
 * Parses fetched HTML as a body fragment, then renders it on the main dispatcher.
 */
package better.musicplayer.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

suspend fun handleLyricsText(html: String?, activity: LyricsOnlineSearchActivity) {
    val doc = html?.let { Jsoup.parseBodyFragment(it) }
    // WebView calls must run on the main thread.
    withContext(Dispatchers.Main) {
        renderLyricsHtml(doc, activity)
    }
}
