package app.adapter

import android.widget.TextView
import better.musicplayer.bean.FolderQuickInfo
import better.musicplayer.util.FontUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import musicplayer.mp3player.musicapp.R

class IconListAdapter(res:Int): BaseQuickAdapter<FolderQuickInfo,BaseViewHolder>(res) {
    private var songs: List<FolderQuickInfo>?  = null
    override fun convert(holder: BaseViewHolder, item: FolderQuickInfo) {
        holder.setText(R.id.tv_name,item.titleRes)
        holder.setImageResource(R.id.iv_icon,item.iconRes)
        val tvSubTitle = holder.getView<TextView>(R.id.tv_name)
        FontUtils.applyFontScale(14, tvSubTitle)
    }

    /**
     * The adapter gets a copy, while songs keeps the caller's own reference. Later changes to the caller's
     * list don't reach what the adapter was given.
     */
    fun updateSongs(songFiles: List<FolderQuickInfo>) {
        songs = songFiles
        setList(songFiles.toList())

    }
}
