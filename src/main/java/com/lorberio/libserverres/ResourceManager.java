/*
 * Coordinates resource configs and modules as a process-wide singleton. Construction attaches the
 * store and queues loadConfigs on a shared executor. loadConfigs merges the default config into
 * the saved local one, then schedules a remote check on the main thread. checkUpdate pulls when
 * the store allows it and the refresh interval has passed or the app version changed; it saves a
 * changed merge and calls checkSecondConfig to drive modules. Modules report finished updates
 * through notifyUpdateSuccess, which promotes the entry version and saves again.
 */
package com.lorberio.libserverres;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timeutils.TimeUtils;
import version.VersionUtil;
import strings.StringUtils;
import d6.ThreadUtils;
import net.sourceforge.jeval.Evaluator;
import x5.AppContext;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ResourceManager {

    private final ResourceStore store;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because checkUpdate reads it on the calling thread while executor tasks assign it.
     */
    private volatile ResourceConfig currentConfig; // 当前资源的配置

    private static ResourceManager instance;
    /**
     * Shared by every manager and created on first use under the class lock; config loads, pulls
     * and success updates are all submitted here.
     */
    private static ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ResourceManager.class) {
                if (executor == null) {
                    executor = ThreadUtils.newExecutor(1, 1, 10, "resource_config-sync");
                }
            }
        }
        return executor;
    }

    private ResourceManager(ResourceStore storeProvider) {
        this.store = storeProvider;
        storeProvider.getStoreName();
        init();
    }

    /**
     * The store is attached before loading is queued, so its callbacks can reach this manager; the
     * context is fetched on the calling thread.
     */
    private void init() {
        this.log("init", "----------");
        Context context = AppContext.get();
        store.attach(this);
        getExecutor().execute(() -> this.loadConfigs(context));
    }

    public static void initialize(ResourceStore provider) {
        // 双重检查锁定模式
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(provider);
                }
            }
        }
    }

    /**
     * Pulls when there is no config, when more than the refresh interval has passed since the last
     * pull, or when a non-zero stored app version differs from the installed one. Example: refresh
     * "12" and a last pull 13 hours ago give true. It also writes the installed version code into
     * config, which persists only if a later merge is saved.
     */
    private boolean shouldPullConfig(ResourceConfig config) {
        boolean pull = config == null;
        if (config != null) {
            long now = System.currentTimeMillis();
            long lastPullTime = config.getLastPullTime();
            String refresh = config.getRefresh();
            if ((now - lastPullTime) > parseRefreshMillis(refresh)) {
                pull = true;
            }
            try {
                long appVersion = VersionUtil.getVersionCode(AppContext.get());
                long configAppVersion = config.getAppVersionCode();
                if (configAppVersion != 0L && appVersion != configAppVersion) {
                    pull = true;
                }
                config.setAppVersionCode(appVersion); // 获取到版本号就更新
            } catch (Exception ignored) {

            }
        }
        return pull;
    }

    /**
     * For each entry, a module with the same name and a pending version above its applied version
     * gets updateLocalPacks when the entry came from the default config, otherwise pullRemote.
     * Every module whose name differs from the entry is reloaded. Example: with modules named a
     * and b and both entries pending, a updates for entry a and reloads for entry b, while b does
     * the reverse.
     */
    private void checkSecondConfig() {
        log("checkUpdateSecondConfig", "----------");
        if (currentConfig == null) {
            return;
        }
        List<ResourceModule> resourcesModules = store.getResourceModules();
        List<ResourceEntry> resourceList = currentConfig.getResources();
        log("checkUpdateSecondConfig", "resourceList = " + resourceList);
        if (resourceList != null) {
            for (ResourceEntry entry : resourceList) {
                if (entry == null) {
                    continue;
                }
                for (ResourceModule resource : resourcesModules) {
                    if (resource == null) {
                        continue;
                    }
                    String entryName = entry.getName();
                    String name = resource.getResourceName();
                    if (StringUtils.isSame(name, entryName)) {
                        // 不要在这里更新自身的 version，只有更新成功后才更新 version
                        long version = entry.getVersion();
                        long versionNew = entry.getVersionNew();
                        if (versionNew > version) {
                            if (entry.isFromApp()) {
                                log("checkUpdateSecondConfig", "updateLocalPacks " + entryName);
                                resource.updateLocalPacks();
                            } else {
                                log("checkUpdateSecondConfig", "pullRemoteData " + entryName);
                                resource.pullRemote();
                            }
                        }
                    } else {
                        resource.reload(AppContext.get());
                    }
                }
            }
        }
    }

    /**
     * Converts float hours to milliseconds, falling back to 24 hours on null or unparsable text.
     * Example: "0.5" gives 1800000.
     */
    private long parseRefreshMillis(String refresh) {
        long millis = 86400000L;
        try {
            millis = (long)(Float.parseFloat(refresh) * (3600 * 1000));
        } catch (Exception ignored) {

        }
        return millis;
    }

    /**
     * Runs on the executor, and modules are preloaded before any config is read. With no local
     * config, a copy of the default is stamped with the current time and saved, and modules load
     * defaults. Otherwise the default is merged into the local config: a change is saved and
     * dispatched, and no change reloads every module.
     */
    private void loadConfigs(Context context) {
        store.prepare();
        List<ResourceModule> resourcesModules = store.getResourceModules();
        for (ResourceModule resource : resourcesModules) {
            resource.preload(context);
        }
        // 获取本地资源包配置
        currentConfig = store.getLocalConfig();
        log("init", "mCurResourceConfig = " + currentConfig);
        // 获取默认资源的配置
        ResourceConfig defaultResourceConfig = store.getDefaultConfig();
        log("init", "defaultResourceConfig = " + defaultResourceConfig);
        if (currentConfig == null) {
            log("init", "local null");
            if (defaultResourceConfig != null) {
                currentConfig = new ResourceConfig(defaultResourceConfig);
                currentConfig.setLastPullTime(System.currentTimeMillis());
                store.saveConfig(currentConfig);
            }
            for (ResourceModule resource : resourcesModules) {
                resource.loadDefault(context);
            }
        } else {
            log("init", "local compare");
            boolean updateConfig = updateConfig(currentConfig, defaultResourceConfig, true);
            if (updateConfig) { // 本地更新
                log("init", "local updateConfig");
                currentConfig.setLastPullTime(System.currentTimeMillis());
                store.saveConfig(currentConfig);
                checkSecondConfig();
            } else {
                for (ResourceModule resource : resourcesModules) {
                    resource.reload(context);
                }
            }
        }
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, TimeUtils.delayMillis(2));
        store.finishInit();
    }

    private void onUpdateSuccess(String name) {
        if (currentConfig != null) {
            if (currentConfig.updateSuccess(name)) {
                store.saveConfig(currentConfig);
            }
        }
    }

    /**
     * Quick check on the calling thread; checkFirstConfig repeats it on the executor because state
     * can change before the task runs.
     */
    public void checkUpdate() {
        log("checkUpdateFirstConfig", "----------");
        if (currentConfig == null || !store.canPull()) {
            return;
        }
        getExecutor().execute(() -> this.checkFirstConfig());
    }

    private void checkFirstConfig() {
        if (currentConfig == null || !store.canPull() || !shouldPullConfig(currentConfig)) {
            return;
        }
        try {
            // A throw is logged and leaves the config and its last pull time as they were; a pull
            // that changes nothing also leaves lastPullTime unchanged, so the next check pulls
            // again.
            ResourceConfig newResourceConfig = store.pullRemoteConfig();
            log("checkUpdateFirstConfig", "newResourceConfig = " + newResourceConfig);
            boolean updateConfig = updateConfig(currentConfig, newResourceConfig, false);
            if (updateConfig) {
                currentConfig.setLastPullTime(System.currentTimeMillis());
                store.saveConfig(currentConfig);
                checkSecondConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("checkUpdateFirstConfig", "e = " + e);
        }
    }

    /**
     * An empty condition passes. Every "appCode" text is replaced by the installed version code
     * before JEval evaluates it, and any evaluation error yields false. Example: "appCode >= 100"
     * with code 120 becomes "120 >= 100", which is true.
     */
    public boolean evalCondition(String condition) {
        if (StringUtils.isEmpty(condition)) {
            return true;
        }
        Context context = AppContext.get();
        long appCode = VersionUtil.getVersionCode(context);
        log("evalCondition", "appCode = " + appCode + " condition = " + condition);
        String conditionReplace = condition.replace("appCode", String.valueOf(appCode));
        log("evalCondition", "conditionReplace = " + conditionReplace);
        boolean evaluate = false;
        try {
            Evaluator evaluator = new Evaluator();
            // Evaluate the expression
            evaluate = evaluator.getBooleanResult(conditionReplace);
            log("evalCondition", "evaluate = " + evaluate);
        } catch (Exception e) {
            e.printStackTrace();
            log("evalCondition", "exception = " + e.getMessage());
        }
        return evaluate;
    }

    public ResourceStore getStore() {
        return store;
    }

    public void log(String typeName, String method) {
        store.log(typeName, method);
    }

    /**
     * Returns false if either config is null or the new config's condition fails; otherwise
     * returns what curConfig.update reports.
     */
    public boolean updateConfig(ResourceConfig curConfig, ResourceConfig newConfig, boolean fromDefault) {
        log("updateConfig", "fromDefault = " + fromDefault);
        log("updateConfig", "curConfig = " + curConfig);
        log("updateConfig", "newConfig = " + newConfig);
        boolean updated = false;
        if (curConfig == null || newConfig == null) {
            return updated;
        }
        String condition = newConfig.getCondition();
        log("updateConfig", "condition = " + condition);
        boolean evalCondition = evalCondition(condition);
        if (evalCondition) { // 满足条件再判断是否升级
            updated = curConfig.update(newConfig, fromDefault);
        }
        log("updateConfig", "update = " + updated);
        return updated;
    }

    public void notifyUpdateSuccess(String name) {
        log("updateSuccess", name + " -----");
        if (StringUtils.isEmpty(name)) {
            return;
        }
        getExecutor().execute(() -> this.onUpdateSuccess(name));
    }

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            checkUpdate();
        }
    };
}
