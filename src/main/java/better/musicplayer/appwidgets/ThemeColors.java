/*
 * Holds one theme's colors as strings and turns them into color ints. Each color field stores a
 * "#" hex value, the name of another field or preset, or such a value with a "-alpha" suffix or a
 * "light|dark" pair. resolveColor follows these references through getPresetColor until it reaches
 * a hex value, then applies any alpha. The light flag picks the "base"/"baser" presets, the half
 * of a "|" pair, and the alpha of a three-part value. Themes compare and hash by theme name,
 * ignoring case.
 */
package better.musicplayer.appwidgets;

import strings.StringUtils;
import better.musicplayer.util.ColorAlphaUtil;
import java.util.Objects;

public class ThemeColors {

    public long getTimestamp(){
        return timestamp;
    }

    public String getThemeName(){
        return themeName;
    }

    public String getViewBg(){
        return viewBg;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isColorful() {
        return colorful;
    }

    public void setCalendarSkin(String calendarSkin) {
    }

    private boolean colorful;
    /**
     * Values are stored raw and not resolved when set. A value such as "primary2-12" is read back
     * as is by getPresetColor and resolved only inside resolveColor, so changing primary2 later
     * changes every color that refers to it.
     */
    private String themeName, primary, text, bg;
    private String primary2, dialog, mainTab, taskItemBg, calendarBg, mineItemBg,drawerBg,drawerIcon;
    private String chrLine, chrBright, chrSkin;
    private String vipContinueStart, vipContinueEnd, vipBg, vipCard, vipIcon, vipCardText, vipCardTextSp,vipTextColor;
    private String viewBg;
    private String vipRecommend, vipHighlight;
    /**
     * light is read at resolve time, so changing it after the colors are set changes how every
     * stored value resolves.
     */
    private boolean light, animated;
    private long timestamp;

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCalendarBg(String calendarBg) {
        this.calendarBg = calendarBg;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public void setDrawerBg(String drawerBg) {
        this.drawerBg = drawerBg;
    }

    public void setDrawerIcon(String drawerIcon) {
        this.drawerIcon = drawerIcon;
    }

    public void setMainTab(String mainTab) {
        this.mainTab = mainTab;
    }

    public void setMineItemBg(String mineItemBg) {
        this.mineItemBg = mineItemBg;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setPrimary2(String primary2) {
        this.primary2 = primary2;
    }

    public void setTaskItemBg(String taskItemBg) {
        this.taskItemBg = taskItemBg;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVipBg(String vipBg) {
        this.vipBg = vipBg;
    }

    public void setVipCard(String vipCard) {
        this.vipCard = vipCard;
    }

    public void setVipCardText(String vipCardText) {
        this.vipCardText = vipCardText;
    }

    public void setVipCardTextSp(String vipCardTextSp) {
        this.vipCardTextSp = vipCardTextSp;
    }

    public void setVipContinueEnd(String vipContinueEnd) {
        this.vipContinueEnd = vipContinueEnd;
    }

    public void setVipContinueStart(String vipContinueStart) {
        this.vipContinueStart = vipContinueStart;
    }

    public void setVipHighlight(String vipHighlight) {
        this.vipHighlight = vipHighlight;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    /**
     * Maps a color name to its stored or fixed value, or null for a name it does not know. Field
     * names return the raw stored string, which may itself be another name (for example mainTab
     * "dialog"); resolveColor resolves it further.
     */
    public String getPresetColor(String name) {
        // "base" follows the mode: black on a light theme, white on a dark one. "baser" is the
        // opposite.
        if ("base".equals(name)) {
            return isLight() ? "#000000" : "#FFFFFF";
        } else if ("baser".equals(name)) {
            return isLight() ? "#FFFFFF" : "#000000";
        }
        if ("transparent".equals(name)) {
            return "#00000000";
        } else if ("white".equals(name)) {
            return "#FFFFFF";
        } else if ("black".equals(name)) {
            return "#000000";
        } else if ("gray".equals(name)) {
            return "#808080";
        } else if ("primary".equals(name)) {
            return getPrimary();
        } else if ("primary2".equals(name)) {
            return getPrimary2();
        } else if ("text".equals(name)) {
            return getText();
        } else if ("bg".equals(name)) {
            return getBg();
        } else if ("viewBg".equals(name)) {
            return getViewBg();
        } else if ("dialog".equals(name)) {
            return getDialog();
        } else if ("mainTab".equals(name)) {
            return getMainTab();
        } else if ("taskItemBg".equals(name)) {
            return getTaskItemBg();
        } else if ("mineItemBg".equals(name)) {
            return getMineItemBg();
        } else if ("calendarBg".equals(name)) {
            return getCalendarBg();
        } else if ("drawerBg".equals(name)) {
            return getDrawerBg();
        } else if ("drawerIcon".equals(name)) {
            return getDrawerIcon();
        } else if ("chrLine".equals(name)) {
            return getChrLine();
        } else if ("chrBright".equals(name)) {
            // The name chrBright is served by getChrBright2, which returns the chrBright field.
            return getChrBright2();
        } else if ("chrSkin".equals(name)) {
            return getChrSkin();
        } else if ("vipContinueStart".equals(name)) {
            return getVipContinueStart();
        } else if ("vipContinueEnd".equals(name)) {
            return getVipContinueEnd();
        } else if ("vipBg".equals(name)) {
            return getVipBg();
        } else if ("vipCard".equals(name)) {
            return getVipCard();
        } else if ("vipIcon".equals(name)) {
            return getVipIcon();
        } else if ("vipCardText".equals(name)) {
            return getVipCardText();
        } else if ("vipCardTextSp".equals(name)) {
            return getVipCardTextSp();
        } else if ("vipTextColor".equals(name)) {
            return getVipTextColor();
        } else if ("vipRecommend".equals(name)) {
            return getVipRecommend();
        } else if ("vipHighlight".equals(name)) {
            return getVipHighlight();
        }
        return null;
    }

    public void setVipRecommend(String vipRecommend) {
        this.vipRecommend = vipRecommend;
    }

    public String getBg() {
        return bg;
    }

    public void setOvalShape(String ovalShape) {
    }

    public String getCalendarBg() {
        return calendarBg;
    }

    public void setChrBright(String chrBright) {
        this.chrBright = chrBright;
    }

    public String getDialog() {
        return dialog;
    }

    public void setChrLine(String chrLine) {
        this.chrLine = chrLine;
    }

    public String getDrawerBg() {
        return drawerBg;
    }

    public void setChrSkin(String chrSkin) {
        this.chrSkin = chrSkin;
    }

    public String getDrawerIcon() {
        return drawerIcon;
    }

    public void setCoverImage(String coverImageShape) {
    }

    public String getMainTab() {
        return mainTab;
    }

    public void setSkinName(String skinName) {
    }

    public String getMineItemBg() {
        return mineItemBg;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public String getPrimary() {
        return primary;
    }

    public void setMainTexture(String mainTexture) {
    }

    public String getPrimary2() {
        return primary2;
    }

    public void setMenuSkin(String menuSkin) {
    }

    public String getTaskItemBg() {
        return taskItemBg;
    }

    public void setColorful(boolean colorful) {
        this.colorful = colorful;
    }

    public String getText() {
        return text;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getVipBg() {
        return vipBg;
    }

    public void setTextureLevel(int textureLevel) {
    }

    public String getVipCard() {
        return vipCard;
    }

    public void setViewBg(String viewBg) {
        this.viewBg = viewBg;
    }

    public String getVipCardText() {
        return vipCardText;
    }

    public void setButtonShape(String buttonShape) {
    }

    public String getVipCardTextSp() {
        return vipCardTextSp;
    }

    public void setBgShape(String bgShape) {
    }

    public String getVipContinueEnd() {
        return vipContinueEnd;
    }

    public void setWsHead(String wsHead) {
    }

    public String getVipContinueStart() {
        return vipContinueStart;
    }

    public String getVipHighlight() {
        return vipHighlight;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public String getVipRecommend() {
        return vipRecommend;
    }

    public String getVipTextColor() {
        return vipTextColor;
    }

    public String getChrLine() {
        return chrLine;
    }

    public String getChrSkin() {
        return chrSkin;
    }

    public String getChrBright2() {
        return chrBright;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes first, so a theme with a null name still equals itself; the
        // name check below is false whenever this name is null.
        if (o == this) return true;
        if (!(o instanceof ThemeColors)) {
            return false;
        }
        // 如果themeName相同即为同一主题
        return themeName != null && themeName.equalsIgnoreCase(((ThemeColors) o).themeName);
    }

    @Override
    public int hashCode() {
        // Each char is folded through upper case and then lower case, so names that are equal
        // under equalsIgnoreCase, such as "Blue" and "BLUE", give the same hash. A null name
        // hashes to 0.
        int h = 0;
        if (themeName != null) {
            for (char c : themeName.toCharArray()) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
            }
        }
        return h;
    }


    // "light|dark" picks by mode; "color-alpha" or "color-lightAlpha-darkAlpha" applies an alpha percentage
    public Integer resolveColor(String color, Integer defaultValue) {
        // An empty color returns defaultValue.
        if (StringUtils.isEmpty(color)) {
            return defaultValue;
        }
        // A pair such as "white|black" resolves the first part on a light theme and the second on
        // a dark one. Any other number of parts, for example "a|b|c", gives defaultValue.
        if (color.contains("|")) {
            String[] split = color.split("\\|");
            if (split.length == 2) {
                return resolveColor(isLight() ? split[0] : split[1], defaultValue);
            }
            return defaultValue;
        }
        // Alpha suffix: "primary2-12" gives color2 "primary2" and alpha 12, while "white-60-20"
        // gives 60 on a light theme and 20 on a dark one. parseInt gets -1 as its fallback, and a
        // negative alpha skips the alpha step.
        String[] split = color.split("-");
        String color2 = color;
        int alpha = -1;
        if (split.length > 1) {
            color2 = split[0];
            if (split.length == 3) {
                alpha = StringUtils.parseInt(isLight() ? split[1] : split[2], -1);
            } else {
                alpha = StringUtils.parseInt(split[1], -1);
            }
        }
        Integer color3;
        // A name is looked up with getPresetColor. If the preset is itself a name or a suffixed
        // value, it is resolved recursively: in the light preset, drawerBg "viewBg" goes to "bg"
        // and then to "#F9FFFF". A preset that is already hex is parsed directly.
        if (!color2.startsWith("#")) {
            String presetColor = getPresetColor(color2);
            if (presetColor != null && !presetColor.startsWith("#")) {
                color3 = resolveColor(presetColor, defaultValue);
            } else {
                color3 = StringUtils.parseColor(presetColor, null);
            }
        } else {
            color3 = StringUtils.parseColor(color, null);
        }
        if (color3 != null) {
            // Alpha is a percentage, so 12 is passed to multiplyAlpha as 0.12f. It applies on top
            // of any alpha the recursive lookup already applied: "vipCard-50" with vipCard
            // "white-60" goes through multiplyAlpha twice, first with 0.6f and then with 0.5f.
            if (alpha >= 0) {
                color3 = ColorAlphaUtil.multiplyAlpha(color3, alpha/100.0f);
            }
            return color3;
        }
        // Reached when parsing yields null, so the caller's default is returned.
        return defaultValue;
    }
}
