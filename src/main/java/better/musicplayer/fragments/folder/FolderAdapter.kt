/*
 * Binds folder rows and supplies section data for the alphabet fast-scroller. convert fills each
 * row with the folder name, song count and formatted modification date, then scales the two text
 * sizes. getSections takes the first NameIdLists from SectionIndexer2 and stores its ids in
 * sectionPositions and its translator in sectionIndexMap. getPositionForSection reads both of
 * these, so getSections must run before any position lookup.
 */
package better.musicplayer.fragments.folder

import android.widget.SectionIndexer
import android.widget.TextView

import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.NameIdLists
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList
import java.util.HashMap

import musicplayer.mp3player.musicapp.R

import dateformat.DateFormatUtil

/**
 * Rows come from R.layout.folder_item; section lookups come from SectionIndexer2, rebuilt on each
 * getSections call.
 */
class FolderAdapter(private val activity: AbsBaseActivity) : BaseQuickAdapter<FolderItem, BaseViewHolder>(
    R.layout.folder_item), SectionIndexer {

    /**
     * Section index to slot in sectionPositions; replaced on every getSections call.
     */
    private var sectionIndexMap = HashMap<Int, Int>()
    /**
     * Adapter positions where each section starts; stays null until getSections has run.
     */
    private var sectionPositions: ArrayList<Int>? = null

    init {
        // Registers the row's menu view so taps on it reach the adapter's child-click listener
        // rather than the row-click listener.
        addChildClickViewIds(R.id.menu)
    }

    override fun convert(helper: BaseViewHolder, item: FolderItem) {
        // Formats the folder's last-modified time with the pattern "MMM d , yyyy".
        var detailString = DateFormatUtil.formatDate(item.getDateModified(), "MMM d , yyyy")
        val songs: String = activity.getString(R.string.songs)
        // A folder with a null song list shows as 0 songs.
        val songNum: Int = item.songs?.size ?: 0
        helper.setText(R.id.folder_name, item.getFileName())
            .setText(R.id.folder_desc,
                    NumberFormatUtil.formatNumber(songNum) + " " + songs + " | " + detailString
            )

        val tv_name = helper.getView<TextView>(R.id.folder_name)
        val tv_size = helper.getView<TextView>(R.id.folder_desc)

        // Sets the font scale for the name and description, using 14 and 12 as base sizes.
        FontUtils.applyFontScale(14, tv_name)
        FontUtils.applyFontScale(12, tv_size)
    }

    override fun getSections(): Array<String> {
        val sections = ArrayList<String>(27)
        val sectionList: ArrayList<String> = ArrayList()

        val indexer2 = SectionIndexer2()
        val folderList = indexer2.buildFolderIndex(data)

        val nameIdListWrapper: NameIdLists = folderList[0]
        // Kept in a field because getPositionForSection needs these positions later.
        sectionPositions = nameIdListWrapper.ids as ArrayList<Int>
        val sections2 = nameIdListWrapper.names

        val temp = sections2.size
        // Copies the section names in order, so section i in the returned array is names[i].
        for (i in 0 until temp) {
            sectionList.add(sections2[i])
        }
        // maps each section index to its entry in sectionPositions
        sectionIndexMap = SectionIndexHelper.buildSectionTranslator(sections2, sectionList)
        return sectionList.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Throws if getSections has not run yet or if sectionIndex has no entry in the translator
        // map.
        return sectionPositions!![sectionIndexMap[sectionIndex]!!]

    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }
}
