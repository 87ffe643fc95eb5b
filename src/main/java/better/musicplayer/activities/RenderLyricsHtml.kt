/*
 * Scans a parsed page for divs with one exact class and shows the HTML each holds before a marker
 * in the activity's WebView. For each match it turns on JavaScript, blocks link navigation, adds a
 * bridge named android and loads the cleaned fragment, so the last matching div wins.
 */
package better.musicplayer.activities

import android.webkit.WebView
import android.webkit.WebViewClient
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.safety.Safelist

fun renderLyricsHtml(document: Document?, activity: LyricsOnlineSearchActivity) {
    // Takes the first body element; a null document throws here.
    val elements = document!!.select("body")[0].select("div")
    for (element in elements) {
        // className() compares the whole class attribute, so a div with extra classes is skipped.
        if ("xaAUmb" == element.className()) {
            val text = element.html()
            if (text.isNotEmpty()) {
                val binding = activity.binding
                binding.jsoupWebView.settings.javaScriptEnabled = true
                binding.jsoupWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        url: String
                    ): Boolean {
                        // Returning true keeps this WebView on the loaded lyrics fragment and does
                        // not follow links.
                        return true
                    }
                }
                binding.jsoupWebView.addJavascriptInterface(
                    LyricsJavascriptInterface(activity),
                    "android"
                )
                // Only the part of the lyrics block before this marker is shown
                val bh = "<div jsname=\"IspWMb\""
                val index = text.indexOf(bh)
                // A missing marker (-1) or one at position 0 loads nothing.
                if (index > 0) {
                    // relaxed() keeps formatting tags but strips scripts and event attributes.
                    val lyricsHtml = Jsoup.clean(text.substring(0, index), Safelist.relaxed())
                    binding.jsoupWebView.loadDataWithBaseURL(null, lyricsHtml, "text/html", "utf-8", null)
                }
            }
        }
    }
}
