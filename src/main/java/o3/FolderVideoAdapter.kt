package o3

import android.content.Context
import android.widget.TextView
import better.musicplayer.fragments.video.VideoFolder
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import musicplayer.mp3player.musicapp.R

/**
 * Rows of the video folders screen: the folder's name and how many videos it holds. The screen
 * registers the row (rl_folder) as a child click and opens the folder from it.
 */
class FolderVideoAdapter(context: Context) :
    BaseQuickAdapter<VideoFolder, BaseViewHolder>(R.layout.item_video_folder) {

    private val videosLabel = context.getString(R.string.videos)

    override fun convert(holder: BaseViewHolder, item: VideoFolder) {
        holder.setText(R.id.folder_name, item.fileName)
            .setText(R.id.folder_desc, NumberFormatUtil.formatNumber(item.count) + " " + videosLabel)
        FontUtils.applyFontScale(14, holder.getView<TextView>(R.id.folder_name))
        FontUtils.applyFontScale(12, holder.getView<TextView>(R.id.folder_desc))
    }
}
