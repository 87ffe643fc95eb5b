/*
 * Bundles one widget's saved settings with the skin and style they reference. Both are looked up
 * once in the constructor, so later calls read fixed objects. The layout getters forward to the
 * style, which WidgetSettingManager.getStyle returns as a non-null object even for an unknown id.
 */
package better.musicplayer.appwidgets;

import androidx.annotation.LayoutRes;

public class WidgetBundle {
    WidgetSkin skin;
    WidgetSettingInfo settingInfo;
    WidgetStyle style;

    public WidgetBundle(WidgetSettingInfo info) {
        this.settingInfo = info;
        skin = WidgetResourceRepository.getSkinRepository().findRemoteSkinEntry(info.getSkinIdCompat());
        style = WidgetSettingManager.getInstance().getStyle(info.getWidgetStyleId());
    }

    public int getLayoutRes() {
        return style.getLayoutRes();
    }

    @LayoutRes
    public int getSettingLayoutRes() {
        return style.getSettingLayoutRes();
    }

    public WidgetSkin getSkin() {
        return skin;
    }

    public WidgetSettingInfo getSettingInfo() {
        return settingInfo;
    }

    public WidgetStyle getStyle() {
        return style;
    }
}
