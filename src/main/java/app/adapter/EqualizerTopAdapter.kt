/*
 * Renders each equalizer preset as a tab and highlights the selected one. Each CountToggle carries
 * a string resource id in count, which is used as its label. A row is selected when its layout
 * position equals EqualizerState.currentModel.presetItem, with one special case for the
 * custom-preference flag. The selected state sets the background and typeface, and chooses the
 * text color from the current general theme.
 */
package app.adapter

import android.graphics.Color
import android.widget.TextView

import better.musicplayer.bean.CountToggle
import better.musicplayer.equalizer.EqualizerState
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import musicplayer.mp3player.musicapp.R

import androidx.core.content.res.ResourcesCompat

import theme.ThemeManager

class EqualizerTopAdapter : BaseQuickAdapter<CountToggle, BaseViewHolder>(R.layout.eq_top) {
    override fun convert(helper: BaseViewHolder, item: CountToggle) {
        helper.setText(R.id.tv_title, context.getString(item.count))
        var position = EqualizerState.currentModel.presetItem
        // When the "eq_custom" preference is false and presetItem is 0, only the row labeled
        // R.string.normal is selected. For example, with Normal at layout position 3, position
        // becomes 3 and just that row matches. Every other row gets -1, which never equals a
        // layout position.
        val isCustom = !AppPrefs.getBooleanPrefOr("eq_custom", false) && position == 0
        if (isCustom) {
            position = -1
            if (item.count == R.string.normal) {
                position = helper.layoutPosition
            }
        }
        // Every row is compared with the same derived position, so at most one row is selected per
        // bind pass.
        val isSelected = position == helper.layoutPosition

        // 获取字体
        val rubik = ResourcesCompat.getFont(context, R.font.rubik_regular)
        val rubikTextFont = ResourcesCompat.getFont(context, R.font.rubik)

        // 获取TextView
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val theme = PreferenceUtil.generalTheme


        if (isSelected) {
            tvTitle.setBackgroundResource(R.drawable.shape_eq_select_bg)
            tvTitle.typeface = rubikTextFont // 使用rubik字体

            // The theme keys are checked in order, and the first match sets the selected text
            // color. Any theme not listed falls back to the white_94alpha color resource.
            when {
                ThemeManager.pinkOrangeThemeKey == theme -> {
                    tvTitle.setTextColor(Color.parseColor("#FFEBE1"))
                }
                ThemeManager.greenThemeKey == theme -> {
                    tvTitle.setTextColor(Color.parseColor("#3F6A55"))
                }
                ThemeManager.customOrangeThemeKey == theme -> {
                    tvTitle.setTextColor(Color.parseColor("#191B29"))
                }
                else -> {
                    tvTitle.setTextColor(context.resources.getColor(R.color.white_94alpha))
                }
            }
        } else {
            tvTitle.setBackgroundResource(R.drawable.shape_eq_unselect_bg)
            tvTitle.typeface = rubik // 使用rubik_regular字体

            // Unselected rows only tell the pink-orange theme apart from all others.
            if (ThemeManager.pinkOrangeThemeKey == theme) {
                tvTitle.setTextColor(context.resources.getColor(R.color.color_70582B4D))
            } else {
                tvTitle.setTextColor(context.resources.getColor(R.color.white_70alpha))
            }
        }
        // The iv_vip badge is shown only for items whose isEnabled is true.
        helper.setVisible(R.id.iv_vip, item.isEnabled)
        // Font scaling runs last, after the typeface has been set, so it works on the final title
        // view.
        FontUtils.applyFontScale(14,helper.getView(R.id.tv_title))
    }
}
