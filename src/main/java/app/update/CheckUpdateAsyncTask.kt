package app.update

import android.app.Activity
import app.update2.UpdateDialog
import app.update2.UpdateNotifier
import better.musicplayer.misc.WeakContextAsyncTask
import better.musicplayer.util.DebugLog

/**
 * Shows the update prompt that MainActivity found due for this version, once the activity is
 * still there to show it: type 1 as a notification, type 2 as a dialog that can be put off for the
 * configured days, type 3 as a dialog that must be answered. Other types show nothing.
 */
class CheckUpdateAsyncTask(
    activity: Activity,
    private val versionName: String,
    private val versionCode: Int,
    private val updateType: Int,
    private val title: String,
    private val info: String,
) : WeakContextAsyncTask<Void, Void, Int>(activity) {

    override fun doInBackground(vararg params: Void?): Int = updateType

    override fun onPostExecute(type: Int) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing) return
        DebugLog.logTagged("CheckUpdate", "show", "type $type for $versionName ($versionCode)")
        when (type) {
            1 -> UpdateNotifier().showUpdateNotification()
            2, 3 -> {
                UpdateDialog.setUpdateType(type)
                if (type == 2) {
                    UpdateDialog(activity).showUpdateDialogIfDue(info, title)
                } else {
                    UpdateDialog(activity).showUpdateDialog(info, title)
                }
            }
        }
    }
}
