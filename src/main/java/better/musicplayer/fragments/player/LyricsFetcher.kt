/*
 * Runs on its own thread to pull the lyrics markup out of a parsed jsoup Document and hand it to
 * SyncedLyricsFragment through the fragment's handler. run() tests the URL against a fixed list of
 * site prefixes. A matching branch selects elements by id, tag or class, sometimes trims the HTML
 * between marker strings, and wraps the result with the song and URL in a LyricsBean. It posts
 * that as a Message whose what is a HandlerWhat ordinal. When a branch finds nothing, sendNotFound
 * posts a TextHolder with the host instead, and most successful branches also call logFetchTime,
 * which reads the fragment's lastPosition from this thread.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import android.os.Bundle
import android.os.Message
import android.os.Message.obtain
import better.musicplayer.bean.LyricsBean
import better.musicplayer.bean.TextHolder
import better.musicplayer.fragments.player.SyncedLyricsFragment.HandlerWhat
import better.musicplayer.model.Song
import java.io.InterruptedIOException
import java.lang.ref.WeakReference
import org.jsoup.nodes.Document

/**
 * Extracts the lyrics part of an already loaded page, depending on the site the url belongs to,
 * and posts the result to the fragment's handler.
 */
class LyricsFetcher(
    private val document: Document,
    private val url: String,
    private val song: Song,
    private val title: String,
    private val artist: String,
    fragment: SyncedLyricsFragment
) :
    Thread() {

    /**
     * Held weakly so that a running fetch does not keep the fragment alive. run() dereferences it
     * with !!, so the fragment must still be reachable when the thread starts, or a
     * NullPointerException escapes run(). The catch in run() does not handle that exception.
     */
    private val fragmentRef = WeakReference(fragment)

    // Tells the fragment that no lyrics were found on the site of the url
    private fun sendNotFound(fragment: SyncedLyricsFragment) {
        // Taken from the Message pool, so no Message object is built by hand; the handler then
        // owns it once it is sent.
        val message: Message = obtain()
        val domain = url.split("/")[2]
        message.obj = TextHolder(title, artist, domain)
        // The what field carries the handler99 ordinal, which differs from every ordinal that
        // run() uses for lyrics messages.
        message.what = HandlerWhat.handler99.ordinal
        fragment.handler.sendMessage(message)
    }

    /**
     * Reports how many whole seconds passed between the fragment's lastPosition timestamp and now,
     * keyed by the URL's host. It is called after a lyrics message is built, so it measures the
     * time until the result was ready.
     */
    private fun logFetchTime(url: String) {
        val domain = url.split("/")[2]
        val now = System.currentTimeMillis()
        // Integer division truncates the result: if lastPosition was 3500 ms ago, the result is 3.
        // The !! throws if the fragment has been collected or lastPosition is null.
        val second = (now - (fragmentRef.get()?.lastPosition!!)) / 1000
        val parameter = Bundle()
        parameter.putString("website", domain)
        // The seconds are logged as a string, not a number, under "parse_time".
        parameter.putString("parse_time", second.toString())
        Analytics.getInstance().logEvent("lrc_parse_lrc_get", parameter)
    }

    /**
     * Entry point of the thread. The prefix tests below are separate ifs with no else between
     * them, so every test runs. A URL that matches no prefix sends no message at all, not even a
     * not-found one.
     */
    override fun run() {
        val fragment = fragmentRef.get()!!
        try {
            // Logged once per run, before any prefix is checked, so it also counts URLs that match
            // no branch.
            Analytics.getInstance().trackEvent("lrc_parse_web_found")


            if (url.startsWith("https://www.lyricsify.com/")) {
                // Looks up the element with id "entry". Its inner HTML is sent whole, and the
                // fetch time is logged before the message goes out.
                val entryElements = document.select("#entry")
                if (!entryElements.isEmpty()) {
                    logFetchTime(url)
                    val message: Message = obtain()
                    message.obj = LyricsBean(song, entryElements.html(), url)
                    message.what = HandlerWhat.handler4.ordinal
                    fragment.handler.sendMessage(message)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.azlyrics.com")) {
                // get(0) assumes the document has a body element. jsoup's parser always creates
                // one for an HTML document.
                val bodyElements = document.select("body").get(0).select("div")
                if (!bodyElements.isEmpty()) {
                    var i = 0
                    val bodyElementsSize = bodyElements.size
                    while (i < bodyElementsSize) {
                        // Only containers whose class attribute is exactly "container main-page"
                        // are searched. A div whose classes appear in another order does not
                        // match.
                        if (bodyElements.get(i).className() == "container main-page") {
                            val contentElements = bodyElements.get(i).select("div")
                            if (!contentElements.isEmpty()) {
                                var j = 0
                                val contentElementsSize = contentElements.size
                                while (j < contentElementsSize) {
                                    val classNameString = contentElements.get(j).className()
                                    if (classNameString.isNotEmpty()) {
                                        // Each div with exactly this class produces its own
                                        // message. If no container or inner div matches, neither
                                        // the lyrics message nor the not-found message is sent.
                                        if (classNameString == "col-xs-12 col-lg-8 text-center") {
                                            val contentString = contentElements.get(j).html()
                                            val message: Message = obtain()
                                            val topIndex = contentString.indexOf("<div>")
                                            val bottomIndex = contentString.indexOf("azmxmbanner")
                                            // The slice runs from the first "<div>" up to, but not
                                            // including, the first "azmxmbanner". For example,
                                            // topIndex 10 and bottomIndex 500 give characters 10
                                            // to 499. A missing marker gives -1, which fails this
                                            // check and leads to not-found.
                                            if (topIndex >= 0 && bottomIndex >= topIndex) {
                                                logFetchTime(url)
                                                message.obj = LyricsBean(song, contentString.substring(topIndex, bottomIndex), url)
                                                message.what = HandlerWhat.handler3.ordinal
                                                fragment.handler.sendMessage(message)
                                            } else {
                                                sendNotFound(fragment)
                                            }
                                        }
                                    }
                                    j++
                                }
                            }
                        }
                        i++
                    }
                } else {
                    sendNotFound(fragment)
                }
            }


            if (url.startsWith("https://www.genius.com") || url.startsWith("https://genius.com")) {
                val elements = document.select("#lyrics-root")
                if (!elements.isEmpty()) {
                    // The text is cut just before the first "Lyrics__Footer", which drops
                    // everything after it. An index of 0 or -1 fails the > 0 test, so the whole
                    // HTML is sent in both cases.
                    val relatedSongIndex = elements.html().indexOf("Lyrics__Footer")
                    val message: Message = obtain()
                    if (relatedSongIndex > 0) {
                        message.obj = LyricsBean(song, elements.html().substring(0, relatedSongIndex), url)
                    } else {
                        message.obj = LyricsBean(song, elements.html(), url)
                    }
                    // Unlike most branches, this one does not call logFetchTime after sending.
                    message.what = HandlerWhat.handler2.ordinal
                    fragment.handler.sendMessage(message)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://text-pesni.com")) {
                val els = document.select("#textParagraph")
                if (!els.isEmpty()) {
                    val message: Message = obtain()
                    message.obj = LyricsBean(song, els.html(), url)
                    message.what = HandlerWhat.handler2.ordinal
                    fragment.handler.sendMessage(message)
                    // Here the fetch time is logged after the message is sent. The order only
                    // changes the timestamp by the send time.
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.letras.com")) {
                val els = document.select("#js-lyric-cnt")
                if (!els.isEmpty()) {
                    val divs = els.get(0).select("div")

                    // Every div under the lyric container is checked. Each div whose class is
                    // exactly "cnt-letra p402_premium" sends its own message. If no div has that
                    // class, nothing is sent.
                    if (!divs.isEmpty()) {
                        val divs_size = divs.size
                        var li = 0
                        while (li < divs_size) {
                            if (divs.get(li).className() == "cnt-letra p402_premium") {
                                val str = divs.get(li).html()
                                val message: Message = obtain()
                                message.obj = LyricsBean(song, str, url)
                                message.what = HandlerWhat.handler3.ordinal
                                fragment.handler.sendMessage(message)
                                logFetchTime(url)
                            }
                            li++
                        }
                    } else {
                        sendNotFound(fragment)
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.sozmuzik.com")) {
                val els = document.select("body").get(0).select("div")
                if (!els.isEmpty()) {
                    val length = els.size
                    // The flag exists because the loop can finish without a match. Without it, a
                    // page with divs but no "box1" class would send no reply at all.
                    var found = false
                    for (i in 0 until length) {
                        val stringClass = els[i].className()
                        if (stringClass.isNotEmpty()) {
                            if (stringClass == "box1") {
                                found = true
                                val body = els[i].select("div")
                                val Str = body.html()
                                // The HTML before the first "esnekads" is kept. As in the branch
                                // above, an index of 0 leaves the text whole.
                                val index3 = Str.indexOf("esnekads")
                                val message: Message = obtain()
                                if (index3 > 0) {
                                    message.obj = LyricsBean(song, Str.substring(0, index3), url)
                                } else {
                                    message.obj = LyricsBean(song, Str, url)
                                }
                                // Each "box1" div sends its own message, so a page with several
                                // such divs posts several results.
                                message.what = HandlerWhat.handler5.ordinal
                                fragment.handler.sendMessage(message)
                                logFetchTime(url)
                            }
                        }
                    }
                    if (!found) {
                        sendNotFound(fragment)
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://aghanilyrics.com/")) {
                // Emptiness is checked on the HTML string, not on the element list. A "#mytext"
                // element with no content is treated the same as a missing one.
                val els = document.select("#mytext").html()
                if (els.isNotEmpty()) {
                    val message: Message = obtain()
                    message.obj = LyricsBean(song, els, url)
                    message.what = HandlerWhat.handler2.ordinal
                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.paroles.net")) {
                val els = document.select("#holder-content").select("div")
                if (els.isNotEmpty()) {
                    var i = 0
                    val length = els.size
                    while (i < length) {
                        // Each exact "song-text" div sends a message. If there are divs under
                        // "#holder-content" but none has this class, nothing is sent.
                        if (els[i].className() == "song-text") {
                            val message: Message = obtain()
                            message.obj = LyricsBean(song, els[i].html(), url)
                            message.what = HandlerWhat.handler2.ordinal
                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                        i++
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://music.bugs.co.kr")) {
                val els = document.select("#albumContents")
                if (els.isNotEmpty()) {
                    val message: Message = obtain()
                    // The whole inner HTML of "#albumContents" is sent, with no trimming.
                    message.obj = LyricsBean(song, els.html(), url)
                    message.what = HandlerWhat.handler2.ordinal
                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://lirik.kapanlagi.com")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    var i = 0
                    val length = els.size
                    while (i < length) {
                        val stringClass = els[i].className()
                        // This uses contains, not equality, so a div carrying extra classes
                        // besides this pair still matches. Only the inner HTML of its span
                        // elements is sent, joined by jsoup's Elements.html().
                        if (stringClass.contains("col-lirik lyrics-body")) {
                            val contentString = els[i].select("span").html()
                            val message: Message = obtain()
                            message.obj = LyricsBean(song, contentString, url)
                            message.what = HandlerWhat.handler2.ordinal
                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                        i++
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.siamzone.com")) {
                val bodys = document.select("article").select("div")
                if (bodys.isNotEmpty()) {
                    val length = bodys.size
                    var i = 0
                    while (i < length) {
                        val boxClassName = bodys[i].className()
                        // A box matches when its class list contains "has-text-centered-mobile".
                        // Inside it, each nested div with no class attribute becomes its own
                        // message, so one box can post several results.
                        if (boxClassName.contains("has-text-centered-mobile")) {
                            val contentBox = bodys[i].select("div")
                            if (contentBox.isNotEmpty()) {
                                var li = 0
                                val contentBoxLength = contentBox.size
                                while (li < contentBoxLength) {
                                    val contentBoxClassName = contentBox.get(li).className()
                                    if (contentBoxClassName == "") {
                                        val str = contentBox.get(li).html()
                                        val message: Message = obtain()
                                        message.obj = LyricsBean(song, str, url)
                                        message.what = HandlerWhat.handler2.ordinal
                                        fragment.handler.sendMessage(message)
                                        logFetchTime(url)
                                    }
                                    li++
                                }
                            } else {
                                // The not-found message is sent per matching box that has no divs,
                                // so a page with several such boxes sends it several times.
                                sendNotFound(fragment)
                            }
                        }
                        i++
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://utaten.com")) {
                val bodys = document.select("div")
                if (bodys.isNotEmpty()) {
                    val length = bodys.size
                    var i = 0
                    while (i < length) {
                        val boxClassName = bodys[i].className()
                        // Inside any div whose class contains "lyricBody", only descendants whose
                        // class is exactly "hiragana" are sent, and each is marked with the
                        // handler6 ordinal. If nothing matches, no message is sent.
                        if (boxClassName.contains("lyricBody")) {
                            val contentBox = bodys[i].select("div")
                            if (contentBox.isNotEmpty()) {
                                var li = 0
                                val contentBoxLength = contentBox.size
                                while (li < contentBoxLength) {
                                    val className = contentBox.get(li).className()
                                    if ("hiragana" == className) {
                                        val html = contentBox.get(li).html()
                                        val message: Message = obtain()
                                        message.obj = LyricsBean(song, html, url)
                                        message.what = HandlerWhat.handler6.ordinal
                                        fragment.handler.sendMessage(message)
                                        logFetchTime(url)
                                    }
                                    li++
                                }
                            }
                        }
                        i++
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://mojim.com")) {
                val str = document.select("#fsZx1")
                if (!str.isEmpty()) {
                    val message: Message = obtain()
                    val content = str.html()
                    // When the text "[0" occurs, everything before it is dropped, and the message
                    // is marked with the handler4 ordinal instead of handler2. For example,
                    // content "abc[0x" gives i = 3 and sends "[0x". Content without "[0" is sent
                    // whole.
                    val i = content.indexOf("[0")
                    if (i > -1) {
                        message.obj = LyricsBean(song, content.substring(i), url)
                        message.what = HandlerWhat.handler4.ordinal
                    } else {
                        message.obj = LyricsBean(song, content, url)
                        message.what = HandlerWhat.handler2.ordinal
                    }
                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.musixmatch.com")) {
                val els = document.select("#site")
                if (els.isNotEmpty()) {
                    val divs = els.get(0).select("div")
                    if (divs.isNotEmpty()) {
                        var i = 0
                        val divsLength = divs.size
                        while (i < divsLength) {
                            val divsClassName = divs.get(i).className()
                            // Only divs with exactly this class string are searched for lyric
                            // spans.
                            if ("col-sm-10 col-md-8 col-ml-6 col-lg-6" == divsClassName) {
                                val spans = divs.get(i).select("span")
                                var li = 0
                                val spansLength = spans.size
                                var sum = 0
                                var result = ""
                                while (li < spansLength) {
                                    val spansClassName = spans.get(li).className()
                                    // Spans with this exact class are concatenated in document
                                    // order with no separator. The sum counter only decides
                                    // whether anything was found. If it stays 0, no message is
                                    // sent, including no not-found.
                                    if ("lyrics__content__ok" == spansClassName) {
                                        sum++
                                        val content = spans.get(li).html()
                                        result += content
                                    }
                                    li++
                                }
                                if (sum > 0) {
                                    val message: Message = obtain()
                                    message.obj = LyricsBean(song, result, url)
                                    message.what = HandlerWhat.handler2.ordinal
                                    fragment.handler.sendMessage(message)
                                    logFetchTime(url)
                                }
                            }
                            i++
                        }
                    } else {
                        sendNotFound(fragment)
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.lyrics.com")) {
                val els = document.select("#lyric-body-text")
                if (els.isNotEmpty()) {
                    val message: Message = obtain()
                    // The inner HTML of "#lyric-body-text" is wrapped again in a pre tag with the
                    // same id and attributes. This turns the outer element back into the payload,
                    // which is then marked with the handler7 ordinal.
                    val main = "<pre id=\"lyric-body-text\" class=\"lyric-body wselect-cnt\" dir=\"ltr\" data-lang=\"en\">"
                    val main2 = els.html() + "</pre>"
                    message.obj = LyricsBean(song, main + main2, url)
                    message.what = HandlerWhat.handler7.ordinal
                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.lyricsmode.com")) {
                val str = document.select("#lyrics_container")
                if (!str.isEmpty()) {
                    val message: Message = obtain()

                    // The whole inner HTML of "#lyrics_container" is sent, with no trimming.
                    message.obj = LyricsBean(song, str.html(), url)
                    message.what = HandlerWhat.handler2.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.hinditracks.in")) {
                val str = document.select("#hindilyrics")
                if (!str.isEmpty()) {
                    val message: Message = obtain()

                    // The whole inner HTML of "#hindilyrics" is sent, with no trimming.
                    message.obj = LyricsBean(song, str.html(), url)
                    message.what = HandlerWhat.handler2.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.musica.com")) {
                val str = document.select("#letra")
                if (!str.isEmpty()) {
                    val message: Message = obtain()
                    val str2 = str.html()
                    // The slice keeps everything from the first "<p>" to just before the last
                    // "</p>". For "<p>a</p><p>b</p>", start is 0 and end is 12, which gives
                    // "<p>a</p><p>b". When no "<p>" exists, the HTML is sent whole.
                    val vietnameseStart = str2.indexOf("<p>")
                    val vietnameseEnd = str2.lastIndexOf("</p>")
                    if (vietnameseStart < 0) {
                        message.obj = LyricsBean(song, str2, url)
                    } else {
                        message.obj = LyricsBean(song, str2.substring(vietnameseStart, vietnameseEnd), url)
                    }
                    message.what = HandlerWhat.handler5.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://gaana.com")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        // Every div whose class is exactly "lyr_data" sends its own message. If
                        // none match, nothing is sent.
                        if ("lyr_data" == element.className()) {
                            val message: Message = obtain()
                            val els_str = element.html()
                            message.obj = LyricsBean(song, els_str, url)
                            message.what = HandlerWhat.handler2.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.vagalume.com")) {
                val els = document.select("#lyricContent")
                // The whole inner HTML of "#lyricContent" is sent, with no trimming.
                if (!els.isEmpty()) {
                    val message: Message = obtain()
                    message.obj = LyricsBean(song, els.html(), url)
                    message.what = HandlerWhat.handler2.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.letras.mus")) {
                val els = document.select("#js-lyric-cnt").select("div")
                if (els.isNotEmpty()) {
                    // As in the "box1" branch, this flag turns "divs present but no translation
                    // div" into a not-found message instead of silence.
                    var found = false
                    for (element in els) {
                        if ("cnt-trad_l" == element.className()) {
                            found = true
                            val message: Message = obtain()
                            message.obj = LyricsBean(song, element.html(), url)
                            message.what = HandlerWhat.handler2.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                    if (!found) {
                        sendNotFound(fragment)
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://teksty-pesenok.ru")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        // Each div whose class is exactly "textPesni" sends a message. If no div
                        // has that class, nothing is sent.
                        if ("textPesni" == element.className()) {
                            val message: Message = obtain()

                            message.obj = LyricsBean(song, element.html(), url)
                            message.what = HandlerWhat.handler2.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://sarki.alternatifim.com")) {
                val els = document.select("body").get(0).select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        // Each "sarkisozu" div is sent and marked with the handler5 ordinal. If no
                        // div has that class, nothing is sent.
                        if ("sarkisozu" == element.className()) {
                            val message: Message = obtain()

                            message.obj = LyricsBean(song, element.html(), url)
                            message.what = HandlerWhat.handler5.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://elteeta.com")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    var i = 0
                    for (element in els) {
                        // Divs with this exact class are counted in document order. Only the
                        // eighth one is sent; pages with fewer than eight send nothing.
                        if ("elementor-widget-container" == element.className()) {
                            i++
                            if (i == 8) {
                                val message: Message = obtain()

                                message.obj = LyricsBean(song, element.html(), url)
                                message.what = HandlerWhat.handler5.ordinal

                                fragment.handler.sendMessage(message)
                                logFetchTime(url)
                            }
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.jiosaavn.com")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        if ("u-disable-select u-margin-bottom@sm u-margin-bottom-large@lg" == element.className()) {
                            val message: Message = obtain()
                            val str = element.html()
                            // The slice runs from the first "<p" to the first "</p>" and leaves
                            // out the closing tag. For "x<p>a</p>", index 1 and end 5 give "<p>a".
                            // When "<p" is missing, only this element's result is reported as not
                            // found.
                            val index = str.indexOf("<p")
                            val vietnameseEnd = str.indexOf("</p>")
                            if (index < 0) {
                                sendNotFound(fragment)
                            } else {
                                message.obj = LyricsBean(song, str.substring(index, vietnameseEnd), url)
                                message.what = HandlerWhat.handler2.ordinal
                                fragment.handler.sendMessage(message)
                                logFetchTime(url)
                            }
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://paroles2chansons.lemonde")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        if ("border block-spacing-medium text-center" == element.className()) {
                            val message: Message = obtain()
                            val str = element.html()
                            // The HTML before the first div with empty style and class attributes
                            // is kept. If that marker is absent, the block is sent whole, and it
                            // is marked with the handler5 ordinal.
                            val index = str.indexOf("<div style=\"\" class=\"\">")
                            if (index < 0) {
                                message.obj = LyricsBean(song, str, url)
                            } else {
                                message.obj = LyricsBean(song, str.substring(0, index), url)
                            }
                            message.what = HandlerWhat.handler5.ordinal
                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.sonora.id")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        if ("read__content" == element.className()) {
                            val message: Message = obtain()
                            val str = element.html()
                            // Slices from the first paragraph to the start of the last empty
                            // paragraph. Without any "<p>", the whole block is sent. Without an
                            // empty paragraph, everything from the first paragraph is sent.
                            val index = str.indexOf("<p>")
                            if (index < 0) {
                                message.obj = LyricsBean(song, str, url)
                            } else {
                                val end = str.lastIndexOf("<p></p>")
                                message.obj = LyricsBean(song, if (end < 0) str.substring(index) else str.substring(index, end), url)
                            }

                            // The handler2 ordinal is used whether the block was sliced or sent
                            // whole.
                            message.what = HandlerWhat.handler2.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://musicstation.kapook.com")) {

                // This takes every paragraph in the whole document, not one container. Their inner
                // HTML is joined by Elements.html().
                val els = document.getElementsByTag("p")
                if (els.isNotEmpty()) {
                    val message: Message = obtain()

                    message.obj = LyricsBean(song, els.html(), url)
                    message.what = HandlerWhat.handler2.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://music.trueid.net")) {

                val els = document.select("div")
                if (els.isNotEmpty()) {
                    val message: Message = obtain()

                    // This sends plain text, not HTML. jsoup's Elements.text() joins the text of
                    // every div in the document. Because nested divs are each in the list, text
                    // inside nested divs appears more than once.
                    message.obj = LyricsBean(song, els.text(), url)
                    message.what = HandlerWhat.handler2.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.kugeci.com")) {
                val els = document.select("#lyricsContainer")
                if (els.isNotEmpty()) {
                    val message: Message = obtain()

                    message.obj = LyricsBean(song, els.html(), url)
                    // The whole "#lyricsContainer" HTML is sent and marked with the handler4
                    // ordinal.
                    message.what = HandlerWhat.handler4.ordinal

                    fragment.handler.sendMessage(message)
                    logFetchTime(url)
                } else {
                    sendNotFound(fragment)
                }
            }

            if (url.startsWith("https://www.wowkeren.com")) {
                val els = document.select("div")
                if (els.isNotEmpty()) {
                    for (element in els) {
                        // Each div with exactly this class sends a message. If no div has that
                        // class, nothing is sent.
                        if ("news-details-layout1 mb-30" == element.className()) {
                            val message: Message = obtain()
                            message.obj = LyricsBean(song, element.html(), url)
                            message.what = HandlerWhat.handler2.ordinal

                            fragment.handler.sendMessage(message)
                            logFetchTime(url)
                        }
                    }
                } else {
                    sendNotFound(fragment)
                }
            }

        } catch (e: InterruptedIOException) {
            // Only InterruptedIOException is caught, and it turns into a not-found message. Any
            // other exception ends the thread without a reply to the fragment.
            sendNotFound(fragment)
            e.printStackTrace()
        }
    }
}
