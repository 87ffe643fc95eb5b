package adapters

import android.text.format.Formatter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import better.musicplayer.model.Video
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import musicplayer.mp3player.musicapp.R

/**
 * Rows of the video multi-select screen: a frame of the video, its title, duration and size, and a
 * check box that shows the video's isChecked flag. The screen flips the flag on a row click.
 */
class VideoAdapter : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_video_select) {

    override fun convert(holder: BaseViewHolder, item: Video) {
        Glide.with(context).load(item.data).into(holder.getView<ImageView>(R.id.image))
        holder.setText(R.id.title, item.title)
            .setText(R.id.text, MusicUtil.formatDuration(item.duration) + " | " + Formatter.formatFileSize(context, item.size))
        holder.getView<CheckBox>(R.id.check).isChecked = item.isChecked
        FontUtils.applyFontScale(14, holder.getView<TextView>(R.id.title))
        FontUtils.applyFontScale(12, holder.getView<TextView>(R.id.text))
    }
}
