package better.musicplayer.activities.changecover

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Shows a page's loading progress in the bar; once the page has loaded, the bar goes and the
 * pull-to-refresh spinner stops.
 */
class ProgressChromeClient(
    private val swipeLayout: SwipeRefreshLayout,
    private val progressBar: ProgressBar,
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressBar.progress = newProgress
        if (newProgress >= 100) {
            progressBar.visibility = View.GONE
            swipeLayout.isRefreshing = false
        } else {
            progressBar.visibility = View.VISIBLE
        }
    }
}
