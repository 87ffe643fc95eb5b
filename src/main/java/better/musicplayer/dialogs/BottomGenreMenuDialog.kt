/*
 * Builds a bottom-anchored menu dialog for a genre: a header with the genre's name, song count,
 * image and an optional colored label, above one list that joins two menu types. newInstance
 * stores both types in the arguments bundle and sets the genre, image, label, color and click
 * listener through setters, so they exist before onCreateDialog runs. onCreateDialog logs an
 * analytics event, fills the header and obtains the dialog from DialogUtils.showDialogView. It
 * then wires a SongMenuAdapter whose clicks are forwarded to listener before dismissing, and
 * onDestroyView releases the binding.
 */
package better.musicplayer.dialogs

import analytics.Analytics
import android.app.Dialog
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
import better.musicplayer.model.Genre
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import ui.clicklisteners.MediaItemClickListener
import app.binding.OtherCollectionBottomMenuBinding
import extensions.hideView
import extensions.showView
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R

class BottomGenreMenuDialog : DialogFragment() {
    private var binding: OtherCollectionBottomMenuBinding? = null
    /**
     * Throws when read before onCreateDialog inflates the binding or after onDestroyView nulls it.
     */
    private val requireBinding get() = binding!!
    /**
     * Lazily read once; null if there are no arguments or the stored value is not an Int, which
     * makes type!! below throw.
     */
    private val type by lazy { arguments?.get("type") as? Int }
    private val type2 by lazy { arguments?.get("type2") as? Int }
    /**
     * Kept only in fields, outside the arguments bundle; newInstance fills them before the dialog
     * is created.
     */
    private var genre: Genre? = null
    private var drawable: Drawable? = null
    private var title: String? = null
    private var color: String? = null
    var listener: MediaItemClickListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = OtherCollectionBottomMenuBinding.inflate(this.layoutInflater)
        // Logged on every call, so each time the dialog is built.
        Analytics.getInstance().logEvent("genre_menu_show")

        requireBinding.tvTitle.text = genre?.name
        requireBinding.tvDesc.text = "${genre?.songCount?.let { NumberFormatUtil.formatNumber(it) }}"+" "+"${activity?.getString(R.string.songs)}"

        // The label is visible only for a non-empty title; its color changes only if color is
        // non-empty too, else the layout color stays.
        if (title.isNullOrEmpty().not()){
            requireBinding.tvTitleIns.showView()
            requireBinding.tvTitleIns.text = title
            // toInt accepts only decimal integer text; input such as "#FF0000" throws
            // NumberFormatException.
            if (color.isNullOrEmpty().not()) {
                // The color is passed as the text of an integer color value
                requireBinding.tvTitleIns.setTextColor(
                    color!!.toInt()
                )
            }
        } else {
            requireBinding.tvTitleIns.hideView()
        }
        requireBinding.image.setImageDrawable(drawable)

        FontUtils.applyFontScale(14, requireBinding.tvTitle)
        FontUtils.applyFontScale(12, requireBinding.tvDesc)

        // The inflated root is the dialog's content view; the menu list is set up after this call,
        // and the click handler closes this dialog.
        val builder = DialogUtils.showDialogView(
            activity,
            requireBinding.root,
            0,
            0,
            GenreMenuDismissListener()
        )

        val recyclerView = requireBinding.menuList
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(false)

        // Items of both menu types are shown in one list
        val list = SongMenuAdapter.getItemsForMenu(type!!).toMutableList()
        // type2 entries are appended after the type entries in the mutable copy, and entries
        // appearing in both stay duplicated.
        list.addAll(SongMenuAdapter.getItemsForMenu(type2!!))

        recyclerView.adapter = SongMenuAdapter(
            requireActivity(),
            list,
            object : MediaItemClickListener{
                // Hands the tapped entry to the caller's listener when one is set, then dismisses
                // the dialog regardless.
                override fun onItemClick(menu: BottomMenu, view: View) {
                    listener?.onItemClick(menu, view)
                    builder.dismiss()
                }
            }
        )
        builder.setCanceledOnTouchOutside(true)
        // If there is no window the dialog is returned without bottom gravity; any exception from
        // setGravity is caught and the dialog is returned anyway.
        val window = builder.window ?: return builder
        try {
            window.setGravity(Gravity.BOTTOM)
        } catch (e:Exception){

        }

        return builder
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; requireBinding throws until the next onCreateDialog.
        binding = null
    }

    fun setGenre(genre: Genre?) {
        this.genre = genre
    }
    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }
    fun setTitle(title: String?) {
        this.title = title
    }
    fun setColor(color: String?) {
        this.color = color
    }

    /**
     * Indexes 0 and 1 each dismiss the dialog; any other index is ignored.
     */
    class GenreMenuDismissListener : DialogUtils.DialogActionCallback() {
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
         * Only type and type2 are placed in the arguments bundle; the genre, image, label, color
         * and listener are assigned on the instance directly.
         */
        fun newInstance(type: Int, type2: Int, drawable:Drawable, name:String, color:String, genre: Genre, listener: MediaItemClickListener): BottomGenreMenuDialog {
            val dialog = BottomGenreMenuDialog()
            val args = bundleOf(
                "type" to type,
                "type2" to type2
            )
            dialog.arguments = args
            dialog.setGenre(genre)
            dialog.setDrawable(drawable)
            dialog.setTitle(name)
            dialog.setColor(color)
            dialog.listener = listener
            return dialog
        }
    }

}
