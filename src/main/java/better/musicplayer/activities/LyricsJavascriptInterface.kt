package better.musicplayer.activities

import android.webkit.JavascriptInterface
import musicplayer.mp3player.musicapp.R
import toast.ToastUtil

/** Receives the text of the lyrics shown by LyricsOnlineSearchActivity and saves it as the song's lyrics. */
class LyricsJavascriptInterface(private val activity: LyricsOnlineSearchActivity) {

    @JavascriptInterface
    fun onGetText(text: String?) {
        if (text.isNullOrBlank()) return
        saveLyricsFile(activity, text.trim())
        activity.runOnUiThread {
            ToastUtil.show(activity, R.string.edit_success)
            activity.finish()
        }
    }
}
