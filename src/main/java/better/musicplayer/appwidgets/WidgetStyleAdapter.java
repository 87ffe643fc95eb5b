/*
 * Binds a list of WidgetSkin previews for one widget size, picked by the style code given to the
 * constructor. It adjusts each row's background, margins and visible sample layout by the row's
 * position. For the 3x2 and cover styles, the first, last and middle rows get different
 * backgrounds and margins so the rows read as one joined strip. Every bind shows the check mark
 * only at the inherited selectedPosition. A tap asks the ItemMatcher through accept, and only a
 * true answer moves the selection; setSelectedSkin maps a skin back to its index.
 */
package better.musicplayer.appwidgets;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public class WidgetStyleAdapter extends app.adapter2.BaseListAdapter<WidgetSkin> {
    /**
     * Decides whether a tapped skin may become selected; while it is null, taps do nothing.
     */
    private ItemMatcher<WidgetSkin> clickListener;
    /**
     * Size code fixed at construction. Any value other than 5, 6, 7 or 10 gets the 2x1 layout with
     * only the check mark and click handling.
     */
    private int style;

    /**
     * Used only to read string resources for the style 7 title.
     */
    private Activity activity;

    public WidgetStyleAdapter(int style, Activity activity) {
        // -1 starts the list with no row checked.
        selectedPosition = -1;
        this.style = style;
        this.activity = activity;
    }

    public void setClickListener(ItemMatcher<WidgetSkin> clickListener) {
        this.clickListener = clickListener;
    }

    // style 10 uses the 3x2 layout, 5/6/7 the cover 4x1/4x2/4x3 layouts
    @Override
    protected int getLayoutRes(int viewType) {
        if (style == 10) return R.layout.item_widget_style_3x2;
        if (style == 5) return R.layout.item_widget_style_cover_4x1;
        if (style == 6) return R.layout.item_widget_style_cover_4x2;
        if (style == 7) return R.layout.item_widget_style_cover_4x3;
        return R.layout.item_widget_style_2x1;
    }

    public void setSelectedSkin(WidgetSkin skin) {
        if (skin == null) {
            setSelectedPosition(-1);
        } else {
            // indexOf returns -1 for a skin not in the list, which clears the check just as null
            // does.
            setSelectedPosition(getItems().indexOf(skin));
        }
    }

    @Override
    public void onBindViewHolder(app.adapter2.ViewHolder holder, int position) {
        WidgetSkin skin = getItem(position);
        ImageView imageView = (ImageView) holder.findView(R.id.ws_preview);
        imageView.setImageDrawable(skin.getPreviewDrawable());

        RelativeLayout dark = (RelativeLayout) holder.findView(R.id.layout_dark);
        RelativeLayout light = (RelativeLayout) holder.findView(R.id.layout_light);
        // Item count, turned into the last index below for the last-row test.
        int size = getItemCount();

        // These four styles share a background strip, a vip badge and a check icon whose margins
        // depend on where the row sits; the badge shows only on the first row.
        if (style == 10 || style == 5 ||
                style == 6 || style == 7) {
            View mView = holder.findView(R.id.view_bg);
            ImageView coverPreview = (ImageView) holder.findView(R.id.ws_preview);
            ImageView themeVip = (ImageView) holder.findView(R.id.theme_vip);
            ImageView setChecked = (ImageView) holder.findView(R.id.ws_checked);
            FrameLayout.LayoutParams coverLp = (FrameLayout.LayoutParams) coverPreview.getLayoutParams();
            FrameLayout.LayoutParams vipLp = (FrameLayout.LayoutParams) themeVip.getLayoutParams();
            FrameLayout.LayoutParams checkLp = (FrameLayout.LayoutParams) setChecked.getLayoutParams();
            // With a single item, position 0 takes this branch, so it gets the left background
            // rather than the right one.
            if (position == 0) { // first item
                themeVip.setVisibility(View.VISIBLE);
                mView.setBackgroundResource(R.drawable.shape_widget_left);
                coverLp.setMarginStart(UiUtils.dpToPx(8));
                coverLp.setMarginEnd(UiUtils.dpToPx(4));
                vipLp.setMarginStart(UiUtils.dpToPx(8));
                checkLp.setMarginStart(UiUtils.dpToPx(6));
                checkLp.setMarginEnd(UiUtils.dpToPx(2));
            } else if (position == (--size)) { // last item
                themeVip.setVisibility(View.GONE);
                mView.setBackgroundResource(R.drawable.shape_widget_right);
                coverLp.setMarginEnd(UiUtils.dpToPx(8));
                vipLp.setMarginStart(UiUtils.dpToPx(4));
                coverLp.setMarginStart(UiUtils.dpToPx(4));
                checkLp.setMarginEnd(UiUtils.dpToPx(6));
                checkLp.setMarginStart(UiUtils.dpToPx(2));
            } else { // middle item
                themeVip.setVisibility(View.GONE);
                mView.setBackgroundResource(R.drawable.shape_widget_mid);
                coverLp.setMarginEnd(UiUtils.dpToPx(4));
                vipLp.setMarginStart(UiUtils.dpToPx(4));
                coverLp.setMarginStart(UiUtils.dpToPx(4));
                checkLp.setMarginStart(UiUtils.dpToPx(2));
                checkLp.setMarginEnd(UiUtils.dpToPx(2));
            }
            // Each branch sets all five of the same margins, so a recycled row never keeps margins
            // from another position.
            coverPreview.setLayoutParams(coverLp);
            themeVip.setLayoutParams(vipLp);
            setChecked.setLayoutParams(checkLp);
        }
        // In the 3x2 style, row 3 shows the light sample and row 4 the dark one in place of the
        // normal layout; every other row shows only the normal layout.
        if (style == 10) {
            RelativeLayout normal = (RelativeLayout) holder.findView(R.id.layout_normal);
            if (position == 3 || position == 4) {
                if (position == 3) {
                    dark.setVisibility(View.GONE);
                    light.setVisibility(View.VISIBLE);
                } else {
                    dark.setVisibility(View.VISIBLE);
                    light.setVisibility(View.GONE);
                }
                normal.setVisibility(View.GONE);
            } else {
                normal.setVisibility(View.VISIBLE);
                dark.setVisibility(View.GONE);
                light.setVisibility(View.GONE);
            }
        } else if (style == 5) {
            // Style 5: rows 0 to 2 show the light sample and rows 3 and 4 the dark one. Rows 2 and
            // 4 use a tighter title (4dp top, 44dp left) and move the settings icon down to 16dp
            // instead of 6dp.
            LinearLayout ll = (LinearLayout) holder.findView(R.id.ll_title_dark);
            LinearLayout llt = (LinearLayout) holder.findView(R.id.ll_title_light);
            LinearLayout ld = (LinearLayout) holder.findView(R.id.ll_iv_dark);
            LinearLayout ls = (LinearLayout) holder.findView(R.id.ll_iv_light);
            ImageView img = (ImageView) holder.findView(R.id.iv_setting);
            ImageView imgDark = (ImageView) holder.findView(R.id.iv_setting_dark);
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
            RelativeLayout.LayoutParams imgDarkParams = (RelativeLayout.LayoutParams) imgDark.getLayoutParams();
            if (position == 0 || position == 1) {
                light.setVisibility(View.VISIBLE);
                dark.setVisibility(View.GONE);
                setLinearMargins(6, 50, llt, ls);
                imgParams.topMargin = UiUtils.dpToPx(6);
            } else if (position == 2) {
                light.setVisibility(View.VISIBLE);
                dark.setVisibility(View.GONE);
                setLinearMargins(4, 44, llt, ls);
                imgParams.topMargin = UiUtils.dpToPx(16);
            } else if (position == 3) {
                light.setVisibility(View.GONE);
                dark.setVisibility(View.VISIBLE);
                setLinearMargins(6, 50, ll, ld);
                imgDarkParams.topMargin = UiUtils.dpToPx(6);
            } else if (position == 4) {
                light.setVisibility(View.GONE);
                dark.setVisibility(View.VISIBLE);
                setLinearMargins(4, 44, ll, ld);
                imgDarkParams.topMargin = UiUtils.dpToPx(16);
            }
            // Both icons' params are written back, though each branch changes only one of them.
            img.setLayoutParams(imgParams);
            imgDark.setLayoutParams(imgDarkParams);
        } else if (style == 6) {
            if (position == 0 || position == 2 || position == 3 || position == 4) {
                // Row 1 is the only light sample in style 6. The extra iv_dark_4x2 image is hidden
                // first so that only row 2 shows it after recycling.
                ImageView ivDark = (ImageView) holder.findView(R.id.iv_dark_4x2);
                ivDark.setVisibility(View.GONE);

                light.setVisibility(View.GONE);
                dark.setVisibility(View.VISIBLE);

                TextView title = (TextView) holder.findView(R.id.title_dark);
                LinearLayout llIvDark = (LinearLayout) holder.findView(R.id.ll_iv_dark);
                if (position == 2) {
                    ivDark.setVisibility(View.VISIBLE);
                    // Title top margin is 6dp for row 2 and 20dp otherwise; the icon row sits at
                    // 36, 38 or 44dp for row 2, row 4 and rows 0 and 3.
                    setTitleTopMargins(6, 36, title, llIvDark);
                } else if (position == 4) {
                    setTitleTopMargins(20, 38, title, llIvDark);
                } else setTitleTopMargins(20, 44, title, llIvDark);
            } else if (position == 1) {
                light.setVisibility(View.VISIBLE);
                dark.setVisibility(View.GONE);
            }
            ImageView one = (ImageView) holder.findView(R.id.iv_dark_one);
            ImageView two = (ImageView) holder.findView(R.id.iv_dark_two);
            ImageView three = (ImageView) holder.findView(R.id.iv_dark_three);
            // Row 2 icons get no padding and the other dark rows get 1dp; row 1's padding is left
            // as it is, since it shows the light layout.
            if (position == 2) {
                setImagePadding(0, one, two, three);
            } else if (position != 1) {
                setImagePadding(UiUtils.dpToPx(1), one, two, three);
            }

            // Rows 2 and 4 give the second and third icons an 18dp left margin and the rest 16dp;
            // this also runs for the light row 1.
            if (position == 2 || position == 4) {
                setImageLeftMargins(18, two, three);
            } else {
                setImageLeftMargins(16, two, three);
            }
        } else if (style == 7) {
            // Style 7 always shows the dark sample.
            dark.setVisibility(View.VISIBLE);
            light.setVisibility(View.GONE);

            TextView titleDark = (TextView) holder.findView(R.id.title_dark);
            TextView textDark = (TextView) holder.findView(R.id.text_dark);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleDark.getLayoutParams();
            // Row 0 shows the app name with the text_dark line and a 50dp title margin. Other rows
            // hide that line, lower the title to 59dp and join the app name and enjoy_listening
            // with a hyphen.
            if (position == 0) {
                layoutParams.topMargin = UiUtils.dpToPx(50);
                textDark.setVisibility(View.VISIBLE);
                titleDark.setText(R.string.app_name);
            } else {
                layoutParams.topMargin = UiUtils.dpToPx(59);
                textDark.setVisibility(View.GONE);
                titleDark.setText(activity.getResources().getString(R.string.app_name) + "-"
                        + activity.getResources().getString(R.string.enjoy_listening));
            }
            titleDark.setLayoutParams(layoutParams);
        }

        // Runs for every style, so the check icon follows selectedPosition each time a row is
        // rebound.
        holder.setVisible(R.id.ws_checked, selectedPosition == position);
        // The listener captures this bind's skin and position and is replaced on every bind, so a
        // recycled view reports its current row.
        holder.itemView.setOnClickListener(v -> handleClick(skin, position, v));
    }

    /**
     * Passes the selection held before the tap. Only a true result moves the check to the tapped
     * position; a false one leaves the selection as it was.
     */
    private void handleClick(WidgetSkin skin, int position, View view) {
        if (clickListener == null) return;
        if (clickListener.accept(skin, selectedPosition)) {
            setSelectedPosition(position);
        }
    }

    /**
     * Gives a title layout and its icon row the same left margin. The icon row always gets a 14dp
     * top margin and only the title's top varies; all values are dp passed through UiUtils.dpToPx.
     */
    private void setLinearMargins(int top, int left, LinearLayout ll, LinearLayout ls) {
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        RelativeLayout.LayoutParams lsParams = (RelativeLayout.LayoutParams) ls.getLayoutParams();
        llParams.topMargin = UiUtils.dpToPx(top);
        llParams.leftMargin = UiUtils.dpToPx(left);
        ll.setLayoutParams(llParams);

        lsParams.topMargin = UiUtils.dpToPx(14);
        lsParams.leftMargin = UiUtils.dpToPx(left);
        ls.setLayoutParams(lsParams);
    }

    /**
     * Sets the top margins of the dark title and its icon row, both given in dp.
     */
    private void setTitleTopMargins(int top, int topImg, TextView title, LinearLayout ll) {
        RelativeLayout.LayoutParams tlParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        tlParams.topMargin = UiUtils.dpToPx(top);
        llParams.topMargin = UiUtils.dpToPx(topImg);
        title.setLayoutParams(tlParams);
        ll.setLayoutParams(llParams);
    }

    /**
     * Uses the value as given on all four sides of each icon, so the caller converts it first.
     */
    private void setImagePadding(int value, ImageView one, ImageView two, ImageView three) {
        one.setPadding(value, value, value, value);
        two.setPadding(value, value, value, value);
        three.setPadding(value, value, value, value);
    }

    /**
     * Left margin in dp for the second and third icons; the first icon keeps its own.
     */
    private void setImageLeftMargins(int value, ImageView two, ImageView three) {
        LinearLayout.LayoutParams twoParams = (LinearLayout.LayoutParams) two.getLayoutParams();
        LinearLayout.LayoutParams threeParams = (LinearLayout.LayoutParams) three.getLayoutParams();
        twoParams.leftMargin = UiUtils.dpToPx(value);
        threeParams.leftMargin = UiUtils.dpToPx(value);
        two.setLayoutParams(twoParams);
        three.setLayoutParams(threeParams);
    }
}
