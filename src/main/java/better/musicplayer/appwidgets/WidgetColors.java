/*
 * Builds a widget's color palette and its light/dark flag from its settings. The constructor
 * resolves the skin and style, then fills a position-indexed color table only for the normal2
 * style. Callers read the table cyclically through getColor.
 */
package better.musicplayer.appwidgets;

import android.graphics.Color;

import androidx.annotation.LayoutRes;

import java.util.HashMap;

public class WidgetColors {
    ThemeColors skin;
    WidgetStyle style;
    int settingLayoutRes;

    private final HashMap<Integer, Integer> secondaryColors = new HashMap<>();
    private final HashMap<Integer, Integer> colors = new HashMap<>();

    public WidgetColors(WidgetSettingInfo setting) {
        skin = WidgetResourceRepository.getSkinRepository().findSkinOrDefault(setting.getSkinIdCompat());
        style = WidgetSettingManager.getInstance().getStyle(setting.getWidgetStyleId());

        // Only a non-zero id is copied, so the field stays 0 when the style defines no setting
        // layout.
        if (style.getSettingLayoutRes() != 0) {
            settingLayoutRes = style.getSettingLayoutRes();
        }

        colors.clear();
        secondaryColors.clear();

        if ("normal2".equals(style.getStyleId())) {
            colors.put(0, Color.parseColor("#CDD1EE"));
            colors.put(1, Color.parseColor("#CDE5EE"));
            colors.put(2, Color.parseColor("#DFEEE2"));
            colors.put(3, Color.parseColor("#CDEED3"));
            colors.put(4, Color.parseColor("#EEEECD"));
            colors.put(5, Color.parseColor("#EEDACD"));
        }
    }

    /**
     * Wraps pos by the table size, so with the six normal2 entries pos 7 gives index 1. It returns
     * null when the table is empty, which is the case for every style except normal2.
     */
    public Integer getColor(int pos) {
        Integer color = null;
        int count = colors.size();
        if (count > 0) {
            int index = pos % count;
            color = colors.get(index);
        }
        return color;
    }

    @LayoutRes
    public int getSettingLayoutRes() {
        return settingLayoutRes;
    }

    public Integer getSecondaryColor(int pos) {
        Integer color = null;
        int count = secondaryColors.size();
        if (count > 0) {
            int index = pos % count;
            color = secondaryColors.get(index);
        }
        return color;
    }

    /**
     * A style type of -1, which is the WidgetStyle default, hands the decision to the skin's
     * isLight, and a missing skin counts as default. Any other type counts as default only when it
     * is 1.
     */
    public boolean isDefault() {
        if (style == null || style.getType() == -1) {
            return skin == null || skin.isLight();
        } else {
            return style.getType() == 1;
        }
    }
}
