package better.musicplayer.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import musicplayer.mp3player.musicapp.R

/**
 * Hands text to other apps through the system share sheet, and opens the app's store page.
 */
object ShareUtil {

    @JvmStatic
    fun shareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /** Shares the app's store link. */
    @JvmStatic
    fun shareApp(context: Context) {
        val text = context.getString(R.string.app_name) + " " + STORE_PAGE + context.packageName
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)))
    }

    /** Opens the store app on [packageName], or the store's web page when no store app is there. */
    @JvmStatic
    fun openAppInStore(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)))
        }
    }

    private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="
}
