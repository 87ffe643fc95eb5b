package better.musicplayer.appwidgets;

import strings.StringUtils;

/**
 * The saved look of one widget type: its skin, its style and the background opacity (0-100).
 * WidgetSettingManager stores it as JSON under "wsil_<type>".
 */
public class WidgetSettingInfo {
    private int type;
    private String skinId;
    private String widgetStyleId;
    private int opacity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    /**
     * The skin to draw: the saved one, or the default colour skin while none is saved.
     */
    public String getSkinIdCompat() {
        return StringUtils.isEmpty(skinId) ? WidgetSkins.colorSkinKey7 : skinId;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void copyData(WidgetSettingInfo other) {
        type = other.type;
        skinId = other.skinId;
        widgetStyleId = other.widgetStyleId;
        opacity = other.opacity;
    }

    @Override
    public String toString() {
        return "WidgetSettingInfo{type=" + type + ", skinId=" + skinId + ", widgetStyleId="
                + widgetStyleId + ", opacity=" + opacity + "}";
    }
}
