package better.musicplayer.misc

import android.app.Dialog
import android.content.Context

/**
 * A background task that shows a dialog, built by [createDialog], while it runs, hands progress
 * to it, and closes it when the task ends or is cancelled.
 */
abstract class DialogAsyncTask<Params, Progress, Result>(context: Context) :
    WeakContextAsyncTask<Params, Progress, Result>(context) {
    private var dialog: Dialog? = null

    protected abstract fun createDialog(context: Context): Dialog

    override fun onPreExecute() {
        dialog = context?.let { createDialog(it) }
        dialog?.show()
    }

    override fun onProgressUpdate(vararg values: Progress) {
        dialog?.let { onProgressUpdate(it, *values) }
    }

    protected open fun onProgressUpdate(dialog: Dialog, vararg values: Progress) {}

    override fun onPostExecute(result: Result) {
        dismissDialog()
    }

    override fun onCancelled(result: Result) {
        dismissDialog()
    }

    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (ignored: IllegalArgumentException) {
            // The activity holding the dialog is already gone.
        }
        dialog = null
    }
}
