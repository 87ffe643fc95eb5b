/*
 * After each page load finishes, a script URL passes the page body's visible text to the bridge's
 * onGetText.
 */
package better.musicplayer.fragments.player

import android.webkit.WebView
import android.webkit.WebViewClient

class InnerTextWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        view.loadUrl(
            "javascript:window.android.onGetText(" +
                "document.body.innerText);"
        )
    }
}
