/*
 * Process-wide registry of widget styles that also loads and saves the settings for each widget
 * type. Styles are registered once in the private constructor and looked up by id. Settings are
 * stored in AppPrefs as JSON under "wsil_" plus the type id. When none is stored, a default is
 * built from a saved list or from built-in values. Four type ids are cached in fields, and
 * saveSetting replaces a cached field whenever it writes that type. getSettingInfo and saveSetting
 * are synchronized on the instance, so the caches are filled and replaced one call at a time.
 */
package better.musicplayer.appwidgets;

import better.musicplayer.util.ErrorUtils;
import better.musicplayer.util.AppPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import strings.StringUtils;
import musicplayer.mp3player.musicapp.R;

public class WidgetSettingManager {
    private static WidgetSettingManager instance;

    private volatile WidgetSettingInfo infoNormal1;
    private volatile WidgetSettingInfo infoNormal2;
    private volatile WidgetSettingInfo infoNormal3;
    private volatile WidgetSettingInfo infoText3x2;

    /**
     * Keyed by the name passed to registerStyle, which becomes the style id.
     */
    public final HashMap<String, WidgetStyle> styles = new HashMap<>();

    private WidgetSettingManager() {
        registerStyle("standard", "normal1", R.layout.app_widget_4x1, R.layout.app_widget_4x1_setting);
        registerStyle("standard", "normal2", R.layout.app_widget_4x2, R.layout.app_widget_4x2_setting);
        registerStyle("standard", "normal3", R.layout.app_widget_4x3, R.layout.app_widget_4x3_setting);

        registerStyle("standard", "normal5", R.layout.app_widget_text_3x2, R.layout.app_widget_text_3x2_setting);

    }

    /**
     * Registering a second style with the same name replaces the earlier one in the map.
     */
    private WidgetStyle registerStyle(String lib, String name, int layoutRes, int settingLayoutRes) {
        WidgetStyle style = new WidgetStyle(lib, name);
        style.setLayoutRes(layoutRes);
        style.setSettingLayoutRes(settingLayoutRes);
        this.styles.put(style.getStyleId(), style);
        return style;
    }

    /**
     * Creates the single instance on first use. The inner null check stops two threads that both
     * passed the outer check from each constructing one.
     */
    public static WidgetSettingManager getInstance() {
        if (instance == null) {
            synchronized (WidgetSettingManager.class) {
                if (instance == null) {
                    instance = new WidgetSettingManager();
                }
            }
        }
        return instance;
    }


    /**
     * load setting
     */
    private WidgetSettingInfo loadSetting(int typeId) {
        // A missing value, a parse failure or a null parse result all lead to defaultSetting, so
        // this method never returns null.
        WidgetSettingInfo setting = null;
        try {
            String key = "wsil_" + typeId;
            String value = AppPrefs.getStringPref(key);
            if (!StringUtils.isEmpty(value)) {
                Gson gson = new Gson();
                Type type = new TypeToken<WidgetSettingInfo>() {
                }.getType();
                setting = gson.fromJson(value, type);
            }
        } catch (Exception ignore) {
        }
        if (setting == null) {
            setting = defaultSetting(typeId);
        }
        return setting;
    }

    /**
     * Get widget default setting
     */
    public WidgetSettingInfo defaultSetting(int type) {
        // The first entry of the JSON list stored under "widget_setting_info_list" serves as the
        // template. If that key is absent or unparsable, or the list is empty, a fresh setting
        // with opacity 40 and the colorSkinKey7 skin is used. Either way the type is overwritten
        // with the requested one, so a later saveSetting writes under the matching key.
        WidgetSettingInfo setting = null;
        try {
            String loadKey = "widget_setting_info_list";
            String customStr = AppPrefs.getStringPref(loadKey);
            Gson gson = new Gson();
            Type t = new TypeToken<List<WidgetSettingInfo>>() {
            }.getType();
            List<WidgetSettingInfo> customs = gson.fromJson(customStr, t);
            if (customs != null && customs.size() > 0) {
                setting = customs.get(0);
            }
        } catch (Exception ignore) {

        }
        if (setting == null) {
            setting = new WidgetSettingInfo();
            setting.setOpacity(40);
            setting.setSkinId(WidgetSkins.colorSkinKey7);
        }
        setting.setType(type);
        return setting;
    }


    /**
     * Maps widget type ids to cached settings: 5 to normal1, 6 to normal2, 7 to normal3, 10 to
     * normal5. Every other type is loaded on each call, uncached, with the normal1 style id.
     * The style id is set only on first load.
     */
    public synchronized WidgetSettingInfo getSettingInfo(int type) {
        if (type == 5) {
            if (infoNormal1 == null) {
                infoNormal1 = loadSetting(type);
                infoNormal1.setWidgetStyleId("normal1");
            }
            return infoNormal1;
        } else if (type == 6) {
            if (infoNormal2 == null) {
                infoNormal2 = loadSetting(type);
                infoNormal2.setWidgetStyleId("normal2");
            }
            return infoNormal2;
        } else if (type == 7) {
            if (infoNormal3 == null) {
                infoNormal3 = loadSetting(type);
                infoNormal3.setWidgetStyleId("normal3");
            }
            return infoNormal3;

        } else if (type == 10) { // text 3x2 widget
            if (infoText3x2 == null) {
                infoText3x2 = loadSetting(type);
                infoText3x2.setWidgetStyleId("normal5");
            }
            return infoText3x2;
        } else {
            // Because these types are not cached, each call rereads AppPrefs and returns a new
            // object.
            WidgetSettingInfo info = loadSetting(type);
            info.setWidgetStyleId("normal1");
            return info;
        }

    }

    /**
     * An unknown or null id yields a new empty WidgetStyle with type -1, zero layouts and a null
     * id. Callers therefore can call its getters without a null check.
     */
    public WidgetStyle getStyle(String id) {
        WidgetStyle style = styles.get(id);
        return style == null ? new WidgetStyle() : style;
    }

    /**
     * save settings
     */
    public synchronized void saveSetting(WidgetSettingInfo setting) {
        // Writes under the same "wsil_" key that loadSetting reads. For the four cached type ids
        // it then replaces the cached field, so the next getSettingInfo returns this same object.
        // Other types are only written to AppPrefs. A null setting is ignored, and any exception
        // from serialization or storage is printed and passed to ErrorUtils instead of being
        // thrown.
        try {
            if (setting != null) {
                int typeId = setting.getType();
                String key = "wsil_" + typeId;
                Gson gson = new Gson();
                String data = gson.toJson(setting);
                if (data == null) {
                    data = "";
                }
                AppPrefs.setStringPref(key, data);
                if (typeId == 5) {
                    infoNormal1 = setting;
                } else if (typeId == 6) {
                    infoNormal2 = setting;
                } else if (typeId == 7) {
                    infoNormal3 = setting;

                } else if (typeId == 10) { // 3x2 text widget
                    infoText3x2 = setting;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorUtils.handleError(e);
        }
    }
}
