/*
 * Hands the finished page's full HTML markup to the script bridge's onGetText, at most once for
 * each shared flag.
 */
package better.musicplayer.fragments.player

import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.jvm.internal.Ref

class DocumentTextWebViewClient(private val loaded: Ref.BooleanRef) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!loaded.element) {
            view?.loadUrl(
                "javascript:window.android.onGetText(document.getElementsByTagName('html')[0].innerHTML+'');"
            )
            // The flag is the caller's reference, so setting it stops later page loads from
            // sending the markup again.
            loaded.element = true
        }
    }
}
