package better.musicplayer.util

import android.content.Intent
import android.net.Uri

/** Finds the audio an outside app asked to open: the data of a VIEW intent, else its shared stream. */
class IntentUriParser {
    fun parseUri(intent: Intent): Uri? {
        return when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> intent.getParcelableExtra(Intent.EXTRA_STREAM)
            else -> null
        }
    }
}
