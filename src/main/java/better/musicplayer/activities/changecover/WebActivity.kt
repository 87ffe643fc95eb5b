/*
 * Shows a web image search for a new cover and offers the tapped result image in a dialog.
 * onCreate reads the search text and type from the "coverPath" preferences, adds the album-cover
 * word for album and song types, and loads the search in a WebView, or shows a no-network panel
 * instead. SearchWebViewClient times each page between start and finish and logs that time for
 * image-search pages that loaded without error. It also intercepts result links and pulls the
 * image address out of them. The companion helpers handle the retry button, pull-to-refresh and
 * the refresh gesture check.
 */
package better.musicplayer.activities.changecover

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.WebCoverDialog
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NetworkUtil
import toast.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.tools.AttrsUtils
import kotlin.jvm.internal.Ref
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager
import extensions.ViewUtils
import analytics.Analytics

class WebActivity : AbsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_web)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        val webView: WebView = findViewById(R.id.webView)
        val swipeLayout: SwipeRefreshLayout = findViewById(R.id.swipeLayout)
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        val hasNetWork: Boolean = NetworkUtil.isNetworkAvailable(this)
        val networkLayout: LinearLayout = findViewById(R.id.ll_network)
        val openNetwork: TextView = findViewById(R.id.open_network)
        val coverSearchType: SharedPreferences = AppPrefs.getPrefs("coverPath")
        // A shared holder lets the retry listener load the same search text that onCreate builds
        // here.
        val urlRef = Ref.ObjectRef<String?>()
        urlRef.element = coverSearchType.getString("searchValue", "")
        val type: String? = coverSearchType.getString("searchType", "")
        // A null or other type leaves the text unchanged; for "album", "Abbey Road" becomes "Abbey
        // Road" followed by a space and the album_cover string.
        if (type.equals("album") || type.equals("song") || type.equals("songTag")
        ) {
            urlRef.element =
                "${urlRef.element} ${resources.getString(R.string.album_cover)}"
        }
        val onClickListener = View.OnClickListener { clickedView ->
            retrySearch(this, networkLayout, swipeLayout, webView, urlRef, clickedView)
        }
        openNetwork.setOnClickListener(onClickListener)
        // Only one of the two panels is visible at a time; the open_network button can later swap
        // them through retrySearch.
        if (!hasNetWork) {
            ViewUtils.showView(networkLayout)
            ViewUtils.hideView(swipeLayout)
        } else {
            ViewUtils.hideView(networkLayout)
            ViewUtils.showView(swipeLayout)
        }
        FontUtils.applyFontScale(16, findViewById(R.id.no_network) as TextView)
        FontUtils.applyFontScale(16, findViewById(R.id.check_network) as TextView)
        FontUtils.applyFontScale(15, findViewById(R.id.open_network) as TextView)

        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = false

        webView.webChromeClient = ProgressChromeClient(swipeLayout, progressBar)
        // Only onReceivedError sets this flag and onPageStarted clears it, so an error stops
        // only the page it occurred on from logging a search time.
        val errorFlag = Ref.BooleanRef()
        // onPageStarted writes this start time and onPageFinished reads it to compute the search
        // duration.
        val startTime = Ref.LongRef()
        webView.webViewClient = SearchWebViewClient(errorFlag, this, startTime)

        // Uri.encode percent-encodes the query, so a space in the search text becomes %20.
        webView.loadUrl("https://www.google.com/search?tbm=isch&q=${Uri.encode(urlRef.element)}")
        swipeLayout.setColorSchemeColors(AttrsUtils.getTypeValueColor(this, R.attr.colorAccent))
        swipeLayout.setOnRefreshListener({ reloadPage(webView) })
        // Pull-to-refresh starts only when the page is scrolled to its top.
        swipeLayout.setOnChildScrollUpCallback({ parent: SwipeRefreshLayout, child: View? ->
            canChildScrollUp(
                webView,
                parent
            )
        })
    }

    class SearchWebViewClient(
        private val errorFlag: Ref.BooleanRef,
        private val activity: WebActivity,
        private val startTime: Ref.LongRef
    ) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (!errorFlag.element) {
                if (url.contains("tbm=isch")) {
                    // Integer division gives whole seconds, e.g. 2500 ms becomes 2.
                    val durationValue = (System.currentTimeMillis() - startTime.element) / 1000
                    val searchTime = Analytics.formatDuration(durationValue)
                    Analytics.getInstance()
                        .logEventWithParam("change_cover_web_result", "search_time", searchTime)
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            startTime.element = System.currentTimeMillis()
            errorFlag.element = false

            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            errorFlag.element = true
            Analytics.getInstance().logEvent("change_cover_web_failed")
            super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // A result link that contains both "imgurl" and "imgrefurl" splits on "url" into at
            // least three parts.
            val urls = url.split("url")
            // result links carry the image address between "imgurl=" and "&imgrefurl="
            if (urls.size > 2 && url.contains("imgurl") && url.indexOf("imgurl=") >= 0 &&
                url.lastIndexOf("&imgrefurl=") >= url.indexOf("imgurl=") + 7
            ) {
                var str = url.substring(url.indexOf("imgurl=") + 7, url.lastIndexOf("&imgrefurl="))
                // "%25" is decoded last, so "%253D" becomes "%3D" rather than "=".
                str = str.replace("%3D", "=").replace("%26", "&").replace("%25", "%")
                val dialog = WebCoverDialog(activity, EmptyDialogListener())
                dialog.show(str)
            }
            // Any link that contains "url" at least twice is consumed and never loaded, whether or
            // not a dialog was shown.
            return if (urls.size > 2) true else super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * The dialog's confirm and cancel actions do nothing further in this activity.
     */
    class EmptyDialogListener : DialogCallback {
        override fun onConfirm() {
        }

        override fun onCancel() {
        }
    }
    companion object {
        /**
         * Re-checks the network at click time; on success it swaps the panels and loads the same
         * search URL, otherwise it shows a toast and leaves the panels as they are.
         */
        private fun retrySearch(
            activity: WebActivity,
            networkLayout: LinearLayout,
            swipeLayout: SwipeRefreshLayout,
            webView: WebView,
            urlRef: Ref.ObjectRef<String?>,
            clickedView: View
        ) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                ViewUtils.hideView(networkLayout)
                ViewUtils.showView(swipeLayout)
                webView.loadUrl("https://www.google.com/search?tbm=isch&q=${Uri.encode(urlRef.element)}")
            } else {
                ToastUtil.show(activity, R.string.check_your_network_and_retry)
            }
        }

        private fun canChildScrollUp(
            webView: WebView,
            parent: SwipeRefreshLayout
        ): Boolean {
            // A positive scrollY means the page is not at its top, which keeps the refresh gesture
            // from starting.
            return webView.scrollY > 0
        }

        private fun reloadPage(webView: WebView) {
            webView.reload()
        }
    }
}
