/*
 * Binds VolumeBoosterBean items into item_volume_booster rows: the bean's text goes into the
 * decibel label, its selected flag picks the label's background and font, and its premium flag
 * shows or hides the iv_vip badge.
 */
package app.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import better.musicplayer.bean.VolumeBoosterBean;
import better.musicplayer.util.FontUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import musicplayer.mp3player.musicapp.R;

public class VolumeBoosterAdapter extends BaseQuickAdapter<VolumeBoosterBean, BaseViewHolder> {
    public VolumeBoosterAdapter() {
        super(R.layout.item_volume_booster);
    }

    @Override
    protected void convert(BaseViewHolder helper, VolumeBoosterBean item) {

        helper.setText(R.id.tv_decibel, item.text);
        //自定义Typeface
        boolean b = item.selected;

        // Both fonts are looked up on every bind; selected rows use rubik, the rest rubik_regular.
        Typeface tf1 = ResourcesCompat.getFont(getContext(), R.font.rubik_regular);
        Typeface tf2 = ResourcesCompat.getFont(getContext(), R.font.rubik);


        TextView tv = ((TextView) helper.getView(R.id.tv_decibel));
        if (b) {
            tv.setBackgroundResource(R.drawable.shape_volume_btn_bg);
            tv.setTypeface(tf2);
        } else {
            tv.setBackgroundResource(R.drawable.shape_volume_unselece_btn_bg);
            tv.setTypeface(tf1);
        }
        // Called with 15 after the typeface is set, in both the selected and the unselected case.
        FontUtils.applyFontScale(15, ((TextView) helper.getView(R.id.tv_decibel)));

        // Both branches set visibility, so a reused row never keeps the badge from an earlier
        // item.
        if (item.premium) {
            helper.setVisible(R.id.iv_vip, true);
        } else {
            helper.setVisible(R.id.iv_vip, false);
        }
    }


}
