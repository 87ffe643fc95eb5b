/*
 * Shows the lyrics panel for the current song: it loads a stored lyrics file into the lyrics view,
 * or, when none exists, fetches lyrics from the web and saves them before reloading. Song changes
 * arrive through EventBus play events and service callbacks, which reset state and call
 * refreshSong, then loadLRCLyrics. That method picks between showing the file, starting a web
 * search, asking the user about mobile data, or showing the empty layout. The web path loads a
 * search page into the WebView, reads its body text back through a JavaScript interface and writes
 * it with LrcFileManager. The handler is a second, message-driven entry point that processes
 * results carried in LyricsBean objects and is gated by the loading flag.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import better.musicplayer.MainApplication
import better.musicplayer.activities.LyricsEditorActivity
import better.musicplayer.activities.LyricsOnlineSearchActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.LyricsBean
import better.musicplayer.bean.TextHolder
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.MobileDataDialog
import better.musicplayer.dialogs.SearchLyricsDialog
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.lyrics.LrcParser
import better.musicplayer.model.Song
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.UiUtils
import better.musicplayer.util.EventBusHelper
import better.musicplayer.util.HtmlUtils
import better.musicplayer.util.LrcFileManager
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.NetworkUtil
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UriPathResolver
import app.binding.LyricsPanelBinding
import extensions.hide
import extensions.show
import glide.AlbumArtModelFactory
import glide.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.SeekBarListener
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import playback.PlayPauseClickListener
import playback.ProgressViewUpdateHelper
import theme.ThemeColors
import theme.ThemeManager
import threads.BackgroundExecutor
import threads.ThreadPool
import toast.ToastUtil
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * 歌词面板
 */
class SyncedLyricsFragment : AbsMusicServiceFragment(R.layout.fragment_synced_lyrics),
    ProgressViewUpdateHelper.ControllerListener, EventBusHelper.EventBusListener {

    /**
     * Current song, assigned in refreshSong; methods that read it, such as the dialogs and
     * searchLyrics, assume refreshSong has already run.
     */
    private lateinit var song: Song
    /**
     * Set in onViewCreated; the binding getter throws if it is read before then, which is why
     * setUserVisibleHint checks this field directly.
     */
    private var _binding: LyricsPanelBinding? = null
    private val binding: LyricsPanelBinding
        get() = _binding!!
    private lateinit var updateHelper: ProgressViewUpdateHelper
    /**
     * Last song the panel was filled for; refreshSong reloads only when the current song differs,
     * and openLyricsAction also sets it, so returning from the editor or picker does not repeat
     * the load.
     */
    private var previousSong: Song? = null
    private var artistName: String? = null
    private var songTitle: String? = null
    private var playPauseIcon: Int = 0
    var lastPosition: Long = 0L
    var currentLine: Int = 0
    /**
     * Set to 0 on song changes and on connect, and to -1 on disconnect; haveLyricsFile does work
     * only when it is nonzero.
     */
    private var lyricsLoadState: Int = 0
    /**
     * Read from the "user_all_network_lyrics" preference, default true; when true, web searches
     * run without Wi-Fi and without the mobile-data dialog.
     */
    var networkLyricsEnabled: Boolean = false
        private set
    /**
     * Set when a search dialog was needed while the panel was hidden; setUserVisibleHint shows the
     * dialog once the panel becomes visible, and showLyricsSearchDialog clears it.
     */
    var pendingSearch: Boolean = false
    private var lyricsDialog: AlertDialog? = null
    private var onlineSearchDialog: AlertDialog? = null
    /**
     * Gate for handler: searchLyrics and fetchDocument set it false, and handler sets it true
     * after any message, so only the first message after each reset is handled.
     */
    var loading = false

    /** Message codes handled by [handler]. */
    enum class HandlerWhat {
        /**
         * Messages are sent with the ordinal, not the number in the name: handler0 is 0 and
         * handler7 is 7, but handler99 is 8 and handler100 is 9.
         */
        handler0,
        handler1,
        handler2,
        handler3,
        handler4,
        handler5,
        handler6,
        handler7,
        handler99,
        handler100,
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, which is where the binding calls below need to run.
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        // Codes 2 to 6 each hide the spinner only if the result's song title still matches the
        // displayed one, but save the text in either case; they differ only in how the HTML is
        // turned into text (stripHtml, htmlToText, or removeRubyText followed by Html.fromHtml).
        @SuppressLint("SetJavaScriptEnabled")
        override fun handleMessage(msg: Message) {
            if (loading) return
            when (msg.what) {
                // The IO launch only hops straight back to Main, so the spinner is hidden and the
                // song search dialog is shown on the main thread.
                HandlerWhat.handler0.ordinal -> lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        binding.progressLayout.hide()
                        showSongSearchDialog()
                    }
                }

                HandlerWhat.handler1.ordinal -> lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        binding.progressLayout.hide()
                        setLyricsPanelVisible(true)
                    }
                }

                HandlerWhat.handler2.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    saveLyrics(bean.song, HtmlUtils.stripHtml(bean.content), lyricsUrl)
                }

                HandlerWhat.handler3.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    saveLyrics(bean.song, HtmlUtils.htmlToText(bean.content), lyricsUrl)
                }

                HandlerWhat.handler4.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    saveLyrics(bean.song, HtmlUtils.stripHtml(bean.content), lyricsUrl)
                }

                HandlerWhat.handler5.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    saveLyrics(bean.song, HtmlUtils.htmlToText(bean.content), lyricsUrl)
                }

                HandlerWhat.handler6.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    val toDB = HtmlUtils.removeRubyText(bean.content)
                    saveLyrics(bean.song, Html.fromHtml(toDB).toString(), lyricsUrl)
                }

                HandlerWhat.handler7.ordinal -> {
                    val bean = msg.obj as LyricsBean
                    val lyricsUrl = bean.lyricsUrl
                    if (bean.song.title == songTitle) binding.progressLayout.hide()
                    // Instead of saving text directly, the HTML is rendered in the WebView and
                    // handed to LyricsJsInterface under the name "android", together with the bean
                    // and URL.
                    binding.webView.webViewClient = InnerTextWebViewClient()
                    binding.webView.addJavascriptInterface(LyricsJsInterface(this@SyncedLyricsFragment, bean, lyricsUrl), "android")
                    binding.webView.loadDataWithBaseURL(null, bean.content, "text/html", "utf-8", null)
                }

                HandlerWhat.handler99.ordinal -> {
                    val errorInfo = msg.obj as TextHolder
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) { setNoNetworkState(true) }
                    }
                }

                HandlerWhat.handler100.ordinal -> {
                    val errorInfo = msg.obj as TextHolder
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) { showLyricsSearchDialog() }
                    }
                }
            }
            // Runs after every branch, including unknown codes, so any message closes the gate
            // until the next reset.
            loading = true
        }
    }

    val downloadThreadPool: ThreadPool = BackgroundExecutor.getDownloadThreadPool()

    /**
     * Resets the line and load state the same way onPlayingMetaChanged does, then refreshes the
     * panel for the current song.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        currentLine = 0
        lyricsLoadState = 0
        binding.progressLayout.hide()
        refreshSong()
    }

    /**
     * Because onConnected calls this before it sets lyricsLoadState to 0, the check only proceeds
     * after onDisconnected has set -1, i.e. on a reconnect; it then retries loadLRCLyrics with
     * searching enabled if no non-empty file exists.
     */
    private fun haveLyricsFile() {
        if (lyricsLoadState == 0) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = lyricsFile
                withContext(Dispatchers.Main) {
                    // Reload when the song still has no usable lyrics file
                    if (file == null || !file.exists() || file.length() == 0L) loadLRCLyrics(true)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The file is looked up on IO and the UI is updated on Main. A non-empty file is shown
     * directly. Otherwise, with Seeking true, a web search starts when network lyrics are enabled
     * or Wi-Fi is up, the mobile-data dialog appears if the panel is visible, or the search is
     * deferred through pendingSearch; with Seeking false the empty layout is shown.
     */
    fun loadLRCLyrics(Seeking: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val file = lyricsFile
            withContext(Dispatchers.Main) {
                if (file != null && file.exists() && file.length() > 0L) {
                    setLyricsPanelVisible(false)
                    binding.lyricsView.loadLrc(file)
                    binding.lyricsView.show()
                } else if (Seeking) {
                    if (networkLyricsEnabled || NetworkUtil.isWifiConnected(serviceActivity)) {
                        searchLyrics(song, artistName!!, songTitle!!)
                    } else if (userVisibleHint) {
                        showLyricsSearchDialog()
                    } else {
                        pendingSearch = true
                    }
                } else {
                    showEmptyLyricsLayout()
                }
            }
        }
    }

    /**
     * 0: open the lyrics editor, 1: pick a lyrics file to import
     */
    fun openLyricsAction(Type: Int) {
        // Type 0 opens the editor for the current song; type 1 opens a picker for any openable
        // file, and its result is handled in onActivityResult. Other values only record
        // previousSong.
        previousSong = MusicPlayerRemote.currentSong
        when (Type) {
            0 -> {
                val intent = Intent()
                intent.setClass(requireActivity(), LyricsEditorActivity::class.java)
                intent.putExtra("extra_song", previousSong)
                startActivity(intent)
                Analytics.getInstance().logEvent("lrc_pg_edit")
            }
            1 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("*/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 1)
                Analytics.getInstance().logEvent("lrc_pg_show_blanc_import")
            }
        }
    }

    /**
     * true shows the empty layout and hides the search button, song info and both backgrounds;
     * false does the reverse.
     */
    private fun setLyricsPanelVisible(showEmpty: Boolean) {
        binding.emptyLayout.visibility = if (showEmpty) View.VISIBLE else View.GONE
        binding.lyricsSearchButton.visibility = if (!showEmpty) View.VISIBLE else View.GONE
        binding.songInfoLayout.visibility = if (!showEmpty) View.VISIBLE else View.GONE
        binding.backgroundView.visibility = if (!showEmpty) View.VISIBLE else View.GONE
        binding.backgroundView2.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun enableWebViewJavaScript() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
    }

    /**
     * Loads one certificate from the app cache directory into a new, empty key store under the
     * file name as alias, builds trust managers from that store, and installs the resulting socket
     * factory as the process-wide default for HttpsURLConnection. Any failure, such as a missing
     * file, is logged and leaves the default unchanged.
     */
    private fun installSslCertificate() {
        try {
            val sc = SSLContext.getInstance("SSL")
            // Certificate stored in the internal cache directory
            val file = File(MainApplication.getInstance().cacheDir.toString() + "/self-signed-certificate")
            val ks = KeyStore.getInstance(KeyStore.getDefaultType())
            ks.load(null, null)
            ks.setCertificateEntry(file.name, FileInputStream(file).use {
                CertificateFactory.getInstance("X509").generateCertificate(it) })
            // Create a TrustManager which trusts CAs in the KeyStore
            val tmf: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(ks)
            val tm = tmf.trustManagers
            sc.init(null, tm, null)
            // Tell HttpsUrlConnection to use the Socket Factory that references the TrustManager above.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
        } catch (err: Exception) {
            Log.e("TAGE3", err.message.toString())
        }
    }

    /**
     * Both states hide the lyrics, empty, info and play layouts. true shows the network message
     * and hides the spinner; false hides the message and shows the spinner, which is how
     * searchLyrics starts its loading display.
     */
    private fun setNoNetworkState(noNetwork: Boolean) {
        binding.networkLayout.visibility = if (noNetwork) View.VISIBLE else View.GONE
        if (noNetwork) Analytics.getInstance().logEvent("lrc_pg_show_no_network")
        binding.emptyLayout.hide()
        binding.lyricsView.hide()
        binding.lyricsSearchButton.hide()
        binding.normalLyricsContainer.hide()
        binding.songInfoLayout.hide()
        binding.playLayout.hide()
        binding.progressLayout.visibility = if (noNetwork) View.GONE else View.VISIBLE
    }

    /**
     * Only the pink-orange theme overrides these four text colours; other themes keep the layout's
     * colours.
     */
    private fun applyTextColors() {
        val themeKey = PreferenceUtil.generalTheme
        if (ThemeManager.pinkOrangeThemeKey == themeKey) {
            serviceActivity?.getColor(R.color.white_94alpha)?.let { binding.onlineSearchText.setTextColor(it) }
            serviceActivity?.getColor(R.color.white_94alpha)?.let { binding.importFileText.setTextColor(it) }
            serviceActivity?.getColor(R.color.white_94alpha)?.let { binding.importLyricsFileText.setTextColor(it) }
            serviceActivity?.getColor(R.color.white_94alpha)?.let { binding.searchLyricsText.setTextColor(it) }
        }
    }

    /**
     * Searches the lyrics through a web search page
     */
    private fun searchLyrics(song: Song, AlbumArtist: String, SongTitle: String) {
        // Reopens the handler gate so that the first result message after this search is handled.
        loading = false
        Analytics.getInstance().logEvent("lrc_pg_loading")
        setNoNetworkState(false)
        installSslCertificate()
        // Spaces become '+' in the query: title "Hello World" and artist "Adele" give
        // "q=lyrics+Hello+World+Adele".
        val mQuery = "q=lyrics+" + (SongTitle + " " + AlbumArtist).replace(" ", "+")
        val previewUrl = HtmlUtils.escapeHashAndAmpersand("https://www.google.com/search?$mQuery")
        Log.e("sqk", previewUrl)
        parseWebViewHtml(previewUrl, song, SongTitle, AlbumArtist)
    }

    /**
     * Shows the empty layout, then asks about mobile data; confirming runs the web search for the
     * stored title and artist. pendingSearch is cleared because the deferred request has now been
     * shown.
     */
    private fun showLyricsSearchDialog() {
        binding.lyricsView.hide()
        binding.normalLyricsContainer.hide()
        binding.emptyLayout.show()
        binding.playLayout.hide()
        binding.songInfoLayout.hide()
        binding.progressLayout.hide()
        binding.networkLayout.hide()
        MobileDataDialog(serviceActivity, object : DialogCallback {
            override fun onCancel() {}

            override fun onConfirm() {
                searchLyrics(song, artistName!!, songTitle!!)
            }
        }).showDialog()
        pendingSearch = false
    }

    private fun showEmptyLyricsLayout() {
        setLyricsPanelVisible(true)
        binding.lyricsView.hide()
        binding.normalLyricsContainer.hide()
    }

    /**
     * The dialog is kept in onlineSearchDialog so refreshSong can dismiss it when the song
     * changes. Cancelling restores the empty layout only if the displayed song is unchanged;
     * confirming opens the online search activity with the edited name and artist.
     */
    private fun showSongSearchDialog() {
        if (serviceActivity != null) {
            val activity = serviceActivity
            val curTitle = song.title
            val curArtist = song.artistName
            onlineSearchDialog = SearchLyricsDialog(activity, curTitle, curArtist, object : SearchLyricsDialog.SearchLyricsListener {
                override fun onCancelled() {
                    if (song.title == songTitle) {
                        showEmptyLyricsLayout()
                    }
                }

                override fun onConfirmed(songName: String, atisit: String) {
                    val intent = Intent()
                    val ownerActivity = serviceActivity ?: return
                    intent.setClass(ownerActivity, LyricsOnlineSearchActivity::class.java)
                    intent.putExtra("extra_song", MusicPlayerRemote.currentSong)
                    intent.putExtra("song_artist", atisit)
                    intent.putExtra("song_name", songName)
                    startActivity(intent)
                    showEmptyLyricsLayout()
                }
            }).showDialog()
        }
    }

    /**
     * Same flow as showSongSearchDialog, but stored in lyricsDialog and leaving the panel layout
     * as it is on either choice.
     */
    private fun showOnlineSearchDialog() {
        val activity = serviceActivity
        val curTitle = song.title
        val curArtist = song.artistName
        lyricsDialog = SearchLyricsDialog(activity, curTitle, curArtist, object : SearchLyricsDialog.SearchLyricsListener {
            override fun onCancelled() {}

            override fun onConfirmed(songName: String, atisit: String) {
                val intent = Intent()
                serviceActivity?.let { ownerActivity ->
                    intent.setClass(ownerActivity, LyricsOnlineSearchActivity::class.java)
                }
                intent.putExtra("extra_song", MusicPlayerRemote.currentSong)
                intent.putExtra("song_artist", atisit)
                intent.putExtra("song_name", songName)
                startActivity(intent)
            }
        }).showDialog()
    }

    /**
     * Fetches the page with Jsoup, accepting any content type and HTTP error status. On an
     * exception it reopens the gate and, if the song is still current and a network is available,
     * sends code 0 so the song search dialog opens; it then returns null.
     */
    internal fun fetchDocument(previewUrl: String, songTitle: String): Document? = try {
        Jsoup.connect(previewUrl).userAgent("Mozilla/5.0").ignoreContentType(true).ignoreHttpErrors(true).get()
    } catch (_: Exception) {
        loading = false
        val title = MusicPlayerRemote.currentSong.title
        if (serviceActivity != null && songTitle == title && NetworkUtil.isNetworkAvailable(serviceActivity)) {
            handler.sendEmptyMessage(HandlerWhat.handler0.ordinal)
        }
        null
    }

    /**
     * Loads the search page in the WebView and receives its text through the "android" JS interface
     */
    private fun parseWebViewHtml(previewUrl: String, song: Song, SongTitle: String, AlbumArtist: String) {
        // pageLoaded makes the text extraction run once for this client even if onPageFinished
        // fires several times. The injected script calls onGetText on the "android" interface with
        // the page's body text.
        var loadTime = 0
        var pageLoaded = false
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                if (!pageLoaded) {
                    pageLoaded = true
                    view.loadUrl("javascript:window.android.onGetText(document.body.innerText);")
                }
            }
        }
        binding.webView.addJavascriptInterface(
            object {
                @JavascriptInterface
                fun onGetText(text: String) {
                    // JavaScript interface calls arrive off the main thread, so the work runs in a
                    // coroutine and UI changes are made through withContext(Main).
                    lifecycleScope.launch(Dispatchers.IO) {
                        loadTime++
                        if (SongTitle == MusicPlayerRemote.currentSong.title) {
                            // Results are ignored once a different song is playing. Non-blank text
                            // is saved, trimmed, only when no lyrics file exists yet, and the file
                            // path is then reloaded without searching; blank text shows the
                            // no-network state.
                            if (text.isNotBlank()) {
                                val file = lyricsFile
                                if (file != null && file.length() == 0L && !file.exists()) {
                                    LrcFileManager.saveLrcFile(song, text.trim(), serviceActivity)
                                }
                                withContext(Dispatchers.Main) { loadLRCLyrics(false) }
                            } else {
                                withContext(Dispatchers.Main) { setNoNetworkState(true) }
                            }
                        }
                    }
                }
            },
            "android"
        )
        binding.webView.loadUrl(previewUrl)
    }

    /**
     * Picks the pause icon from the theme while playing and the play icon otherwise, so the button
     * shows the action a tap will perform.
     */
    private fun updatePlayPauseIcon() {
        playPauseIcon = if (MusicPlayerRemote.isPlaying) {
            ThemeColors.resolveResourceId(serviceActivity!!, R.attr.lyrics_pause)
        } else {
            ThemeColors.resolveResourceId(serviceActivity!!, R.attr.lyrics_play)
        }
        binding.lyricsPlayButton.setImageResource(playPauseIcon)
    }

    /**
     * Marks the state so that the next onConnected will check for a missing lyrics file.
     */
    override fun onDisconnected() {
        lyricsLoadState = -1
    }

    /**
     * Order matters: haveLyricsFile must read the -1 left by onDisconnected before it is cleared
     * here.
     */
    override fun onConnected() {
        haveLyricsFile()
        lyricsLoadState = 0
    }

    /**
     * Called with handler results. The write happens only when lyricsFile is non-null and does not
     * yet exist, so an existing file is never overwritten; a null song skips the write.
     */
    internal fun saveLyrics(song: Song?, lyrics: String?, url: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val lyricsFile = lyricsFile
            val ifNullOrEmpty = lyricsFile?.length()
            val ifNotExists = lyricsFile?.exists()
            // Only write when no lyrics file exists yet
            if (ifNullOrEmpty != null && ifNullOrEmpty == 0L && ifNotExists == false) {
                song?.let {
                    LrcFileManager.saveLrcFile(it, lyrics!!, serviceActivity)
                }
            }
        }
    }

    /**
     * Song changed: start from the first line and refresh, hiding any spinner left from the
     * previous song's search.
     */
    override fun onPlayingMetaChanged() {
        super.onPlayingMetaChanged()
        currentLine = 0
        lyricsLoadState = 0
        binding.progressLayout.hide()
        refreshSong()
    }

    /**
     * Any open search dialog is dismissed because it refers to the previous song. The panel is
     * refilled only when the song differs from previousSong and the fragment is ready, then lyrics
     * are loaded with searching enabled.
     */
    fun refreshSong() {
        song = MusicPlayerRemote.currentSong
        lyricsDialog?.dismiss()
        onlineSearchDialog?.dismiss()
        if (previousSong != song && isReady) {
            artistName = song.artistName
            songTitle = song.title
            binding.songNameText.text = songTitle
            binding.songArtistText.text = artistName
            ImageLoader.with(MainApplication.getInstance())
                .loadObject(AlbumArtModelFactory.getSongModel(song))
                .loadSong(song)
                .placeholder(R.drawable.default_album_big)
                .into(binding.cardCover)
            loadLRCLyrics(Seeking = true)
            previousSong = song
        }
    }

    /**
     * 播放按钮
     */
    private fun onPauseClick(view: View) {
        PlayPauseClickListener().onClick(view)
        Analytics.getInstance().logEvent("lrc_pg_pause")
    }

    /**
     * Same decision as onSearchClick, triggered from the empty layout and logged under a different
     * event.
     */
    private fun onBlankSearchClick(view: View) {
        if (!networkLyricsEnabled && !NetworkUtil.isWifiConnected(serviceActivity)) {
            if (userVisibleHint) showLyricsSearchDialog() else pendingSearch = true
        } else {
            showOnlineSearchDialog()
        }
        Analytics.getInstance().logEvent("lrc_pg_show_blanc_search")
    }

    private fun onLyricsImportClick(view: View) { openLyricsAction(1) }

    private fun onBlankImportClick(view: View) { openLyricsAction(1) }

    private fun onNoNetworkClick(view: View) {
        ToastUtil.show(serviceActivity, R.string.please_open_network)
    }

    /**
     * Shows the play overlay only while the user drags, displays the time of the line under it,
     * and rebinds the start button so a tap seeks to that time and resumes playback. Returning
     * false leaves the scroll unconsumed.
     */
    private fun onLyricsScroll(l: Long, fromUser: Boolean): Boolean {
        val f = LrcParser.formatTime(l)
        if (fromUser) {
            binding.playLayout.show()
        } else {
            binding.playLayout.hide()
        }
        binding.musicTimeText.setText(f)
        binding.startButton.setOnClickListener {
            MusicPlayerRemote.seekTo(l)
            if (!MusicPlayerRemote.isPlaying) MusicPlayerRemote.resumePlaying()
        }
        return false
    }

    private fun onEditClick(view: View) { openLyricsAction(0) }

    private fun onSearchClick(view: View) {
        if (!networkLyricsEnabled && !NetworkUtil.isWifiConnected(serviceActivity)) {
            if (userVisibleHint) showLyricsSearchDialog() else pendingSearch = true
        } else {
            showOnlineSearchDialog()
        }
        Analytics.getInstance().logEvent("lrc_pg_search")
    }

    /**
     * The binding is bound before registering with EventBus because sticky events are delivered
     * during register, and playEvent uses the binding. super.onViewCreated runs last, after the
     * views are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        updateHelper = ProgressViewUpdateHelper(this, 500, 1000)
        _binding = LyricsPanelBinding.bind(view)
        EventBus.getDefault().register(this)
        EventBusHelper.register(serviceActivity, this)
        networkLyricsEnabled = AppPrefs.getBooleanPrefOr("user_all_network_lyrics", true)
        enableWebViewJavaScript()
        setupLyricsView()
        setupClickListeners()
        applyTextColors()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupLyricsView() {
        binding.lyricsView.setDraggable(true, ::onLyricsLineSeek)
        FontUtils.applyFontScale(12, binding.songCurrentProgressText)
        FontUtils.applyFontScale(12, binding.songTotalTimeText)
        FontUtils.applyFontScale(16, binding.songNameText)
        FontUtils.applyFontScale(12, binding.songArtistText)
        FontUtils.applyFontScale(16, binding.tvText)
        FontUtils.applyFontScale(16, binding.searchLyricsText)
        FontUtils.applyFontScale(16, binding.importLyricsFileText)
        FontUtils.applyFontScale(16, binding.networkTintText)
        FontUtils.applyFontScale(16, binding.networkTitleTintText)
        FontUtils.applyFontScale(20, binding.normalLyricsText)
        binding.lyricsView.setNormalTextSize(20.0f)
        binding.lyricsView.setCurrentTextSize(20.0f)
    }

    /**
     * Dragging to a line seeks to its time and starts playback if paused; returning true marks the
     * drag as handled.
     */
    private fun onLyricsLineSeek(t: Long): Boolean {
        MusicPlayerRemote.seekTo(t)
        if (!MusicPlayerRemote.isPlaying) {
            MusicPlayerRemote.resumePlaying()
        }
        return true
    }

    private fun setupClickListeners() {
        binding.lyricsEditorButton.setOnClickListener(::onEditClick)
        binding.lyricsSearchButton.setOnClickListener(::onSearchClick)
        binding.lyricsPlayButton.setOnClickListener(::onPauseClick)
        binding.onlineSearchText.setOnClickListener(::onBlankSearchClick)
        binding.importFileText.setOnClickListener(::onLyricsImportClick)
        binding.importLyricsFileText.setOnClickListener(::onBlankImportClick)
        binding.searchLyricsText.setOnClickListener(::onNoNetworkClick)
        setupSeekBar()
        binding.lyricsView.setOnScrollListener(::onLyricsScroll)
        // Places the play overlay near the screen's vertical centre: half the height minus 100dp
        // plus 78dp, i.e. 22dp above centre. For a 2000px screen at density 3: 1000 - 300 + 234 =
        // 934px.
        val params = binding.playLayout.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = UiUtils.getScreenHeight() / 2 - UiUtils.dpToPx(100) + UiUtils.dpToPx(78)
        binding.playLayout.layoutParams = params
    }

    fun setupSeekBar() {

        val mRect = Rect()

        // Forwards touches on the parent to the slider, centred vertically
        fun onSliderTouch(v: View, event: MotionEvent): Boolean {
            // Rebuilds the touch at the parent's x but half the parent's height as y (a 120px
            // parent gives y = 60), so a touch anywhere in the taller parent reaches the slider;
            // the copy is recycled once the slider has handled it.
            binding.progressSliderParent.getHitRect(mRect)
            val sliderEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                event.x, mRect.height() / 2f, event.metaState
            )
            return binding.progressSlider.onTouchEvent(sliderEvent).also { sliderEvent.recycle() }
        }

        binding.progressSliderParent.setOnTouchListener(::onSliderTouch)

        // Makes the drag event log once per gesture: set on the first touch and cleared when the
        // touch ends.
        var mAnalyticsAllowed = false
        binding.progressSlider.setOnSeekBarChangeListener(
            object : SeekBarListener() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags seek; programmatic updates from updateProgress also fire
                    // this listener but are ignored here.
                    if (fromUser) {
                        MusicPlayerRemote.seekTo(progress.toLong())
                        if (!MusicPlayerRemote.isPlaying) {
                            MusicPlayerRemote.resumePlaying()
                        }
                        updateProgress(
                            MusicPlayerRemote.songProgressMillis.toInt(),
                            MusicPlayerRemote.songDurationMillis.toInt()
                        )
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    super.onStartTrackingTouch(seekBar)
                    if (!mAnalyticsAllowed) {
                        Analytics.getInstance().logEvent("playing_pg_drag_progress_bar")
                        mAnalyticsAllowed = true
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    super.onStopTrackingTouch(seekBar)
                    mAnalyticsAllowed = false
                }
            }
        )
    }

    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        updatePlayPauseIcon()
    }

    /**
     * Sticky subscription on the main thread, so the most recent posted play event is also
     * delivered at registration. Each event string is mapped to the matching handler, and
     * unmatched strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.havelyrics" -> loadLRCLyrics(false)
            "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged()
        }
    }

    /**
     * The progress helper is stopped while paused and restarted in onResume.
     */
    override fun onPause() {
        super.onPause()
        updateHelper.stop()
    }

    /**
     * Refreshing on resume picks up a song change made while the panel was not shown; previousSong
     * stops a reload when the song is the same.
     */
    override fun onResume() {
        super.onResume()
        updateHelper.start()
        updatePlayPauseIcon()
        refreshSong()
    }

    /**
     * Undoes both registrations made in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        EventBusHelper.unregister(serviceActivity)
    }

    /**
     * -1 is Activity.RESULT_OK. Only paths ending in .lrc, .doc, .txt or .docx are accepted,
     * compared exactly as written: "a.txt" gives ".txt" and is read, "a.mp3" shows the type toast,
     * and a path with no dot is ignored. The text is saved for the current song on IO and then
     * shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == -1) {
            try {
                val uri = data?.data
                val fileAbsolutePath: String = UriPathResolver.getPath(serviceActivity, uri)
                val light = fileAbsolutePath.lastIndexOf(".")
                if (light >= 0 && light <= fileAbsolutePath.length) {
                    val end = fileAbsolutePath.substring(light)
                    if (end != ".lrc" && end != ".doc" && end != ".txt" && end != ".docx") {
                        ToastUtil.show(serviceActivity, R.string.chose_input_type)
                    } else {
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                val lyrics = File(fileAbsolutePath).readText()
                                LrcFileManager.saveLrcFile(MusicPlayerRemote.currentSong, lyrics, serviceActivity)
                                withContext(Dispatchers.Main) { loadLRCLyrics(false) }
                            } catch (_: Exception) {
                                // An unreadable file is ignored
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * This can be called before the view exists, so it returns while the binding is null. On
     * becoming visible it shows a deferred search dialog and logs whether the panel is showing its
     * empty state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser || _binding == null) return
        if (pendingSearch) showLyricsSearchDialog()
        Analytics.getInstance().logEvent("lrc_pg_show")
        if (binding.emptyLayout.visibility == View.VISIBLE) Analytics.getInstance().logEvent("lrc_pg_show_blanc")
    }

    /**
     * Max is set before progress so the new position is not clamped to the previous song's length;
     * for example, 150000 ms under an old max of 100000 would otherwise be cut to 100000.
     */
    override fun updateProgress(CurrentGlobalProgress: Int, mSongTotalTime: Int) {
        binding.lyricsView.updateTime(CurrentGlobalProgress.toLong())
        binding.progressSlider.setMax(mSongTotalTime)
        binding.progressSlider.progress = CurrentGlobalProgress
        binding.songTotalTimeText.text = MusicUtil.formatDuration(mSongTotalTime.toLong())
        binding.songCurrentProgressText.text = MusicUtil.formatDuration(CurrentGlobalProgress.toLong())
    }

}
