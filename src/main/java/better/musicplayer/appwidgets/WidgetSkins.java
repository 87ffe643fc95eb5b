/*
 * Static catalog of widget skins: six gradient color skins and six picture skins, each identified
 * by a string key. createSkin turns a key into a configured WidgetSkin. initSkins rebuilds
 * allSkins from all twelve keys in a fixed order, color skins first. initSkins empties the other
 * four lists but adds nothing to them.
 */
package better.musicplayer.appwidgets;

import java.util.ArrayList;

import musicplayer.mp3player.musicapp.R;

public final class WidgetSkins {
    /**
     * Its order follows initSkins, so index 0 is the colorSkinKey7 skin and indices 6 to 11 are
     * the picture skins.
     */
    public static ArrayList<WidgetSkin> allSkins = new ArrayList<>();
    public static ArrayList<WidgetSkin> colorSkins = new ArrayList<>();
    public static ArrayList<WidgetSkin> pictureSkins = new ArrayList<>();
    public static ArrayList<WidgetSkin> cachedSkins = new ArrayList<>();
    public static ArrayList<WidgetSkin> selectedSkins = new ArrayList<>();

    /**
     * WidgetSettingManager.defaultSetting gives this key to fresh default settings, so its value
     * is written into the persisted settings JSON.
     */
    public static String colorSkinKey7 = "wiget_skin_color7";
    public static String colorSkinKey8 = "wiget_skin_color8";
    public static String colorSkinKey9 = "wiget_skin_color9";
    public static String colorSkinKey10 = "wiget_skin_color10";
    public static String colorSkinKey11 = "wiget_skin_color11";
    public static String colorSkinKey12 = "wiget_skin_color12";

    public static String picSkinKey1 = "wiget_skin_pic1";
    public static String picSkinKey2 = "wiget_skin_pic2";
    public static String picSkinKey3 = "wiget_skin_pic3";
    public static String picSkinKey4 = "wiget_skin_pic4";
    public static String picSkinKey5 = "wiget_skin_pic5";
    public static String picSkinKey6 = "wiget_skin_pic6";

    /**
     * Color keys set only a start and an end color resource. Picture keys set a background
     * drawable for rendering and a separate preview drawable. An unrecognized key still returns a
     * skin carrying that key, but with no colors or drawables set.
     */
    public static WidgetSkin createSkin(String key) {
        WidgetSkin skin = new WidgetSkin();
        skin.setKey(key);
        if (colorSkinKey7.equals(key)) {
            skin.setColors(R.color.color_2E516B, R.color.color_0D1D2C);
        } else if (colorSkinKey8.equals(key)) {
            skin.setColors(R.color.color_65F28B, R.color.color_90FFCD);
        } else if (colorSkinKey9.equals(key)) {
            skin.setColors(R.color.color_2E8EFF, R.color.color_6BC7FF);
        } else if (colorSkinKey10.equals(key)) {
            skin.setColors(R.color.color_8E3354, R.color.color_28265A);
        } else if (colorSkinKey11.equals(key)) {
            skin.setColors(R.color.color_596EFA, R.color.color_FF98E2);
        } else if (colorSkinKey12.equals(key)) {
            skin.setColors(R.color.color_FF7977, R.color.color_FFD8B1);
        } else if (picSkinKey1.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg1);
            skin.setPreviewRes(R.drawable.widget_theme_pic1);
        } else if (picSkinKey2.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg2);
            skin.setPreviewRes(R.drawable.widget_theme_pic2);
        } else if (picSkinKey3.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg3);
            skin.setPreviewRes(R.drawable.widget_theme_pic3);
        } else if (picSkinKey4.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg4);
            skin.setPreviewRes(R.drawable.widget_theme_pic4);
        } else if (picSkinKey5.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg5);
            skin.setPreviewRes(R.drawable.widget_theme_pic5);
        } else if (picSkinKey6.equals(key)) {
            skin.setBackgroundRes(R.drawable.widget_preview_bg6);
            skin.setPreviewRes(R.drawable.widget_theme_pic6);
        }
        return skin;
    }

    /**
     * Clearing first means repeated calls always leave exactly twelve newly created WidgetSkin
     * objects in allSkins. Skins from an earlier call no longer appear in any of these lists.
     */
    public static void initSkins() {
        allSkins.clear();
        colorSkins.clear();
        pictureSkins.clear();
        cachedSkins.clear();
        selectedSkins.clear();

        allSkins.add(createSkin(colorSkinKey7));
        allSkins.add(createSkin(colorSkinKey8));
        allSkins.add(createSkin(colorSkinKey9));
        allSkins.add(createSkin(colorSkinKey10));
        allSkins.add(createSkin(colorSkinKey11));
        allSkins.add(createSkin(colorSkinKey12));
        allSkins.add(createSkin(picSkinKey1));
        allSkins.add(createSkin(picSkinKey2));
        allSkins.add(createSkin(picSkinKey3));
        allSkins.add(createSkin(picSkinKey4));
        allSkins.add(createSkin(picSkinKey5));
        allSkins.add(createSkin(picSkinKey6));
    }


}
