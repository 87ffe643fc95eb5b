/*
 * Builds a bottom-anchored menu dialog for a folder: a header with the folder's name and a line
 * made of its song count, a songs label and its modified date, above a menu list built from one
 * menu type. newInstance stores the type in the arguments bundle and sets the folder and click
 * listener directly, before onCreateDialog reads them. onCreateDialog fills the header, hides the
 * info icon and gets the dialog from DialogUtils.showDialogView. It then attaches a
 * SongMenuAdapter whose clicks reach listener before the dialog closes.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.adapter.song.SongMenuAdapter
import better.musicplayer.fragments.folder.FolderItem
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import ui.clicklisteners.MediaItemClickListener
import app.binding.FolderMenuBinding
import dateformat.formatDate
import extensions.hideView
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R

class BottomFolderMenuDialog : DialogFragment() {
    private var binding: FolderMenuBinding? = null
    /**
     * Throws if used before the binding is inflated in onCreateDialog or after onDestroyView
     * clears it.
     */
    private val requireBinding get() = binding!!
    /**
     * Evaluated once on first access; null when arguments are missing or hold no Int under "type".
     */
    private val type by lazy { arguments?.get("type") as? Int }
    private var folder: FolderItem? = null
    var listener: MediaItemClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FolderMenuBinding.inflate(this.layoutInflater)

        requireBinding.tvTitle.text = folder?.name

        // The modified date is formatted with the pattern "MMM d , yyyy".
        val date = folder?.getDateModified()?.formatDate("MMM d , yyyy")
        val songType = activity?.getString(R.string.songs)
        // A null folder or a null song list both count as 0 songs.
        val songs = folder?.songs?.size ?: 0
        // Joined as "<count> <songs label> | <date>", for example a folder of 3 songs gives the
        // formatted 3, the label, then " | " and the date.
        requireBinding.tvDesc.text = NumberFormatUtil.formatNumber(songs) + " " + songType + " | " + date

        // The info icon is hidden every time this menu is built.
        requireBinding.ivInfo.hideView()

        FontUtils.applyFontScale(14, requireBinding.tvTitle)
        FontUtils.applyFontScale(12, requireBinding.tvDesc)

        val builder = DialogUtils.showDialogView(
            activity,
            requireBinding.root,
            0,
            0,
            FolderMenuDismissListener()
        )

        val recyclerView = requireBinding.rvMenu
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(false)

        // Only one menu type is shown here; type!! throws if newInstance did not store an Int
        // under "type".
        val list = SongMenuAdapter.getItemsForMenu(type!!)
        recyclerView.adapter = SongMenuAdapter(
            requireActivity(),
            list,
            object : MediaItemClickListener{
                // Calls the caller's listener, if set, with the tapped entry, then dismisses the
                // dialog whether or not a listener exists.
                override fun onItemClick(menu: BottomMenu, view: View) {
                    listener?.onItemClick(menu, view)
                    builder.dismiss()
                }
            }
        )
        builder.setCanceledOnTouchOutside(true)
        // A null window returns the dialog unpositioned; a failure in setGravity is caught and the
        // dialog is still returned.
        val window = builder.window ?: return builder
        try {
            window.setGravity(Gravity.BOTTOM)
        } catch (e:Exception){

        }

        return builder
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // requireBinding throws from here on, until onCreateDialog inflates again.
        binding = null
    }


    fun setFolder(folder: FolderItem?) {
        this.folder = folder
    }

    /**
     * Indexes 0 and 1 both dismiss; other indexes do nothing.
     */
    class FolderMenuDismissListener : DialogUtils.DialogActionCallback() {
        override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
            if (which == 0) {
                alertDialog.dismiss()
            } else if (1 == which) {
                alertDialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * folder may be null, giving an empty name and a count of 0; only type is stored in
         * arguments.
         */
        fun newInstance(type: Int, folder: FolderItem?, listener: MediaItemClickListener): BottomFolderMenuDialog {
            val dialog = BottomFolderMenuDialog()
            val args = bundleOf(
                "type" to type,
            )
            dialog.arguments = args
            dialog.setFolder(folder)
            dialog.listener = listener
            return dialog
        }
    }

}
