package better.musicplayer.util

import better.musicplayer.MainApplication

object FileUtils {
    /**
     * The text of a file in the app's assets (src/main/assets), or null when it is missing or
     * unreadable. Lines are joined with "\n" when keepLineBreaks is set, else directly.
     */
    @JvmStatic
    fun readAssetFile(name: String, keepLineBreaks: Boolean): String? = try {
        MainApplication.getContext().assets.open(name).bufferedReader().useLines { lines ->
            lines.joinToString(if (keepLineBreaks) "\n" else "")
        }
    } catch (e: Exception) {
        null
    }
}
