/*
 * Displays a list of artists, with each row showing the name, the song count and either loaded
 * artwork or a coloured initial tile. setDataSet keeps the artists property and the base adapter's
 * list in the same order, because getItemId and click handling index artists by position. For fast
 * scrolling, getSections builds the section index from the adapter data and stores positions and a
 * translation map, which getPositionForSection then reads, so getSections must run first. Row
 * clicks open an artist bottom menu or forward the artist to ArtistClickListener with a play flag.
 */
package better.musicplayer.adapter.artist

import android.view.View
import android.widget.SectionIndexer
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import glide.AlbumArtModelFactory
import glide.ImageLoader
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.dialogs.BottomArtistMenuDialog
import better.musicplayer.helper.menu.ArtistMenuHelper
import better.musicplayer.model.Artist
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.PinyinUtil
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.Locale
import musicplayer.mp3player.musicapp.R
import app.menu.BottomMenu
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.ArtistClickListener
import ui.clicklisteners.MediaItemClickListener
import extensions.hide
import extensions.show
import analytics.Analytics
import theme.ThemeColors

class ArtistAdapter(
  val activity: FragmentActivity,
  dataSet: List<Artist>,
  layoutRes: Int,
  private val listener: AlbumClickListener2?,
  val artistClickListener: ArtistClickListener
) : BaseQuickAdapter<Artist, ArtistAdapter.ArtistViewHolder>(layoutRes),
  SectionIndexer
{

    // Mirrors the list last given to setDataSet, and getItemId and ArtistViewHolder.onClick index
    // it by adapter position.
    var artists: List<Artist>
        private set
    // Stays null until getSections runs, then holds the adapter position where each section
    // starts.
    private var sectionPositions: ArrayList<Int>? = null
    // Maps a section number asked for by the scroller to an index into sectionPositions, and
    // getSections rebuilds it.
    private var sectionIndexMap: HashMap<Int, Int>

    init {
        this.artists = dataSet
        // setDataSet assigns artists again and hands the base adapter a mutable copy of the list.
        setDataSet(dataSet)
        sectionIndexMap = hashMapOf()
    }

    // Leaves the row untouched when the holder has no image view or the item is null.
    private fun bindThumbnail(item: Artist?, holder: BaseMediaEntryViewHolder) {
        val image = holder.image ?: return
        if (item == null) return
        val initial = PinyinUtil.getPinyinInitial(item.name)
        // Only the first character of the pinyin initial is kept, upper-cased with the root
        // locale, so an initial starting with "b" gives "B", and an empty initial gives "#".
        val index = if (initial.isNotEmpty()) initial.substring(0, 1).uppercase(Locale.ROOT) else "#"
        val artworkModel = AlbumArtModelFactory.getArtworkModel(item)
        // Artwork counts as absent when the model's string form is "null".
        val isDefault = artworkModel.toString() == "null"
        // In grid mode the artwork loader always runs, so the theme placeholder appears instead of
        // an initial tile.
        val isDefaultGrid = AppPrefs.getBooleanPrefOr("artists_grid", false)
        if (isDefault && !isDefaultGrid) {
            // No artwork in list mode: show the initial on a background picked by the artist's color
            holder.instTitle?.also { show(it) }
            holder.instTitle?.text = index
            // Values 0 to 4 each pick a tinted shape and a matching text colour, and colorsText
            // receives that colour as decimal text, which onClick later passes to the menu dialog.
            // Any other value sets neither.
            when (item.colorInt) {
                0 -> {
                    image?.setImageResource(R.drawable.shape_radius_4dp_ff51d9_18alpha)
                    val color = context.getColor(R.color.color_ff51d9)
                    holder.instTitle?.setTextColor(color)
                    holder.colorsText?.text = color.toString()
                }
                1 -> {
                    image?.setImageResource(R.drawable.shape_radius_4dp_ffff4e45_18alpha)
                    val color = context.getColor(R.color.color_ff4e45)
                    holder.instTitle?.setTextColor(color)
                    holder.colorsText?.text = color.toString()
                }
                2 -> {
                    image?.setImageResource(R.drawable.shape_radius_4dp_21c1ff_18alpha)
                    val color = context.getColor(R.color.color_21c1ff)
                    holder.instTitle?.setTextColor(color)
                    holder.colorsText?.text = color.toString()
                }
                3 -> {
                    image?.setImageResource(R.drawable.shape_radius_4dp_ffc621_18alpha)
                    val color = context.getColor(R.color.color_ffc621)
                    holder.instTitle?.setTextColor(color)
                    holder.colorsText?.text = color.toString()
                }
                4 -> {
                    image?.setImageResource(R.drawable.shape_radius_4dp_ac5efd_18alpha)
                    val color = context.getColor(R.color.color_ac5efd)
                    holder.instTitle?.setTextColor(color)
                    holder.colorsText?.text = color.toString()
                }
            }
        } else {
            // Hiding and clearing the initial stops a recycled row from showing a letter left over
            // from initial-tile mode.
            holder.instTitle?.also { hide(it) }
            holder.instTitle?.text = ""
            ImageLoader.with(activity)
                .load(AlbumArtModelFactory.getArtworkModel(item))
                .placeholder(ThemeColors.resolveAttr(activity, R.attr.default_artist_big))
                .into(image)
        }
    }

    // The song count goes into numberText when the layout has one, and text is then hidden;
    // otherwise text shows it. Font scaling uses 14 for the title and 12 for both count views.
    override fun convert(holder: ArtistViewHolder, item: Artist) {
        holder.title?.text = item.artistname

        if (holder.numberText != null) {
            holder.numberText?.text = NumberFormatUtil.formatNumber(item.songCount) + " " + activity.getString(R.string.songs)
            holder.text?.also { hide(it) }
        } else {
            holder.text?.also { show(it) }
            holder.text?.text = NumberFormatUtil.formatNumber(item.songCount) + " " + activity.getString(R.string.songs)
        }
        holder.title?.also { FontUtils.applyFontScale(14, it) }
        holder.text?.also { FontUtils.applyFontScale(12, it) }
        holder.numberText?.also { FontUtils.applyFontScale(12, it) }

        // The shared-element transition name is the artist name when albumArtistsOnly is set, and
        // the artist id otherwise.
        holder.image?.also { image ->
            if (PreferenceUtil.instance.albumArtistsOnly) {
                ViewCompat.setTransitionName(image, item.artistname)
            } else {
                ViewCompat.setTransitionName(image, item.id.toString())
            }
        }

        bindThumbnail(item, holder)
    }

    // Reads artists rather than the base adapter's data, so the two must hold the same order.
    override fun getItemId(position: Int): Long {
        return artists[position].id
    }

    // Only the first index from buildArtistIndex is used, with its ids becoming section start
    // positions and its names becoming the section labels. The cast needs ids to be an
    // ArrayList<Int> at runtime.
    override fun getSections(): Array<String> {
        var sectionList: MutableList<String> = ArrayList<String>(27)
        sectionList = ArrayList()
        val songList = SectionIndexer2().buildArtistIndex(data)[0]
        sectionPositions = songList.ids as ArrayList<Int>
        val names = songList.names
        for (i in 0 until names.size) {
            sectionList.add(names[i])
        }
        sectionIndexMap = SectionIndexHelper.buildSectionTranslator(names, sectionList)
        return sectionList.toTypedArray()
    }

    override fun getPositionForSection(section: Int): Int {
        // Throws if getSections has not run yet or if the section number is missing from the
        // translation map.
        return sectionPositions!![sectionIndexMap[section]!!]
    }

    override fun getSectionForPosition(position: Int): Int {
        // Returns 0 for every position.
        return 0
    }

    fun onSortMenuChanged(spinner: SortMenuSpinner) {
    }

    fun setDataSet(data: List<Artist>) {
        this.artists = data
        setList(data.toMutableList())
    }

    inner class ArtistViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {

        var artist: Artist? = null

        /**
         * The menu opens only when the image view holds a drawable, and the dialog gets the
         * initial and colour text that bindThumbnail wrote. The play button passes true as the
         * last argument, and any other click passes false.
         */
        override fun onClick(v: View?) {
            super.onClick(v)
            // layoutPosition is offset by the header count before it indexes artists.
            artist = artists[layoutPosition - headerLayoutCount]
            when (v?.id) {
                R.id.menu -> {
                    val drawable = image?.drawable
                    if (drawable != null) {
                        Analytics.getInstance().logEvent("album_menu_click")
                        val title = instTitle?.text.toString()
                        val text = colorsText?.text.toString()
                        BottomArtistMenuDialog.newInstance(
                            1006, 1011, drawable, title, text, artist!!,
                            object : MediaItemClickListener {
                                override fun onItemClick(
                                    menu: BottomMenu,
                                    item: View
                                ) {
                                    // Uses the artist field that was set when this click happened.
                                    ArtistMenuHelper.handleArtistMenu(activity, menu, artist)
                                }
                            }
                        ).show(activity.supportFragmentManager, "BottomMenuDialog")
                    }
                }
                R.id.iv_play -> {
                    artistClickListener.onArtistClick(artist!!, image!!, true)
                }
                else -> {
                    artistClickListener.onArtistClick(artist!!, image!!, false)
                }
            }
        }
    }
}
