/*
 * Binds Album models to list or grid rows chosen by the "albums_grid" preference, fills a
 * fast-scroll section index, and routes holder clicks to either an album bottom menu or an album
 * click listener. dataSet mirrors the base adapter's mutable copy set by setAlbums; getItemId and
 * clicks read dataSet, so both must stay in step. getSections fills the position list and
 * translator map that getPositionForSection needs, so it must be called first. Unlike a full swap,
 * setAlbums does not call notifyDataSetChanged itself.
 */
package better.musicplayer.adapter.album

import android.view.View
import android.widget.SectionIndexer
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.dialogs.BottomAlbumMenuDialog
import better.musicplayer.helper.menu.AlbumMenuHelper
import better.musicplayer.model.Album
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper
import app.menu.BottomMenu
import com.chad.library.adapter.base.BaseQuickAdapter
import glide.AlbumArtModelFactory
import glide.ImageLoader

import ui.clicklisteners.AlbumClickListener
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.MediaItemClickListener
import musicplayer.mp3player.musicapp.R
import java.util.ArrayList
import java.util.HashMap

open class AlbumAdapter(
    val activity: FragmentActivity,
    dataSet: List<Album>,
    itemLayoutRes: Int,
    clickListener: AlbumClickListener2?,
    val albumImageLoader: AlbumClickListener?
) : BaseQuickAdapter<Album, AlbumAdapter.AlbumViewHolder>(itemLayoutRes),
    SectionIndexer {
    /**
     * Read by getItemId and holder clicks, so it must match the base adapter's data order.
     */
    var dataSet: List<Album>
        private set

    init {
        // Assigned directly to satisfy constructor initialization; setAlbums then sets it again
        // and copies it into the base adapter.
        this.dataSet = dataSet
        this.setAlbums(dataSet)
    }

    private fun getAlbumTitle(album: Album): String? {
        return album.title
    }

    /**
     * Rebuilt by getSections; maps a section index to an index into sectionPositions.
     */
    private var sectionIndexMap = HashMap<Int, Int>()
    /**
     * Null until getSections runs, so getPositionForSection throws before then.
     */
    private var sectionPositions: ArrayList<Int>? = null
    override fun convert(holder: AlbumViewHolder, item: Album) {
        // Read on every bind; the same preference also picks the placeholder in loadAlbumArt.
        val isGrid = AppPrefs.getBooleanPrefOr("albums_grid", false)
        if (isGrid) {
            holder.title?.text = getAlbumTitle(item)
            holder.text?.text = artistLine(item)
            holder.numberText?.text = NumberFormatUtil.formatNumber(item.songCount) + " " + activity.getString(R.string.songs)
        } else {
            holder.title?.text = getAlbumTitle(item)
            // List mode joins artist and count with " | ", e.g. artist "A" with a count of 12
            // gives "A | " plus the formatted count and the songs string.
            holder.text?.text = artistLine(item) + " | " + NumberFormatUtil.formatNumber(
                item.songCount
            ) + " " + activity.getString(R.string.songs)
        }
        // Reapplied on each bind because holders are recycled.
        holder.title?.let { FontUtils.applyFontScale(14, it) }
        holder.text?.let { FontUtils.applyFontScale(12, it) }
        holder.numberText?.let { FontUtils.applyFontScale(12, it) }
        // The album id becomes the transition name; the layout must contain the image view or this
        // throws.
        ViewCompat.setTransitionName(holder.image!!, item.id.toString())
        loadAlbumArt(item, holder)
    }

    protected open fun artistLine(album: Album): String? {
        val artist = album.albumArtist
        // Returns artistName when albumArtist is null or empty.
        return if (artist.isNullOrEmpty()) album.artistName else artist
    }

    protected open fun loadAlbumArt(album: Album, holder: AlbumViewHolder) {
        val ctx = activity
        // Returns early for layouts without a cover view.
        if (holder.image == null) return
        val isGrid = AppPrefs.getBooleanPrefOr("albums_grid", false)

        val model: Any = AlbumArtModelFactory.getAlbumArtModel(album)

        // Grid and list differ only in the placeholder drawable shown while the cover loads.
        if (isGrid) {
            ImageLoader.with(ctx).load(model)
                .placeholder(R.drawable.default_album_big)
                .into(holder.image!!)
         } else {
            ImageLoader.with(ctx).load(model)
                .placeholder(R.drawable.ic_cover_album)
                .into(holder.image!!)
        }
    }

    override fun getItemId(position: Int): Long {
        return this.dataSet[position].id
    }

    fun applySortMenuSpinner(sortMenuSpinner: SortMenuSpinner) {
    }

    /**
     * Copies the list into the base adapter but sends no change notification of its own.
     */
    fun setAlbums(dataSet: List<Album>) {
        this.dataSet = dataSet
        // the base adapter gets its own mutable copy of the list
        setList(dataSet.toMutableList())
    }

    override fun getSections(): Array<String> {
        val sections = ArrayList<String>(27)
        val sectionList = ArrayList<String>()
        // Builds the index from the base adapter's data and keeps only its first entry, whose ids
        // serve as section positions.
        val nameIdList = SectionIndexer2().buildAlbumIndex(this.data)
        // Throws ClassCastException if the ids come back as another list type.
        sectionPositions = nameIdList[0].ids as ArrayList<Int>
        val sections2 = nameIdList[0].names
        val count = sections2.size
        for (i in 0 until count) {
            sectionList.add(sections2[i])
        }

        sectionIndexMap = SectionIndexHelper.buildSectionTranslator(sections2, sectionList)
        return sectionList.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Section index goes through the translator map, then to an adapter position; an unmapped
        // section throws.
        return sectionPositions!![sectionIndexMap[sectionIndex]!!]
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    /**
     * Specific view holder for items of type [Album].
     */
    open inner class AlbumViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {
        /**
         * Stored on each click and read later by the menu callback.
         */
        open var album: Album? = null
        override fun onClick(v: View?) {
            super.onClick(v)
            // Header rows are subtracted, e.g. two headers and layoutPosition 5 give dataSet[3].
            album = dataSet[this@AlbumViewHolder.layoutPosition - headerLayoutCount]
            when (v?.id) {
                R.id.menu -> {
                    // Without a loaded cover drawable the menu does not open.
                    val drawable = image?.drawable ?: return
                    val toolbarTitle = instTitle?.text.toString()
                    // A hidden title view sends an empty title to the dialog.
                    val s = if (instTitle?.isVisible == false) "" else toolbarTitle

                    BottomAlbumMenuDialog.newInstance(
                        1005,
                        1010,
                        drawable,
                        s,
                        colorsText?.text.toString(),
                        album!!,
                        AlbumMenuCallback(this@AlbumAdapter, this@AlbumViewHolder)
                    )
                        .show(
                            activity.supportFragmentManager,
                            "BottomMenuDialog"
                        )
                }

                else -> {
                    // Other clicks pass the cover view to the listener; with no image or listener
                    // nothing happens.
                    image?.let { albumImageLoader?.onAlbumClick(album!!, it, false) }

                }
            }
        }
    }

    /**
     * Acts on holder.album as it stands when a menu entry is picked.
     */
    class AlbumMenuCallback(
        private val adapter: AlbumAdapter,
        private val holder: AlbumViewHolder,
    ) : MediaItemClickListener {
        override fun onItemClick(menu: BottomMenu, view: View) {
            AlbumMenuHelper
                .handleAlbumMenuClick(adapter.activity, menu, holder.album)
        }
    }

    companion object {
        private val TAG: String = AlbumAdapter::class.java.simpleName
    }
}
