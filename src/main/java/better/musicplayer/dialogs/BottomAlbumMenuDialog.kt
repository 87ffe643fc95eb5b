/*
 * Builds a bottom-positioned dialog showing an album's name, song count and image, an optional
 * coloured label, and a list of menu actions. newInstance puts the two menu types into the
 * fragment arguments. The album, drawable, title, colour and listener are kept in plain fields set
 * through setters. onCreateDialog fills the binding, creates the dialog through
 * DialogUtils.showDialogView and fills the RecyclerView with the items for both types. A tap is
 * forwarded to the listener and then closes the dialog. The binding is released in onDestroyView.
 */
package better.musicplayer.dialogs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.adapter.song.SongMenuAdapter
import better.musicplayer.model.Album
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import app.binding.OtherCollectionBottomMenuBinding
import app.menu.BottomMenu
import ui.clicklisteners.MediaItemClickListener
import extensions.hide
import extensions.show
import analytics.Analytics
import musicplayer.mp3player.musicapp.R
import android.app.Dialog

class BottomAlbumMenuDialog : DialogFragment() {

    companion object {

        /**
         * Only type and type2 are stored in the arguments bundle; every other value goes into a
         * field through its setter.
         */
        fun newInstance(
            type: Int,
            type2: Int,
            drawable: Drawable,
            name: String,
            color: String,
            album: Album,
            listener: MediaItemClickListener
        ): BottomAlbumMenuDialog {
            val dialog = BottomAlbumMenuDialog()

            val bundle = bundleOf(
                "type" to type,
                "type2" to type2
            )
            dialog.arguments = bundle
            dialog.setAlbum(album)
            dialog.setDrawable(drawable)
            dialog.setTitle(name)
            dialog.setColor(color)
            dialog.setListener(listener)
            return dialog
        }
    }

    private var binding: OtherCollectionBottomMenuBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; outside that window the !! throws.
     */
    private fun getBinding() = binding!!

    private var listener: MediaItemClickListener? = null

    fun getListener(): MediaItemClickListener? = listener

    fun setListener(listener: MediaItemClickListener?) {
        this.listener = listener
    }

    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    fun setAlbum(album: Album?) {
        this.album = album
    }

    private var album: Album? = null

    private var drawable: Drawable? = null

    private var title: String? = null
    private var color :String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setColor(color: String?) {
        this.color = color
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = OtherCollectionBottomMenuBinding.inflate(layoutInflater)

        Analytics.getInstance().logEvent("album_menu_show")

        // as? Int yields null when the key is missing or holds another type, and the type!! and
        // type2!! calls below would then throw.
        val type by lazy {arguments?.get("type") as? Int}
        val type2 by lazy {arguments?.get("type2") as? Int}

        getBinding().tvTitle.text = album?.albumname
        // Example: an album with 12 songs shows the formatted count, a space and the localized
        // "songs" string.
        getBinding().tvDesc.text = "${album?.let { NumberFormatUtil.formatNumber(it.songCount) } } ${activity?.getString(R.string.songs)}"

        // The label row is shown only for a non-empty title; otherwise it is hidden.
        if (title != null && title!!.isNotEmpty()) {
            getBinding().tvTitleIns.show()
            getBinding().tvTitleIns.text = title
            if (color != null && color!!.isNotEmpty()) {
                // The colour string is parsed with toInt as a packed colour int, so "-16777216"
                // gives opaque black; a non-numeric string throws NumberFormatException.
                getBinding().tvTitleIns.setTextColor(color!!.toInt())
            }
        } else {
            getBinding().tvTitleIns.hide()
        }


        getBinding().image.setImageDrawable(drawable)

        FontUtils.applyFontScale(14, getBinding().tvTitle)
        FontUtils.applyFontScale(12, getBinding().tvDesc)


        val dialog = DialogUtils.showDialogView(
            activity,
            getBinding().root,
            0,
            0,
            AlbumMenuButtonListener()
        )

        dialog.setCanceledOnTouchOutside(true)

        // Any exception from setting the gravity is swallowed, so the dialog is still returned.
        try {
            dialog.window?.setGravity(Gravity.BOTTOM)
        } catch (e: Exception) {
        }


        getBinding().menuList.apply {
            layoutManager = LinearLayoutManager(this@BottomAlbumMenuDialog.activity, RecyclerView.VERTICAL, false)
            setHasFixedSize(false)

            // The items for type come first, followed by those for type2, in the order
            // getItemsForMenu returns them.
            val song = SongMenuAdapter.getItemsForMenu(type!!).toMutableList()
            song.addAll(SongMenuAdapter.getItemsForMenu(type2!!))
            adapter = SongMenuAdapter(requireActivity(), song,object :MediaItemClickListener{
                override fun onItemClick(menu: BottomMenu, view: View) {
                    getListener()?.onItemClick(menu, view)
                    // Dismisses the dialog built here after the listener has handled the click.
                    dialog.dismiss()
                }

            })
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so its views are not kept after the view is destroyed.
        this.binding = null
    }

    /**
     * Button indices 0 and 1 both just dismiss the dialog; any other index does nothing.
     */
    private class AlbumMenuButtonListener : DialogUtils.DialogActionCallback() {

        override fun onButtonClick(alertDialog: AlertDialog, which: Int) {
            when (which) {
                0 -> alertDialog.dismiss()
                1 -> {
                    alertDialog.dismiss()
                }
            }

        }
    }
}
