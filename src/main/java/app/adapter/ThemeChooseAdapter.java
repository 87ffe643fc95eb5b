package app.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import better.musicplayer.MainApplication;
import better.musicplayer.bean.ThemeInfo;

import app.adapter2.BaseListAdapter;
import app.adapter2.ViewHolder;
import glide.ImageLoader;
import theme.ThemeManager;

import musicplayer.mp3player.musicapp.R;

public class ThemeChooseAdapter extends BaseListAdapter<ThemeInfo> {
    private int selectedPosition2;

    private void onItemClick(ThemeInfo album, int position, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(album,position);
        }
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.theme_choose_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final ThemeInfo data = getItem(position);
        // 设置图片资源
        ImageView iv_selected = holder.findView(R.id.theme_slelect);
        iv_selected.setImageResource(R.drawable.ic_theme_select);
        holder.findView(R.id.theme_slelect).setBackgroundTintList(ColorStateList.valueOf(ThemeManager.instance.getThemeAttrData(R.attr.colorAccent, data)));

        ImageView theme_bg = holder.findView(R.id.theme_bg);
        // Position 0 is always the "add picture" tile, whatever its ThemeInfo holds.
        if (position == 0) {
            theme_bg.setImageResource(R.drawable.iv_add_theme_picture_new);
        } else {
            // A positive getTextColor() is used here as a drawable resource id; otherwise the
            // image comes from getBgId() through ImageLoader.
            if (data.getTextColor() > 0) {
                theme_bg.setImageResource(data.getTextColor());
            } else {
                ImageLoader.with(MainApplication.Companion.isAdReady()).s(data.getBgId()).b0(88, 88).c().C0(theme_bg);
            }


        }

        // The tick is shown only from position 1 on, so a selected position of 0 (the field's
        // default) marks nothing.
        if (position > 0) {
            holder.setVisible(R.id.theme_slelect, selectedPosition2 == position);
        } else {
            holder.setVisible(R.id.theme_slelect, false);
        }

        holder.setVisible(R.id.cl_vip, data.isDark());
        // Uses the position captured at bind time, which is why the lint warning on the parameter
        // is suppressed.
        holder.itemView.setOnClickListener(v -> onItemClick(data, position, v));

    }

    public int getSelectedPosition() {
        return selectedPosition2;
    }

    public void setSelectedPosition2(int selectedPosition2) {
        this.selectedPosition2 = selectedPosition2;
    }
}
