/*
 * Asks the user to confirm hiding one or more songs, then adds them to the blacklist and reloads
 * the library. newInstance copies the songs into the arguments under "extra_song" and passes the
 * listener through the constructor. onCreateDialog reads the list back, builds a message from it,
 * and hands button handling to a DialogUtils callback. That callback reports the choice to the
 * listener before dismissing.
 */
package better.musicplayer.dialogs

import android.os.Bundle
import android.app.Dialog
import android.text.Spanned
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import bundle.pairsToBundle
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.model.Song
import better.musicplayer.providers.BlacklistStore
import better.musicplayer.util.DialogUtils
import androidx.core.text.HtmlCompat
import java.io.File
import musicplayer.mp3player.musicapp.R

class SongListHideSongsDialog(val listener: HideSongsListener?) : BaseDialogFragment() {
  interface HideSongsListener {
    fun onCancel()
    fun onHide()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    setViewModel(LibraryViewModel.getInstance())
    val songs: List<Song> by lazy {
      arguments?.get("extra_song") as? List<Song>
        ?: throw IllegalArgumentException("extra_song")
    }
    // With more than one song the message carries the count, so three songs format hide_x_songs
    // with 3. With exactly one song the message names it. An empty list also reaches the else
    // branch, where songs[0] throws.
    val messageAndTitle: Pair<Int, Spanned> = if (songs.size > 1) {
      Pair<Int, Spanned>(
        R.string.hide_song_tip,
        HtmlCompat.fromHtml(
          java.lang.String.format(
            getString(R.string.hide_x_songs), songs.size
          ), 0
        )
      )
    } else {
      // An empty title falls back to the file name of the song's data path, so a title-less song
      // at /music/a.mp3 is shown as a.mp3.
      val songTitle: String = songs[0].title.run {
        if (!TextUtils.isEmpty(this)) this else {
          File(songs[0].data).name
        }
      }
      Pair<Int, Spanned>(
        R.string.hide_song_tip, HtmlCompat.fromHtml(
          java.lang.String.format(
            getString(R.string.hide_song_x), songTitle
          ), 0
        )
      )
    }
    // Only the second value of the pair is used, and toString turns the Spanned message into plain
    // text, so any styling from the HTML is not shown.
    return DialogUtils.showGeneralDialog(
      activity,
      messageAndTitle.second.toString(),
      "",
      getString(R.string.general_cancel),
      getString(R.string.general_hide),
      0.6f,
      1.0f,
      object : DialogUtils.DialogActionCallback() {
        override fun onButtonClick(alertDialog: AlertDialog, buttonNumber: Int) {
          // Button 0 hides the songs and button 1 cancels; any other number does nothing and
          // leaves the dialog open.
          if (buttonNumber == 0) {
            listener?.onHide()
            alertDialog.dismiss()
            // The listener is notified and the dialog dismissed before the songs are added to the
            // blacklist; the library is then reloaded without them.
            BlacklistStore
              .getInstance(
                activity!!
              )
              .addSongs(songs)
            LibraryViewModel.getInstance().forceReloadAll()
          } else if (1 == buttonNumber) {
            listener?.onCancel()
            alertDialog.dismiss()
          }
        }
      }
    )
  }

  // The view model is not kept by this dialog.
  fun setViewModel(libraryViewModel: LibraryViewModel) {
  }

  companion object {
    fun newInstance(
      songs: List<Song>,
      listener: HideSongsListener?
    ): SongListHideSongsDialog = SongListHideSongsDialog(listener).apply {
      // The list is copied into an ArrayList before it is stored, and onCreateDialog later casts
      // it back to List<Song>.
      arguments = pairsToBundle("extra_song" to ArrayList(songs),)
    }
  }
}
