/*
 * Shows a bottom-anchored menu for one playlist, with its cover image and name at the top and a
 * vertical list of menu items built from two item-type codes. newInstance puts the two codes in
 * the arguments bundle but sets the playlist and the click listener as plain properties. A tapped
 * item is passed to the outer listener, and then the dialog dismisses itself. The view binding
 * exists from onCreateDialog until onDestroyView.
 */
package better.musicplayer.dialogs

import analytics.Analytics
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import better.musicplayer.adapter.song.SongMenuAdapter
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.binding.PlaylistBottomMenuBinding
import glide.ArtworkUtil
import glide.ImageLoader
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R

class BottomPlayListMenuDialog : DialogFragment() {
    var playlist: PlaylistWithSongs? = null
    private var _binding: PlaylistBottomMenuBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!
    var listener: MediaItemClickListener? = null

    companion object {
        fun newInstance(
            type: Int, type2: Int, playlistWithSongs: PlaylistWithSongs,
            listener: MediaItemClickListener
        ) = BottomPlayListMenuDialog().apply {
            arguments = bundleOf("type" to type, "type2" to type2)
            this.playlist = playlistWithSongs
            this.listener = listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = PlaylistBottomMenuBinding.inflate(layoutInflater)
        Analytics.getInstance().log("playlist_menu_show")
        // Both codes must be present as Int values, because a missing or non-Int entry throws
        // here.
        val type = (arguments?.get("type") as? Int)!!
        val type2 = (arguments?.get("type2") as? Int)!!

        // With no playlist set, a null URL goes to the loader and only the placeholder is
        // configured.
        val url = if (playlist != null) ArtworkUtil.getPlaylistCover(playlist!!) else null
        // Image loading is skipped when the fragment is not attached to an activity.
        activity?.let {
            ImageLoader.with(it)
                .load(url)
                .placeholder(R.drawable.ic_cover_playlist)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(binding.image)
        }

        binding.tvTitle.text = playlist?.name
        FontUtils.applyFontScale(14, binding.tvTitle)

        // DialogUtils builds the dialog around the inflated root view, and DismissClickListener
        // handles its button callbacks.
        val dialog = DialogUtils.showDialogView(
            this@BottomPlayListMenuDialog.activity,
            binding.root, 0, 0, DismissClickListener()
        )

        binding.rvMenu.apply {
            layoutManager = LinearLayoutManager(
                this@BottomPlayListMenuDialog.activity,
                LinearLayoutManager.VERTICAL,
                false
            )
            setHasFixedSize(false)

            // Items for type come first and type2's items are appended after them, so an item in
            // both lists appears twice.
            val list = SongMenuAdapter.getItemsForMenu(type).toMutableList()
            list.addAll(SongMenuAdapter.getItemsForMenu(type2))
            adapter =
                SongMenuAdapter(requireActivity(), list, object : MediaItemClickListener {
                    override fun onItemClick(menu: BottomMenu, view: View) {
                        this@BottomPlayListMenuDialog.listener?.onItemClick(menu, view)
                        // The outer listener runs before dismiss, so it acts while the dialog is
                        // still showing.
                        dialog.dismiss()
                    }
                })
        }

        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        // Any exception from setting gravity is swallowed, and the dialog is still returned with
        // default placement.
        try {
            window?.setGravity(Gravity.BOTTOM)
        } catch (ignore: Exception) {
        }
        return dialog
    }

    // Dismisses the dialog for either of the two button indices.
    class DismissClickListener : DialogUtils.DialogActionCallback() {
        override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
            if (which == 0) {
                alertDialog.dismiss()
            } else if (1 == which) {
                alertDialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view references, and the binding accessor throws after
        // this.
        _binding = null
    }
}
