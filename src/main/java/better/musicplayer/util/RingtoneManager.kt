/*
 * Makes a song the device's default ringtone and handles the write-settings permission this needs.
 * The companion checks whether that permission is missing, which can only be the case from Android
 * M on. It also shows a dialog explaining the permission, and the dialog's listener opens the
 * system settings screen before calling AbsBaseActivity.setAsRingtone. The instance method flags
 * the song's media row as ringtone and alarm and sets the default ringtone URI. It then looks up
 * the title by id to store the setting and show a confirmation toast.
 */
package better.musicplayer.util

import analytics.Analytics
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.model.Song
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

class RingtoneManager(private val context: Context) {
    companion object RingtoneCompanion {
        fun showPermissionDialog(context: Activity, song: Song) {
            Analytics.getInstance().logEvent("permission_set_rt_show")
            DialogUtils.showActionDialog(
                context,
                ThemeColors.resolveAttr(context, R.attr.permisson_ringtone_head),
                R.string.system_setting_ringtone_des,
                0,
                0,
                R.string.action_allow,
                true,
                WriteSettingsDialogListener(context, song)
            )
        }

        fun needsWriteSettingsPermission(context: Context): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)
        }

        // Opens the system write-settings screen when the first button is pressed.
        class WriteSettingsDialogListener(
            private val activity: Activity,
            private val song: Song
        ) : DialogUtils.DialogActionCallback() {

            /**
             * Any button dismisses the dialog. Only the first button (which == 0) opens the
             * settings screen, logs the allow event and requests the ringtone.
             */
            override fun onButtonClick(dialog: AlertDialog, which: Int) {
                DialogUtils.dismissDialogSafely(activity, dialog)
                if (which == 0) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:${activity.applicationContext.packageName}")
                    activity.startActivity(intent)
                    Analytics.getInstance().logEvent("permission_set_rt_allow")
                    AbsBaseActivity.setAsRingtone(song)
                }
            }
        }
    }

    fun setAsRingtone(song: Song) {
        val contentResolver = context.contentResolver
        val uri = MusicUtil.getSongUri(song.id)
        // Setting the default URI or updating the row can throw, for example without permission.
        // The error is reported and nothing else in the method runs.
        try {
            val values = ContentValues(2)
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1")
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, "1")
            android.media.RingtoneManager.setActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE, uri)
            contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            ErrorUtils.handleError(e)
            return
        }

        // A SecurityException from the query ends the method silently, with no setting written and
        // no toast.
        val cursor: Cursor? = try {
            contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns.TITLE),
                BaseColumns._ID + "=?",
                arrayOf(song.id.toString()),
                null
            )
        } catch (ignored: SecurityException) {
            return
        }

        try {
            // use closes the cursor. The setting and toast happen only when exactly one row
            // matches the id, and column 0 is the requested TITLE.
            cursor?.use { c ->
                if (c.count == 1) {
                    c.moveToFirst()
                    Settings.System.putString(contentResolver, Settings.System.RINGTONE, uri.toString())
                    val message = context.getString(R.string.x_has_been_set_as_ringtone, c.getString(0))
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (ignored: SecurityException) {
        }
    }
}
