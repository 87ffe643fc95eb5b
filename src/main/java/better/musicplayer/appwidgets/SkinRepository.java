/*
 * Resource module that holds the app's theme skins and decides which one is current. reload either
 * starts loadDefault or, once items is filled, just re-resolves the current skin. loadDefault
 * reads the bundled config_skin.json on a background executor, parses it and passes it to
 * applyRemoteConfig. applyRemoteConfig flags skins filtered out for the device's country and
 * language, hands the config on, and always ends in loadCurrentSkin. loadCurrentSkin reads the
 * saved skin id, migrating an old numeric theme id through a lazily built index, and matches it
 * against items. Several lookup and resolve methods synchronize on this instance.
 */
package better.musicplayer.appwidgets;

import android.content.Context;
import android.util.SparseArray;

import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.ErrorUtils;
import better.musicplayer.util.FileUtils;
import better.musicplayer.util.LocaleUtils;
import better.musicplayer.util.ThreadPools;

import com.lorberio.libserverres.ResourceFilter;
import com.lorberio.libserverres.ResourceManager;
import com.lorberio.libserverres.ResourceModule;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkinRepository extends ResourceModule<String, ThemeColors> {

    private static final List<String> skinNames = Arrays.asList(
            "blue",
            "pink",
            "green",
            "dark",
            "red",
            "yellow",
            "green2",
            "orange",
            "blueTexture",
            "redTexture",
            "green2Texture",
            "blueTexture2",
            "pinkScene1",
            "orangeScene1",
            "green2Scene2",
            "orangeScene",
            "night_travel",
            "purple",
            "purple2",
            "autumn",
            "night_tent",
            "purpleScene",
            "night_planet"
    );

    /**
     * Fallback returned by getCurrentSkin and findSkinOrDefault when no skin is matched.
     */
    private final ThemeColors defaultSkin = ThemePresets.createTheme("blue", true);



    /**
     * Null until loadCurrentSkin finds a skin in items whose theme name equals the saved id.
     */
    private ThemeColors currentSkin;
    /**
     * Built lazily by buildSkinIndex; volatile so that other threads see the map only after it is
     * fully filled.
     */
    volatile SparseArray<String> skinIndexMap;
    public SkinRepository(ResourceManager resourceManager) {
        super(resourceManager);
        ThemePresets.createTheme("dark", false);
        initDefaults();
    }

    /**
     * Maps numeric theme ids 0 to 22 to skin names. The map is filled in a local variable and
     * assigned to the field last, so a thread that sees a non-null field never sees it half
     * filled. Example: id 3 gives "dark", and an id outside 0..22 gives null.
     */
    private SparseArray<String> buildSkinIndex() {
        if (skinIndexMap == null) {
            synchronized (SkinRepository.class) {
                if (skinIndexMap == null) {
                    SparseArray<String> skinIndexMap = new SparseArray<>();
                    skinIndexMap.put(0, "blue");
                    skinIndexMap.put(1, "pink");
                    skinIndexMap.put(2, "green");
                    skinIndexMap.put(3, "dark");
                    skinIndexMap.put(4, "red");
                    skinIndexMap.put(5, "yellow");
                    skinIndexMap.put(6, "green2");
                    skinIndexMap.put(7, "orange");
                    skinIndexMap.put(8, "blueTexture");
                    skinIndexMap.put(9, "redTexture");
                    skinIndexMap.put(10, "green2Texture");
                    skinIndexMap.put(11, "blueTexture2");
                    skinIndexMap.put(12, "pinkScene1");
                    skinIndexMap.put(13, "orangeScene1");
                    skinIndexMap.put(14, "green2Scene2");
                    skinIndexMap.put(15, "orangeScene");
                    skinIndexMap.put(16, "night_travel");
                    skinIndexMap.put(17, "purple");
                    skinIndexMap.put(18, "purple2");
                    skinIndexMap.put(19, "autumn");
                    skinIndexMap.put(20, "night_tent");
                    skinIndexMap.put(21, "purpleScene");
                    skinIndexMap.put(22, "night_planet");
                    this.skinIndexMap = skinIndexMap;
                }
            }
        }
        return skinIndexMap;
    }

    private void initDefaults() {
        WidgetSkins.initSkins();
    }
    private  synchronized void deliverSkins(
            List<SkinCategory> showList,
            List<SkinEntryRemote> skins,
            boolean needNotify
    ) {
    }

    @Override
    public String getResourceName() {
        return "skin";
    }

    @Override
    public void preload(Context context) {
        // Empties items, so the next reload takes the loadDefault branch.
        items.clear();
    }

    @Override
    public void reload(Context context) {
        // Empty items means nothing is loaded yet, so the bundled config is read again. Otherwise
        // only the current skin is re-resolved from prefs.
        if (items.size() == 0) {
            loadDefault(context);
        } else {
            loadCurrentSkin();
        }
    }

    @Override
    public void pullRemote() {
    }

    @Override
    public void updateLocalPacks() {
        // The work runs on the cached executor, so items and currentSkin are updated later.
        // Callers can't rely on them right after reload returns.
        ThreadPools.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String configJson = FileUtils.readAssetFile(getLocalConfigFileName(), false);
                log( "updateFromLocalData", "readAssetFile complete " + !StringUtils.isEmpty(configJson));
                RemoteSkinConfig remoteSkinConfig = parseJson(configJson, RemoteSkinConfig.class);
                applyRemoteConfig(remoteSkinConfig, false);
            }
        });
    }

    @Override
    public void loadDefault(Context context) {
        updateLocalPacks();
    }

    public void applyRemoteConfig(RemoteSkinConfig remoteSkinConfig, boolean needNotify) {
        // A null config skips delivery but still falls through to loadCurrentSkin below.
        if (remoteSkinConfig != null) {
            try {
                log(( "compareData"), "remoteSkinConfig = " + remoteSkinConfig);
                List<SkinEntryRemote> skins = remoteSkinConfig.getSkins();
                String countryCode = LocaleUtils.getCountryCode();
                String languageCode = LocaleUtils.getLanguageCode();

                //1.获取到本地化的相关皮肤，将需要隐藏的皮肤修为 hide=true
                List<? extends ResourceFilter> hiddenSkins = filterModules(skins, countryCode, languageCode);

                // filterModules returns the entries to hide for this country and language. Each
                // one that is a SkinEntryRemote is flagged hidden in place, so the flag travels
                // with remoteSkinConfig into deliverNewConfig.
                if (hiddenSkins != null && skins.size() > 0) {
                    for (ResourceFilter filter : hiddenSkins) {
                        if (filter instanceof SkinEntryRemote) {
                            ((SkinEntryRemote) filter).setHide(true);
                        }
                    }
                }
                deliverNewConfig(remoteSkinConfig, needNotify);
                // Marks the owning store's initialisation as finished, after the skins have been
                // delivered.
                manager.getStore().finishInit();
            } catch (Exception e) {
                // Any exception is passed to ErrorUtils, and loadCurrentSkin still runs
                // afterwards.
                ErrorUtils.handleError(e);
            }
        }
        loadCurrentSkin();
    }



    /**
     * Translates a numeric theme id into a skin name through the index, giving null for ids
     * without an entry.
     */
    public String getSkinIdAt(int index) {
        SparseArray<String> skinIndexMap = buildSkinIndex();
        return skinIndexMap.get(index);
    }

    public void deliverNewConfig(RemoteSkinConfig remoteSkinConfig, boolean needNotify) {
        log("deliverNewConfig", "needNotify = " + needNotify);
        // Returns early when the config or its skin list is missing, so deliverSkins is reached
        // only with a non-null skin list; showList may still be null.
        if (remoteSkinConfig ==null) {
            return;
        }
        List<SkinCategory> showList = remoteSkinConfig.getShowList();
        List<SkinEntryRemote> remoteSkins = remoteSkinConfig.getSkins();
        if (remoteSkins == null) {
            log("deliverNewConfig", "skins null");
            return;
        }
        deliverSkins(showList, remoteSkins, needNotify);
    }

    /**
     * Searches items and falls back to the default skin for unknown ids, so this path never yields
     * a missing match.
     */
    public ThemeColors findSkinOrDefault(String skinId) {
        ThemeColors skin = findSkinById(skinId, this.items);
        if (skin == null) {
            skin = getDefaultSkin();
        }
        return skin;
    }

    /**
     * Linear scan in which the first skin whose theme name equals skinId wins, or null when none
     * does.
     */
    public synchronized ThemeColors findSkinById(String skinId, List<ThemeColors> skins) {
        ThemeColors result = null;
        for (ThemeColors skin : skins) {
            if (StringUtils.isEqual(skinId, skin.getThemeName())) {
                result = skin;
                break;
            }
        }
        return result;
    }

    /**
     * Like findSkinOrDefault, but returns null instead of the default.
     */
    public ThemeColors findSkin(String skinId) {
        return findSkinById(skinId, this.items);
    }


    /**
     * Checks five WidgetSkins lists in a fixed order (allSkins, colorSkins, pictureSkins,
     * cachedSkins, selectedSkins) and returns the first entry whose key equals skinId. An id
     * present in several lists therefore resolves to the earliest list, and the result is null
     * when nothing matches.
     */
    public synchronized WidgetSkin findRemoteSkinEntry(String skinId) {
        WidgetSkin cachedSkin = null;
        for (WidgetSkin skin : WidgetSkins.allSkins) {
            if (StringUtils.isEqual(skinId, skin.getKey())) {
                cachedSkin = skin;
                break;
            }
        }
        if (cachedSkin != null) {
            return cachedSkin;
        }
        for (WidgetSkin skin : WidgetSkins.colorSkins) {
            if (StringUtils.isEqual(skinId, skin.getKey())) {
                cachedSkin = skin;
                break;
            }
        }
        if (cachedSkin != null) {
            return cachedSkin;
        }
        for (WidgetSkin skin : WidgetSkins.pictureSkins) {
            if (StringUtils.isEqual(skinId, skin.getKey())) {
                cachedSkin = skin;
                break;
            }
        }
        if (cachedSkin != null) {
            return cachedSkin;
        }
        for (WidgetSkin skin : WidgetSkins.cachedSkins) {
            if (StringUtils.isEqual(skinId, skin.getKey())) {
                cachedSkin = skin;
                break;
            }
        }
        if (cachedSkin != null) {
            return cachedSkin;
        }
        for (WidgetSkin skin : WidgetSkins.selectedSkins) {
            if (StringUtils.isEqual(skinId, skin.getKey())) {
                cachedSkin = skin;
                break;
            }
        }
        if (cachedSkin != null) {
            return cachedSkin;
        }
        return cachedSkin;
    }

    public String getLocalConfigFileName() {
        return "config_skin.json";
    }
    /**
     * Falls back to the default skin until loadCurrentSkin has matched one.
     */
    public ThemeColors getCurrentSkin() {
        return currentSkin == null ? getDefaultSkin() : currentSkin;
    }

    public ThemeColors getDefaultSkin() {
        return defaultSkin;
    }

    /**
     * Resolution order: the saved skin id; if that is empty, the old numeric theme id mapped
     * through buildSkinIndex; if that id is -1 or unmapped, "blue". The chosen id is saved, so the
     * migration runs only once. Example: with no skin id and theme id 4, "red" is saved and used.
     */
    public synchronized void loadCurrentSkin() {
        String skinId = AppPrefs.getSkinId();
        if (StringUtils.isEmpty(skinId)) {
            int themeId = AppPrefs.getThemeId();
            if (themeId != -1) {
                skinId = buildSkinIndex().get(themeId);
            }
            if (StringUtils.isEmpty(skinId)) {
                skinId = "blue";
            }
            AppPrefs.setSkinId(skinId);
        }
        // Iterates over a copy of items. If no name matches, currentSkin keeps its previous value.
        final ArrayList<ThemeColors> skins = new ArrayList<>(items);
        for (ThemeColors skin : skins) {
            if (skinId.equals(skin.getThemeName())) {
                currentSkin = skin;
                break;
            }
        }
    }


}
