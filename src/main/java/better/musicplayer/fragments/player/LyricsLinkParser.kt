/*
 * Scans an HTML body fragment for links and, for each link on a known lyrics host, fetches the
 * page through the fragment and queues a LyricsFetcher on its download pool. When the fragment has
 * no links, or the caller's urlCounter reaches the link count without a match, a handler100
 * message carrying the title and artist goes to the fragment's handler. Any exception clears the
 * loading flag and may send handler1 instead.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import android.os.Message
import android.util.Log
import better.musicplayer.bean.TextHolder
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.NetworkUtil
import kotlin.jvm.internal.Ref
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

// Links starting with one of these prefixes are fetched and handed to LyricsFetcher
private val knownLyricsHosts = listOf(
    "https://www.lyricsify.com",
    "https://www.azlyrics.com",
    "https://www.genius.com",
    "https://genius.com",
    "https://text-pesni.com",
    "https://www.letras.com",
    "https://m.letras.com",
    "https://teksty-pesenok.ru",
    "https://sarki.alternatifim.com",
    "https://www.sozmuzik.com",
    "https://aghanilyrics.com",
    "https://www.paroles.net",
    "https://music.bugs.co.kr",
    "https://www.musixmatch.com",
    "https://www.lyrics.com",
    "https://www.lyricsmode.com",
    "https://www.vagalume.com",
    "https://lirik.kapanlagi.com",
    "https://www.siamzone.com",
    "https://utaten.com",
    "https://mojim.com",
    "https://www.hinditracks.in",
    "https://www.musica.com",
    "https://gaana.com",
    "https://www.letras.mus.br",
    "https://m.letras.mus.br",
    "https://elteeta.com",
    "https://www.jiosaavn.com",
    "https://paroles2chansons.lemonde",
    "https://www.sonora.id",
    "https://musicstation.kapook.com",
    "https://music.trueid.net",
    "https://www.kugeci.com",
    "https://www.wowkeren.com",
)

/**
 * Every link whose absolute URL starts with a known host is fetched on the calling thread and then
 * parsed on downloadThreadPool; the loop keeps going after a match.
 */
internal fun parseLyricsLinks(html: String?, fragment: SyncedLyricsFragment, metadata: String, artist: String, urlCounter: Ref.IntRef, song: Song) {
    try {
        // A null html leaves doc and links null, so the check below is false and the links!! in
        // the else branch throws, which sends control to the catch block.
        val doc = html?.let { Jsoup.parseBodyFragment(it) }
        val links = doc?.select("a[href]")
        Analytics.getInstance().logEvent("lrc_parse_start")
        fragment.lastPosition = System.currentTimeMillis()
        if (links != null && links.isEmpty()) {
            val msg = Message.obtain()
            msg.obj = TextHolder(metadata, artist)
            msg.what = SyncedLyricsFragment.HandlerWhat.handler100.ordinal
            fragment.handler.sendMessage(msg)
        } else {
            for (el in links!!) {
                val absHref = el.attr("abs:href")
                // The counter grows before the host check and is reset to 0 on a match, so the
                // fallback below fires only when links.size links pass since the last reset. For
                // example, with 3 links and none known, the counter goes 1, 2, 3 and the third
                // link sends handler100. If link 2 matched, link 3 brings it only to 1, and no
                // message is sent.
                urlCounter.element++
                val isKnownHost = knownLyricsHosts.any { absHref.startsWith(it) }
                if (isKnownHost) {
                    val url = absHref
                    // A null result from fetchDocument fails the assertion and ends the loop
                    // through the catch block.
                    val doc: Document = fragment.fetchDocument(url, metadata)!!
                    urlCounter.element = 0
                    fragment.downloadThreadPool.execute(
                        LyricsFetcher(
                            document = doc,
                            url = url,
                            song = song,
                            title = metadata,
                            artist = artist,
                            fragment = fragment,
                        )
                    )
                } else if (urlCounter.element == links.size) {
                    val message = Message.obtain()
                    message.obj = TextHolder(metadata, artist)
                    message.what = SyncedLyricsFragment.HandlerWhat.handler100.ordinal
                    fragment.handler.sendMessage(message)
                    break
                }
            }
        }
    } catch (e: Exception) {
        Log.e("SQK", e.toString())
        fragment.loading = false
        // handler1 is sent only if the song playing is still the one being looked up, the fragment
        // has an activity, and the network is available.
        val tmpTitle = MusicPlayerRemote.currentSong.title
        fragment.activity?.let {
            if (tmpTitle == metadata && NetworkUtil.isNetworkAvailable(it)) {
                fragment.handler.sendEmptyMessage(SyncedLyricsFragment.HandlerWhat.handler1.ordinal)
            }
        }
    }
}
