package app.adapter3

import android.util.TypedValue
import android.widget.TextView

import better.musicplayer.equalizer.EqualizerModel
import better.musicplayer.equalizer.EqualizerState
import better.musicplayer.util.FontUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import musicplayer.mp3player.musicapp.R

class EqualizerPresetAdapter :
    BaseQuickAdapter<EqualizerModel, BaseViewHolder>(R.layout.reverb_list_item) {
    override fun convert(holder: BaseViewHolder, item: EqualizerModel) {
        holder.setText(R.id.tv_name, item.stringResId)
        // Both branches set a color because holders are recycled, and a row that was selected must
        // get the normal color back. Only the row at the model's selectTop uses
        // eq_progress_bar.
        if (EqualizerState.currentModel.selectTop == holder.layoutPosition) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.eq_progress_bar, typedValue,
                true
            )
            holder.setTextColor(R.id.tv_name, typedValue.data)
        } else {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.textColor94, typedValue, true)
            holder.setTextColor(R.id.tv_name, typedValue.data)
        }
        FontUtils.applyFontScale(16,holder.getView<TextView>(R.id.tv_name))
    }
}
