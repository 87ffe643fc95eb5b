package extensions

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/** A dialog builder in the fragment's theme, with [title] set. */
fun Fragment.materialDialog(@StringRes title: Int): MaterialAlertDialogBuilder =
    MaterialAlertDialogBuilder(requireContext()).setTitle(title)

/** Draws the dialog's buttons in the theme's accent colour once it shows. */
fun AlertDialog.applyDialogStyle(): AlertDialog {
    setOnShowListener {
        val accent = ThemeColors.resolveColor(context, R.attr.colorAccent)
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
            getButton(which)?.setTextColor(accent)
        }
    }
    return this
}
