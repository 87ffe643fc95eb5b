/*
 * Dismisses the given dialog when the clicked button index is 0 or 1, and ignores any other index.
 */
package better.musicplayer.dialogs

import androidx.appcompat.app.AlertDialog
import better.musicplayer.util.DialogUtils

class DismissButtonListener : DialogUtils.DialogActionCallback() {
  override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
    if (which == 0) {
      alertDialog.dismiss()
    } else if (1 == which) {
      alertDialog.dismiss()
    }
  }
}
