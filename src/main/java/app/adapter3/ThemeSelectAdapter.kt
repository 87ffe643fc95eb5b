/*
 * Binds one theme choice per grid row: the accent image loads through ImageLoader, and badge views
 * are toggled from the item and from the "theme_model" preference read at bind time.
 */
package app.adapter3

import android.widget.ImageView

import glide.ImageLoader

import better.musicplayer.bean.ThemeInfo
import better.musicplayer.util.AppPrefs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import musicplayer.mp3player.musicapp.R

class ThemeSelectAdapter :
    BaseQuickAdapter<ThemeInfo, BaseViewHolder>(R.layout.theme_select_theme_item) {
    override fun convert(helper: BaseViewHolder, item: ThemeInfo) {
        val imageView = helper.getView<ImageView>(R.id.image)
        ImageLoader.with(context)
            .load(item.accentColor)
            .into(imageView)
        // Hidden first and then shown only on a match, so a recycled row never keeps the mark of
        // the row it showed before.
        helper.setVisible(R.id.theme_select, false)
        if (item.theme == AppPrefs.getStringPrefOr("theme_model", "")) {
            helper.setVisible(R.id.theme_select, true)
        }
        if (item.isDark) {
            helper.setVisible(R.id.iv_vip, true)
        } else {
            helper.setVisible(R.id.iv_vip, false)
        }
        // Only the row at position itemCount - 1 shows iv_theme_more; with 5 items, only position
        // 4 does.
        if (itemCount - 1 == helper.layoutPosition) {
            helper.setGone(R.id.iv_theme_more, false)
        } else {
            helper.setGone(R.id.iv_theme_more, true)
        }
    }
}
