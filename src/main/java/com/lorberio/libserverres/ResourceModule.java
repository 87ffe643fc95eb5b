/*
 * Base class for one kind of server resource, driven by ResourceManager through the abstract
 * hooks. preload runs at start-up, loadDefault when no local config exists, reload when nothing
 * changed, and updateLocalPacks or pullRemote when its entry has a pending version. After applying
 * an update, a subclass calls refresh or postRefresh, which reports success to the manager so the
 * stored version is promoted. filterModules and parseJson are helpers for subclasses that read
 * country- and language-tagged packs from JSON.
 */
package com.lorberio.libserverres;

import android.content.Context;

import com.google.gson.Gson;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ResourceModule<K, T> {
    /**
     * Synchronized wrapper for single calls; iterating it still needs a synchronized block on the
     * list.
     */
    protected final List<T> items = Collections.synchronizedList(new ArrayList<>());
    protected final ResourceManager manager;

    public ResourceModule(ResourceManager manager) {
        new MapCache<K, T>();
        this.manager = manager;
    }

    /**
     *  是否需要新增该模型到列表中，主要用于判断 countryCode 和 language 是否是指定值。
     * @param sourceList    源列表
     * @param countryCode   String 类型的国家代码变量
     * @param language      String 类型的语言变量
     * @return 不需要的列表。
     */

    public List<? extends ResourceFilter> filterModules(List<? extends ResourceFilter> sourceList, String countryCode, String language) {
        // If both countryCode and language are empty, nothing is excluded. Filter lists win
        // over select lists. A module failing both the country and the language rule appears
        // twice. On an exception, the list built so far is returned.
        List<ResourceFilter> exceptList = new ArrayList<>();
        if (StringUtils.isEmpty(countryCode) && StringUtils.isEmpty(language)) {
            return exceptList;
        }
        try {
            log("filterCountry", "countryCode = " + countryCode);
            log("filterCountry", "language = " + language);
            if (sourceList != null && sourceList.size() > 0) {
                for (ResourceFilter module : sourceList) {
                    // Example: selectCountry [US] and filterLan [fr], with country DE and language
                    // fr, add the module once for the country rule and again for the language
                    // rule.
                    List<String> filterCountry = module.getFilterCountry();
                    List<String> selectCountry = module.getSelectCountry();
                    List<String> filterLan = module.getFilterLan();
                    List<String> selectLan = module.getSelectedLan();
                    // 跳过国家或者语言不符合要求的资源包
                    if (filterCountry != null && filterCountry.size() > 0) {
                        log("filterCountry", "filterCountry = " + filterCountry);
                        if (StringUtils.contains(filterCountry, countryCode)) {
                            exceptList.add(module);
                        }
                    } else if (selectCountry != null && selectCountry.size() > 0) {
                        log("filterCountry", "selectCountry = " + selectCountry);
                        if (!StringUtils.contains(selectCountry, countryCode)) {
                            exceptList.add(module);
                        }
                    }
                    if (filterLan != null && filterLan.size() > 0) {
                        log("filterLan", "filterLan = " + filterLan);
                        if (StringUtils.contains(filterLan, language)) {
                            exceptList.add(module);
                            continue;
                        }
                    } else if (selectLan != null && selectLan.size() > 0) {
                        log("filterLan", "selectLan = " + selectLan);
                        if (!StringUtils.contains(selectLan, language)) {
                            exceptList.add(module);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptList;
    }

    /**
     * Any Gson failure is logged and returns null, so callers must check the result.
     */
    public <E> E parseJson(String json, Class<E> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            log("parseConfigJson", "exception = " + e.getMessage());
            return null;
        }
    }

    public abstract String getResourceName();

    /**
     * Called on the executor before any config is read.
     */
    public abstract void preload(Context context);

    /**
     * Called for a pending entry that came from the default config.
     */
    public abstract void updateLocalPacks();

    // 拉取远程资源包
    public abstract void pullRemote();

    /**
     * Called at start-up when no config changed, and by checkSecondConfig for each entry whose
     * name differs from this module's.
     */
    public abstract void reload(Context context);

    // 没有本地配置时加载默认资源
    public abstract void loadDefault(Context context);

    public void log(String typeName, String method) {
        manager.getStore().logWithTag(getResourceName(), typeName, method);
    }

    protected void refresh() {
        postRefresh(null);
    }

    /**
     * Runs on the main thread and reports success before action, but the promotion itself is
     * queued to the executor, so action can run before the new version is saved.
     */
    protected void postRefresh(Runnable action) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                manager.notifyUpdateSuccess(getResourceName());
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
