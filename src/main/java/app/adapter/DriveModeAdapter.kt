/*
 * Binds each PlaylistHolder to a drive-mode row: the checked item swaps its play icon for an
 * animated playing indicator, and every row loads its cover from the item's payload and shows its
 * title.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import glide.ImageLoader

import better.musicplayer.bean.PlaylistHolder
import better.musicplayer.util.UiUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import musicplayer.mp3player.musicapp.R

import extensions.ViewUtils

class DriveModeAdapter :
    BaseQuickAdapter<PlaylistHolder, BaseViewHolder>(R.layout.item_drive_mode) {

    override fun convert(helper: BaseViewHolder, item: PlaylistHolder) {
        val ivPlay = helper.getView<ImageView>(R.id.iv_play)
        val ivPlaying = helper.getView<ImageView>(R.id.iv_playing)
        if (item.isChecked) {
            ViewUtils.setVisible(ivPlaying)
            ViewUtils.setGone(ivPlay)
            UiUtils.setAnimationRunning(ivPlaying, true)
        } else {
            ViewUtils.setGone(ivPlaying)
            ViewUtils.setVisible(ivPlay)
            // The animation is also switched off on the unchecked branch, because a recycled row
            // view may still be running the animation from an earlier checked item.
            UiUtils.setAnimationRunning(ivPlaying, false)
        }
        // The placeholder is shown while the payload loads.
        ImageLoader.with(context).loadObject(item.payload)
            .placeholder(R.drawable.ic_cover_playlist).into(helper.getView<View>(R.id.image) as ImageView)
        helper.getView<TextView>(R.id.tv_name).text = item.title
    }
}
