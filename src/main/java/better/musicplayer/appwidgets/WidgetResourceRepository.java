/*
 * Process-wide resource store that owns the resource modules and supplies configuration from three
 * sources. These are the network through ConfigApiClient, the JSON saved in AppPrefs, and the
 * bundled config.json asset. attach registers a SkinRepository under its resource name, which
 * getSkinRepository later looks up. saveConfig writes a config to AppPrefs as JSON, and
 * getLocalConfig reads it back. Both directions go through Gson, and parse failures are reported
 * and yield null.
 */
package better.musicplayer.appwidgets;

import android.os.Handler;
import android.os.Looper;

import better.musicplayer.MainApplication;
import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.ErrorUtils;
import better.musicplayer.util.FileUtils;
import better.musicplayer.util.NetworkUtil;

import com.lorberio.libserverres.MapCache;
import com.lorberio.libserverres.ResourceConfig;
import com.lorberio.libserverres.ResourceManager;
import com.lorberio.libserverres.ResourceModule;
import com.lorberio.libserverres.ResourceStore;
import com.google.gson.Gson;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WidgetResourceRepository extends ResourceStore {
    private static  WidgetResourceRepository instance;
    /**
     * Keyed by each module's getResourceName, so the skin module sits under "skin".
     */
    private final HashMap<String, ResourceModule> resourceMap = new HashMap<>();
    private final List<String> loadedKeys  = Collections.synchronizedList(new ArrayList<>());

    private WidgetResourceRepository() {
        new MapCache<>();
        new Handler(Looper.getMainLooper());
    }

    public static WidgetResourceRepository getInstance() {
        if (instance == null) {
            synchronized (WidgetResourceRepository.class) {
                if (instance == null) {
                    instance = new WidgetResourceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until attach has registered the skin module. The cast assumes the "skin" entry
     * is a SkinRepository.
     */
    public static SkinRepository getSkinRepository() {
        ResourceModule component = getInstance().resourceMap.get("skin");
        return (SkinRepository) component;
    }
    /**
     * Null or blank input yields null, and so does any Gson failure; failures are also passed to
     * ErrorUtils.
     */
    private ResourceConfig parseConfig(String json) {
        try {
            if (json != null && json.trim().length() > 0) {
                Gson gson = new Gson();
                return gson.fromJson(json, ResourceConfig.class);
            }
        } catch (Exception e) {
            ErrorUtils.handleError(e);
            log("parseStringToConfig ", "e = " + e.getMessage());
        }
        return null;
    }
    @Override
    public List<ResourceModule> getResourceModules() {
        // Returns a copy, so callers can iterate it while modules are being added.
        return new ArrayList<>(resourceMap.values());
    }

    @Override
    public String getStoreName() {
        // The system property "resource.store.url" points it at another host, such as this machine.
        return System.getProperty("resource.store.url", "https://config-bucket.example/");
    }

    /**
     * Each attach creates a new SkinRepository. addResource replaces by name, so only the latest
     * one is kept.
     */
    @Override
    public void attach(ResourceManager resourceManager) {
        addResource(new SkinRepository(resourceManager));
    }


    @Override
    public void prepare() {

    }

    @Override
    public boolean canPull() {
        // Remote pulls are allowed only while the application context reports an available
        // network.
        return NetworkUtil.isNetworkAvailable(MainApplication.Companion.getInstance());
    }

    @Override
    public void finishInit() {

    }

    @Override
    public ResourceConfig pullRemoteConfig() throws Exception {
        // Blocking network call whose exceptions propagate to the caller.
        return ConfigApiClient.getInstance().fetchResourceConfig();
    }

    @Override
    public ResourceConfig getLocalConfig() {
        String  configJson = AppPrefs.getResourceConfig();
        log("readResourceConfig", "configJson = " + configJson);
        return parseConfig(configJson);
    }

    @Override
    public ResourceConfig getDefaultConfig() {
        String configJson = FileUtils.readAssetFile("config.json", false);

        log( "readResourceConfigFromApp", "configJson = " + configJson);
        return parseConfig(configJson);
    }

    @Override
    public void saveConfig(ResourceConfig config) {
        try {
            Gson gson = new Gson();
            String configJson = gson.toJson(config);
            // Only non-blank JSON is stored. Serialisation errors are reported, not thrown.
            if (configJson != null && configJson.trim().length() > 0) {
                AppPrefs.setResourceConfig(configJson);

                StringUtils.isEmpty(config.getRootUrl());
                log("saveResourceConfig", "configJson = " + configJson);
            }
        } catch (Exception e) {
            ErrorUtils.handleError(e);
            log("saveResourceConfig ", "e = " + e.getMessage());
        }
    }


    /**
     * A module whose name is already present replaces the earlier one.
     */
    public void addResource(ResourceModule component) {
        resourceMap.put(component.getResourceName(), component);
    }

}
