/*
 * Shows a list of FeedbackItem choices as rows of text with a radio button, and each item's own
 * mutable checked flag is the only selection state. toggleItem flips one flag and rebinds that
 * row, convert draws the text, tint and check mark from the flag, and getSelectedPositions reads
 * the flags back as indices.
 */
package better.musicplayer.cancelsub;

import android.content.res.ColorStateList;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import better.musicplayer.util.FontUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import musicplayer.mp3player.musicapp.R;

import subscription.FeedbackItem;

import theme.ThemeColors;

public class CancelFeedbackAdapter extends BaseQuickAdapter<FeedbackItem, BaseViewHolder> {

    public CancelFeedbackAdapter( ) {
        super(R.layout.item_sub_cancel_feedback);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackItem item) {
        helper.setText(R.id.tv_quality, item.text);

        RadioButton checkBox = helper.getView(R.id.rb_check);
        // Checked rows take a fixed colour resource as the button tint, and unchecked rows take
        // the colour resolved from the theme attribute textColordaynight48.
        if (item.checked) {
            RadioButton checkBox1 = helper.findView(R.id.rb_check);
            checkBox1.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.color_009EFFF)));

        } else {
            RadioButton checkBox1 = helper.findView(R.id.rb_check);
            checkBox1.setButtonTintList(ColorStateList.valueOf(ThemeColors.INSTANCE.resolveColor(getContext(), R.attr.textColordaynight48)));
        }
        // Both the tint and the check state are set on every bind because rows are reused, and
        // skipping either one would leave a reused row showing another item's state.
        checkBox.setChecked(item.checked);
        FontUtils.applyFontScale(12, (TextView) helper.getView(R.id.tv_quality));
    }


    /**
     * Returns indices in ascending order, or an empty list when nothing is checked. Several
     * indices can come back, because toggleItem never clears the other items.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).checked)
                selected.add( i);
        }
        return selected;
    }

    /**
     * 切换
     *
     * @param position 下标
     */
    void toggleItem(int position) {
        // The position must index the current data. notifyItemChanged makes the adapter call
        // convert again for that row, which redraws the tint and check from the new flag.
        getItem(position).checked = !getItem(position).checked;
        notifyItemChanged(position);
    }
}
