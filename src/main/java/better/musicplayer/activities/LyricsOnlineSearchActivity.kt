package better.musicplayer.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import app.binding.LyricsSearchBinding
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.fragments.player.DocumentTextWebViewClient
import better.musicplayer.model.Song
import better.musicplayer.util.HtmlUtils
import extensions.hide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Searches the web for a song's lyrics: the results page is shown, the lyrics block it holds is
 * cut out and shown below it, and the import button saves that text as the song's lyrics file.
 * Extras: "extra_song" (the song), "song_name" and "song_artist" (the search words).
 */
class LyricsOnlineSearchActivity : AbsBaseActivity() {

    lateinit var binding: LyricsSearchBinding
    lateinit var song: Song

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LyricsSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        song = intent.getParcelableExtra("extra_song") ?: run {
            finish()
            return
        }
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.closeButton.setOnClickListener { finish() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.addJavascriptInterface(PageHtmlInterface(), "android")
        binding.importFileButton.setOnClickListener {
            binding.jsoupWebView.loadUrl("javascript:window.android.onGetText(document.body.innerText);")
        }
        val query = listOfNotNull(intent.getStringExtra("song_name"), intent.getStringExtra("song_artist"))
            .joinToString(" ")
        binding.lyricsUpdateEditor.setText(query)
        binding.lyricsUpdateEditor.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(view.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        search(query)
    }

    private fun search(query: String) {
        binding.progressBar.visibility = android.view.View.VISIBLE
        binding.webView.webViewClient = DocumentTextWebViewClient(Ref.BooleanRef())
        binding.webView.loadUrl(
            HtmlUtils.escapeHashAndAmpersand("https://www.google.com/search?q=" + "$query lyrics".replace(" ", "+"))
        )
    }

    /** Receives the results page's HTML once it has loaded, and shows the lyrics block it holds. */
    private inner class PageHtmlInterface {
        @JavascriptInterface
        fun onGetText(html: String?) {
            lifecycleScope.launch(Dispatchers.IO) {
                handleLyricsText(html, this@LyricsOnlineSearchActivity)
                launch(Dispatchers.Main) { binding.progressBar.hide() }
            }
        }
    }
}
