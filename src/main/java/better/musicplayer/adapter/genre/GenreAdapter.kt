/*
 * Shows Genre items as BaseQuickAdapter rows, each with the genre name, a song count and artwork
 * loaded through ImageLoader. updateData keeps the dataSet field and the adapter's own list in
 * step. The view holder indexes dataSet by layout position minus header count to find the tapped
 * genre. Play-button and row taps go to the GenreClickListener with a flag saying whether playback
 * was asked for, while the menu button opens a BottomGenreMenuDialog whose choices run on an IO
 * coroutine.
 */
package better.musicplayer.adapter.genre

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.dialogs.BottomGenreMenuDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.menu.GenreMenuHelper
import better.musicplayer.model.Genre
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import ui.clicklisteners.GenreClickListener
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import extensions.ViewUtils
import glide.AlbumArtModelFactory
import glide.ImageLoader
import analytics.Analytics
import java.util.Locale

open class GenreAdapter(
    val activity: FragmentActivity,
    var dataSet: List<Genre>,
    itemLayoutRes: Int,
    val listener: GenreClickListener
) :
    BaseQuickAdapter<Genre, GenreAdapter.GenreViewHolder>(itemLayoutRes)
    {

    /**
     * Pushes the constructor's list into the adapter at once, so rows show without a separate
     * updateData call; the LibraryViewModel instance fetched here is not kept.
     */
    init {
        LibraryViewModel.getInstance()
        updateData(dataSet)
    }

    private fun bindGenreImage(
        genre: Genre,
        holder: GenreAdapter.GenreViewHolder
    ) {
        val instModel: Any = AlbumArtModelFactory.getGenreModel(genre)
        val gener_grid=AppPrefs.getBooleanPrefOr("gener_grid",false)
        // True only when the art model prints as "null" and the gener_grid preference is off. Both
        // branches hide and clear the title overlay and load the genre art with default_genre_big
        // as the placeholder.
        if (instModel.toString()=="null" && !gener_grid){
            holder.instTitle?.let { ViewUtils.hide(it) }
            holder.instTitle?.text = ""

            ImageLoader.with(activity!!)
                .load(instModel)
                .loadGenre(genre)
                .placeholder(R.drawable.default_genre_big)
                .into(holder.image!!)
        }else {
            holder.instTitle?.let { ViewUtils.hide(it) }
            holder.instTitle?.text = ""
            ImageLoader.with(activity!!)
                .load(instModel)
                .loadGenre(genre)
                .placeholder(R.drawable.default_genre_big)
                .into(holder.image!!)

        }
    }

    override fun convert(helper: GenreViewHolder, item: Genre) {
        helper.title?.text= item.name
        // Layouts with a numberText view show the count there and hide text. A count of 0 or 1
        // picks the singular string, so 1 gives "1 song" and 5 gives "5 songs". Other layouts show
        // a formatted count in text, always with the plural.
        if (helper.numberText != null) {
            helper.text?.let { ViewUtils.hide(it) }
            helper.numberText?.text = String.format(
                Locale.getDefault(),
                "%d %s",
                item.songCount,
                if (item.songCount > 1) activity.getString(R.string.songs) else activity.getString(R.string.song)
            )
        } else {
            helper.text?.let { ViewUtils.show(it) }
            helper.text?.text =
                NumberFormatUtil.formatNumber(item.songCount) + " " + activity.getString(R.string.songs)
        }
        helper.title?.let { FontUtils.applyFontScale(14, it) }
        helper.text?.let { FontUtils.applyFontScale(12, it) }
        helper.numberText?.let { FontUtils.applyFontScale(12, it) }
        bindGenreImage(item, helper)
    }

    fun updateData(list: List<Genre>) {
        dataSet = list
        // setList gets a fresh ArrayList, so the adapter's list is not the caller's object, while
        // dataSet keeps the caller's list for click lookups.
        setList(ArrayList<Genre>(list))
    }
    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so a genre's id changes whenever the list is reordered.
        return position.toLong()
    }

    open inner class GenreViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {
        override fun onClick(v: View?) {
            // With one header, a tap at layout position 3 selects dataSet[2]. The genre is stored
            // so the menu callback can read it.
            genre = dataSet[layoutPosition - headerLayoutCount]
            when (v?.id) {
                R.id.iv_play -> listener.onGenreClick(dataSet[layoutPosition - headerLayoutCount],itemView,true)
                R.id.menu -> {
                    // The menu only opens once the genre image has a drawable
                    val instBackground: Drawable? = image?.drawable
                    if (instBackground!=null) {
                        Analytics.getInstance().logEvent("genre_menu_click")
                        // If instTitle or colorsText is absent, toString on the null text yields
                        // "null", which is what the dialog receives.
                        val s: String = instTitle?.text.toString()
                        val s1: CharSequence? = colorsText?.text
                        BottomGenreMenuDialog.newInstance(
                            1009,
                            1012,
                            instBackground,
                            s,
                            s1.toString(),
                            genre!!,
                            object : MediaItemClickListener {
                                override fun onItemClick(
                                    menu: BottomMenu,
                                    view: View
                                ) {
                                    // The handler runs in GlobalScope, outside any lifecycle, and
                                    // reads whatever genre holds when the coroutine runs.
                                    GlobalScope.launch(Dispatchers.IO) {
                                        GenreMenuHelper.handleGenreMenu(activity, menu, genre, genre?.songs)
                                    }
                                }

                            }).show(activity.supportFragmentManager, "BottomMenuDialog")
                    }
                }
                else -> {
                    listener.onGenreClick(dataSet[layoutPosition - headerLayoutCount], itemView, false)
                }
            }
        }

        open var genre: Genre? = null

    }
}
