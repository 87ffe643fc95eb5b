package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.MainApplication;
import better.musicplayer.bean.ThemeInfo;

import app.adapter2.BaseListAdapter;
import app.adapter2.ViewHolder;
import glide.ImageLoader;
import theme.ThemeManager;

import musicplayer.mp3player.musicapp.R;

import colors.DrawableTintUtil;

/**
 * Each page draws a small copy of the home screen with one ThemeInfo's colours and drawables.
 * Every value is read through ThemeManager for that data, not from the current app theme.
 */
public class ThemePageAdapter extends BaseListAdapter<ThemeInfo> {
    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.theme_page_layout_lite;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every view below is restyled on each bind because holders are recycled. Skipping one
        // would leave the previous page's theme colour on it. Every id must exist in
        // theme_page_layout_lite, as each result is used without a null check.
        final ThemeInfo data = getItem(position);
        ImageView bgTexture = holder.findView(R.id.bgTexture);

        // A positive accent colour selects the resource-based background. Any other value loads
        // the small background image from getBgSmallId() instead.
        if (data.getAccentColor() > 0) {
            int homeBg = ThemeManager.instance.getThemeAttrResourceId(R.attr.homebg, data);
            // Only a theme-specific home background is set by resource id. The default
            // drawable_home_bg is taken as the drawable the theme resolves, rather than by its raw
            // id.
            if (homeBg != R.drawable.drawable_home_bg) {
                bgTexture.setImageResource(homeBg);
            } else {
                bgTexture.setImageDrawable(ThemeManager.instance.getThemeDrawable(R.attr.homebg, data));
            }
        } else {
            ImageLoader.with(MainApplication.Companion.isAdReady()).s(data.getBgSmallId()).c().C0(bgTexture);
        }

        // Colour roles in this preview: textColor94 for titles and main icons, textColor70 for
        // secondary text, textColor48 for the row menu icons, and colorAccent for the highlighted
        // tab and shuffle.
        TextView tv_home_title = holder.findView(R.id.tv1);
        tv_home_title.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv2 = holder.findView(R.id.tv2);
        tv2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        // The first tab takes the accent colour and the other four take textColor70, so the first
        // tab reads as the selected one.
        TextView tv_tab1 = holder.findView(R.id.tv_tab1);
        tv_tab1.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.colorAccent, data));
        TextView tv_tab2 = holder.findView(R.id.tv_tab2);
        tv_tab2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_tab3 = holder.findView(R.id.tv_tab3);
        tv_tab3.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_tab4 = holder.findView(R.id.tv_tab4);
        tv_tab4.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_tab5 = holder.findView(R.id.tv_tab5);
        tv_tab5.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));

        TextView tv_list1 = holder.findView(R.id.tv_list1);
        tv_list1.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list2 = holder.findView(R.id.tv_list2);
        tv_list2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list3 = holder.findView(R.id.tv_list3);
        tv_list3.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list4 = holder.findView(R.id.tv_list4);
        tv_list4.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list5 = holder.findView(R.id.tv_list5);
        tv_list5.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));

        TextView tv_list6 = holder.findView(R.id.tv_list6);
        tv_list6.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list7 = holder.findView(R.id.tv_list7);
        tv_list7.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list8 = holder.findView(R.id.tv_list8);
        tv_list8.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list9 = holder.findView(R.id.tv_list9);
        tv_list9.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_list10 = holder.findView(R.id.tv_list10);
        tv_list10.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView tv_num = holder.findView(R.id.tv_num);
        tv_num.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        TextView miniPlayerTitle = holder.findView(R.id.miniPlayerTitle);
        miniPlayerTitle.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));


        // The "_2" views are the second line of each of the ten rows and use the dimmer
        // textColor70.
        TextView tv_list1_2 = holder.findView(R.id.tv_list1_2);
        tv_list1_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list2_2 = holder.findView(R.id.tv_list2_2);
        tv_list2_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list3_2 = holder.findView(R.id.tv_list3_2);
        tv_list3_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list4_2 = holder.findView(R.id.tv_list4_2);
        tv_list4_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list5_2 = holder.findView(R.id.tv_list5_2);
        tv_list5_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));

        TextView tv_list6_2 = holder.findView(R.id.tv_list6_2);
        tv_list6_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list7_2 = holder.findView(R.id.tv_list7_2);
        tv_list7_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list8_2 = holder.findView(R.id.tv_list8_2);
        tv_list8_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list9_2 = holder.findView(R.id.tv_list9_2);
        tv_list9_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));
        TextView tv_list10_2 = holder.findView(R.id.tv_list10_2);
        tv_list10_2.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.textColor70, data));

        TextView tv_shuffle = holder.findView(R.id.tv_shuffle);
        tv_shuffle.setTextColor(ThemeManager.instance.getThemeAttrData(R.attr.colorAccent, data));
        ConstraintLayout v_shuffle = holder.findView(R.id.v_shuffle);
        // These backgrounds are loaded by drawable id for the given theme, so their colours follow
        // that theme rather than the app's.
        v_shuffle.setBackground(ThemeManager.instance.getDrawableById(R.drawable.btn_12dp_actionbtn_16accent, data));
        ConstraintLayout play_layout = holder.findView(R.id.play_layout);
        play_layout.setBackground(ThemeManager.instance.getDrawableById(R.drawable.shape_theme_play_layout, data));
        ImageView iv_search = holder.findView(R.id.iv_search);
        // Image views are tinted with DrawableTintUtil, as they have no text colour to set.
        DrawableTintUtil.setTint(iv_search, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        ImageView iv_setting = holder.findView(R.id.iv_setting);
        DrawableTintUtil.setTint(iv_setting, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        ImageView iv_sort = holder.findView(R.id.iv_sort);
        DrawableTintUtil.setTint(iv_sort, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        ImageView iv_muti = holder.findView(R.id.iv_muti);
        DrawableTintUtil.setTint(iv_muti, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));

        ImageView iv_shuffle = holder.findView(R.id.iv_shuffle);

        DrawableTintUtil.setTint(iv_shuffle, ThemeManager.instance.getThemeAttrData(R.attr.colorAccent, data));
        ProgressBar progressbar = holder.findView(R.id.progressbar);
        // The mini player's progress bar has its own attribute, separate from the text colours.
        DrawableTintUtil.setProgressTint(progressbar, ThemeManager.instance.getThemeAttrData(R.attr.play_mini_bar_progress, data));

        ImageView menu = holder.findView(R.id.menu);
        DrawableTintUtil.setTint(menu, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu2 = holder.findView(R.id.menu2);
        DrawableTintUtil.setTint(menu2, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu3 = holder.findView(R.id.menu3);
        DrawableTintUtil.setTint(menu3, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));

        ImageView menu4 = holder.findView(R.id.menu4);
        DrawableTintUtil.setTint(menu4, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu5 = holder.findView(R.id.menu5);
        DrawableTintUtil.setTint(menu5, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu6 = holder.findView(R.id.menu6);
        DrawableTintUtil.setTint(menu6, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu7 = holder.findView(R.id.menu7);
        DrawableTintUtil.setTint(menu7, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu8 = holder.findView(R.id.menu8);
        DrawableTintUtil.setTint(menu8, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu9 = holder.findView(R.id.menu9);
        DrawableTintUtil.setTint(menu9, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));
        ImageView menu10 = holder.findView(R.id.menu10);
        DrawableTintUtil.setTint(menu10, ThemeManager.instance.getThemeAttrData(R.attr.textColor48, data));

        ImageView miniPlayerPlayPauseButton = holder.findView(R.id.miniPlayerPlayPauseButton);
        DrawableTintUtil.setTint(miniPlayerPlayPauseButton, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        ImageView iv_actionQueue = holder.findView(R.id.iv_actionQueue);
        DrawableTintUtil.setTint(iv_actionQueue, ThemeManager.instance.getThemeAttrData(R.attr.textColor94, data));
        View view1 = holder.findView(R.id.view1);
        // The tab indicator takes its drawable from the theme's maintabselect attribute.
        view1.setBackground(ThemeManager.instance.getThemeDrawable(R.attr.maintabselect, data));
    }
}
