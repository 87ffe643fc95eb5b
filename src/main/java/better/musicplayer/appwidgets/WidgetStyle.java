/*
 * Describes a widget style: an id plus the resources for the widget layout and its settings
 * layout. Identity is defined by the id alone.
 */
package better.musicplayer.appwidgets;

import java.util.Objects;

public class WidgetStyle {

    private String styleId;

    /**
     * Starts at -1, and nothing in this class changes it. WidgetColors.isDefault treats -1 as
     * "decide from the skin".
     */
    private int type = -1;

    private int layoutRes;

    private int settingLayoutRes;

    private boolean enabled;

    public WidgetStyle() {

    }

    /**
     * Only name is kept, as the style id; lib is not stored.
     */
    public WidgetStyle(String lib, String name) {
        this.styleId = name;
    }

    public int getType() {
        return type;
    }

    public String getStyleId() {
        return styleId;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getSettingLayoutRes() {
        return settingLayoutRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Equality and hashCode use only styleId. Two styles with the same id but different layouts
     * are therefore equal, and so are two no-argument styles whose ids are both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WidgetStyle.class != o.getClass()) return false;
        WidgetStyle that = (WidgetStyle) o;
        return Objects.equals(styleId, that.styleId);
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setSettingLayoutRes(int settingLayoutRes) {
        this.settingLayoutRes = settingLayoutRes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(styleId);
    }
}
