package better.musicplayer.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.YoutubeSearchBinding
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.helper.MusicPlayerRemote
import extensions.ViewUtils

/**
 * The YouTube search page for a song, an artist or the search text ("extra_query"), in a web view.
 * Music that was playing ("isPlay") is paused while the page is open and resumed when it closes.
 */
class YoutubeOnlineSearchActivity : AbsBaseActivity() {
    private lateinit var binding: YoutubeSearchBinding
    private var resumeOnClose = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = YoutubeSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val query = intent.getStringExtra("extra_query").orEmpty()
        resumeOnClose = intent.getBooleanExtra("isPlay", false)
        if (resumeOnClose) MusicPlayerRemote.pausePlaying()

        binding.toolbar.title = query
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.closeView.setOnClickListener { finish() }

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // Links open inside the page rather than in another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                if (newProgress >= 100) ViewUtils.hide(binding.progressBar) else ViewUtils.show(binding.progressBar)
            }
        }
        binding.webView.loadUrl(SEARCH_URL + Uri.encode(query))
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        binding.webView.destroy()
        if (resumeOnClose) MusicPlayerRemote.resumePlaying()
        super.onDestroy()
    }

    private companion object {
        const val SEARCH_URL = "https://m.youtube.com/results?search_query="
    }
}
