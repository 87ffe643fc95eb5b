package better.musicplayer.activities.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A themed activity without the permission and purchase helpers of AbsBaseActivity; its companion
 * writes the feedback mails.
 */
open class BaseActivity : AbsThemeActivity() {

    companion object {
        /**
         * Opens the user's mail app with the subject and body filled in; the user picks the
         * recipient. An attachment, when given, goes along as the mail's stream.
         */
        @JvmStatic
        fun sendFeedback(context: Context, subject: String, content: String, attachment: Uri?) {
            val intent = if (attachment == null) {
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            } else {
                Intent(Intent.ACTION_SEND).setType("message/rfc822")
                    .putExtra(Intent.EXTRA_STREAM, attachment)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            val chooser = Intent.createChooser(intent, subject)
            if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(chooser)
            } catch (e: Exception) {
                // no mail app: nothing to send with
            }
        }

        @JvmStatic
        fun sendFeedbackEmail(context: Context, subject: String, content: String) {
            sendFeedback(context, subject, content, null)
        }
    }
}
