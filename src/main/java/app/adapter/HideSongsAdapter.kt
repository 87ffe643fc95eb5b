/*
 * Builds the hidden-songs screen as one mixed list of three header rows and selectable rows, all
 * driven by the owning HideSongListActivity. Each header row shows the size of one of the
 * activity's lists and toggles one of its flags: isFilter, isSong or isFolder. After a toggle, the
 * header asks the activity to rebuild the data through updateAdapterData, and the arrow rotation
 * is then re-read from that flag on the next bind. Song rows and folder rows show a checkbox that
 * mirrors item.isSelected. Taps on the checkbox are not handled here; they are reported through
 * the child-click id registered in init.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import glide.AlbumArtModelFactory
import glide.ImageLoader

import better.musicplayer.activities.HideSongListActivity
import better.musicplayer.bean.FileItem
import better.musicplayer.util.NumberFormatUtil
import better.musicplayer.util.FontUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Locale

import musicplayer.mp3player.musicapp.R

import dateformat.DateFormatUtil

import extensions.ViewUtils

import theme.ThemeColors

class HideSongsAdapter(actvity:HideSongListActivity): BaseMultiItemQuickAdapter<FileItem, BaseViewHolder>(null) {

    /**
     * Back-reference to the screen. The adapter reads the activity's lists and flags while
     * binding, and calls back into it when a header is tapped.
     */
    private var activity=actvity


    /**
     * The tapped view is ignored; the action is handed entirely to the activity.
     */
    private fun openHiddenSongs(view: View) {
        activity.onEditFilter()

    }

    /**
     * Flips isFilter, then has the activity rebuild the adapter data so the rows and the arrow
     * reflect the new flag.
     */
    private fun toggleAutoSection(view: View) {
        activity.setIsFilter(!activity.isFilter)
        activity.updateAdapterData()
    }

    /**
     * Same pattern as the auto section, but for the isSong flag.
     */
    private fun toggleCustomSection(view: View) {
        activity.setIsSong(!activity.isSong)
        activity.updateAdapterData()
    }

    /**
     * Same pattern again, for the isFolder flag behind the hidden-folders header.
     */
    private fun toggleHiddenFolders(view: View) {
        activity.setIsFolder(!activity.isFolder)
        activity.updateAdapterData()
    }

    override fun convert(helper: BaseViewHolder, item: FileItem) {

        // Each branch handles exactly one itemType. A type not registered in init matches no
        // branch and binds nothing.
        when {
            item.itemType == FileItem.TYPE_ALBUM || item.itemType == FileItem.TYPE_ARTIST -> {
                val rl=helper.getView<RelativeLayout>(R.id.rl_hide)
                // The rl_hide container is shown only for enabled items.
                if(item.isEnabled){
                    ViewUtils.setVisible(rl)
                }else{
                    ViewUtils.setGone(rl)
                }
                val context = helper.itemView.context
                val cover = helper.getView<ImageView>(R.id.iv_cover)
                // Album and artist items must carry a non-null song. Its cover, title and artist
                // name all come from that song, and a null song throws here.
                ImageLoader.with(helper.itemView.context).loadObject(AlbumArtModelFactory.toModel(item.song!!))
                    .placeholder(ThemeColors.resolveAttr(context, R.attr.default_audio))
                    .into(cover)
                val mcbSelect = helper.getView<CheckBox>(R.id.mcb_select)
                helper.setText(R.id.tv_song_name,item.song!!.title)
                helper.setText(R.id.tv_song_artist,item.song!!.artistName)

                // 清除之前的监听器以避免干扰
                mcbSelect.setOnCheckedChangeListener(null)

                // 根据选中状态设置复选框
                if (item.isSelected) {
                    // A selected row gets the accent tint and an unselected row the textColor70
                    // tint. Both the checked state and the tint are set on every bind, so a
                    // recycled row never keeps the previous item's look.
                    mcbSelect.isChecked = true
                    mcbSelect.buttonTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorAccent))
                } else {
                    mcbSelect.isChecked = false
                    mcbSelect.buttonTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.textColor70))
                }

                // 调整字体大小
                FontUtils.applyFontScale(14, helper.getView(R.id.tv_song_name))
                FontUtils.applyFontScale(12, helper.getView(R.id.tv_song_artist))

            }
            item.itemType == FileItem.TYPE_PLAYLIST -> {
                helper.setText(R.id.folder_name,item.name)
                // The date is formatted from lastModified with the "MMM d , yyyy" pattern.
                val dateStr = DateFormatUtil.format(item.lastModified, "MMM d , yyyy")
                val songsStr = activity.getString(R.string.songs)
                helper.setText(R.id.folder_desc,
                    "${NumberFormatUtil.formatNumber(item.position)} $songsStr | $dateStr")
                val mcbSelect = helper.getView<CheckBox>(R.id.mcb_select)
                // 清除之前的监听器以避免干扰
                mcbSelect.setOnCheckedChangeListener(null)
                // 根据选中状态设置复选框
                if (item.isSelected) {
                    mcbSelect.isChecked = true
                    mcbSelect.buttonTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.colorAccent))
                } else {
                    mcbSelect.isChecked = false
                    mcbSelect.buttonTintList = ColorStateList.valueOf(ThemeColors.resolveColor(context, R.attr.textColor70))
                }

                // 调整字体大小
                FontUtils.applyFontScale(14, helper.getView(R.id.folder_name))
                FontUtils.applyFontScale(12, helper.getView(R.id.folder_desc))
            }
            item.itemType == FileItem.TYPE_FILE -> {
                // The count is formatted with the default locale and wrapped in parentheses. For
                // example, five filtered songs show "(5)".
                val count = String.format(Locale.getDefault(), "%d", activity.filterSongsList.size)
                helper.setText(R.id.tv_auto_count,"($count)")
                // Click listeners are attached on every bind, which replaces any listener a
                // recycled header view already had.
                helper.getView<View>(R.id.iv_hide_songs).setOnClickListener { v -> openHiddenSongs(v) }
                helper.getView<View>(R.id.cl_auto).setOnClickListener { v -> toggleAutoSection(v) }
                val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
                // The arrow is rotated 180 degrees when the flag is true, and 360 degrees
                // otherwise, which looks the same as no rotation.
                ivArrow.rotation = if (activity.isFilter) 180f else 360f
                FontUtils.applyFontScale(16,helper.getView(R.id.tv_auto))
                FontUtils.applyFontScale(12,helper.getView(R.id.tv_auto_count))
            }
            item.itemType == FileItem.TYPE_FOLDER -> {
                val hideCount = String.format(Locale.getDefault(), "%d", activity.songsList.size)
                helper.setText(R.id.tv_hide_counts,"($hideCount)")
                helper.getView<View>(R.id.cl_custom).setOnClickListener { v -> toggleCustomSection(v) }
                val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
                ivArrow.rotation = if (activity.isSong) 180f else 360f
                // The TYPE_FOLDER header keeps whatever tv_title text its layout provides. Only
                // the TYPE_SONG header below overwrites that text.
                FontUtils.applyFontScale(16,helper.getView(R.id.tv_title))
                FontUtils.applyFontScale(12,helper.getView(R.id.tv_hide_counts))
            }
            item.itemType == FileItem.TYPE_SONG -> {
                // TYPE_SONG shares its layout with TYPE_FOLDER, so it sets its own title and
                // reports foldersList rather than songsList.
                helper.setText(R.id.tv_title,R.string.hidden_folders)
                val folderCount = String.format(Locale.getDefault(), "%d",  activity.foldersList.size)
                helper.setText(R.id.tv_hide_counts,"($folderCount)")
                helper.getView<View>(R.id.cl_custom).setOnClickListener { v -> toggleHiddenFolders(v) }
                val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
                ivArrow.rotation = if (activity.isFolder) 180f else 360f
                FontUtils.applyFontScale(16,helper.getView(R.id.tv_title))
                FontUtils.applyFontScale(12,helper.getView(R.id.tv_hide_counts))
            }


        }

    }


    /**
     * mcb_select is registered as a child click view, so checkbox taps reach the adapter's
     * item-child click listener. Each type is also mapped to a layout here: ALBUM and ARTIST share
     * the song-row layout, and FOLDER and SONG share the title layout.
     */
    init {
        addChildClickViewIds(R.id.mcb_select)
        val fileItem = FileItem.Companion

        addItemType(fileItem.TYPE_FILE, R.layout.item_list_hide_songs_title_auto)
        addItemType(fileItem.TYPE_FOLDER, R.layout.item_list_hide_songs_title)
        addItemType(fileItem.TYPE_SONG, R.layout.item_list_hide_songs_title)
        addItemType(fileItem.TYPE_PLAYLIST, R.layout.item_list_hide_folder)
        addItemType(fileItem.TYPE_ALBUM, R.layout.item_list_hide_songs) //选择歌曲
        addItemType(fileItem.TYPE_ARTIST, R.layout.item_list_hide_songs)
    }

}
