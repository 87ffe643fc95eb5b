/*
 * Lists widget settings through a WidgetColors helper built from a bundle's setting info.
 */
package better.musicplayer.appwidgets;

import android.content.Context;

import app.adapter2.BaseListAdapter;
import app.adapter2.ViewHolder;

public class WidgetSettingAdapter extends BaseListAdapter<Object> {

    private WidgetColors settingHelper;

    /**
     * getLayoutRes reads settingHelper without a null check, so initHelper has to run before the
     * list creates views.
     */
    @Override
    protected int getLayoutRes(int viewType) {
        return settingHelper.getSettingLayoutRes();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (settingHelper != null) {
            settingHelper.isDefault();
            settingHelper.getSecondaryColor(position);
            settingHelper.getColor(position);
            getItem(position);
        }
    }

    /**
     * Each call replaces the helper with a new WidgetColors built from bundle.getSettingInfo().
     */
    public void initHelper(Context context, WidgetBundle bundle, boolean inDrawer) {
        WidgetSettingInfo info = bundle.getSettingInfo();
        info.getType();
        this.settingHelper = new WidgetColors(info);
    }
}
