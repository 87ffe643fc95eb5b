/*
 * Backend that a concrete store implements to supply the module list and the default, saved and
 * remote configs. ResourceManager calls its hooks in order: attach, prepare, then finishInit after
 * loading. Logging goes through DebugLog under a shared tag or a per-resource tag.
 */
package com.lorberio.libserverres;

import better.musicplayer.util.DebugLog;

import java.util.List;

public abstract class ResourceStore {

    public abstract String getStoreName();

    public abstract void attach(ResourceManager manager);

    public abstract void prepare();

    public abstract void finishInit();

    public abstract List<ResourceModule> getResourceModules();

    public void log(String typeName, String method) {
        DebugLog.logTagged("ServerRes", typeName, method);
    }

    public void logWithTag(String tag, String typeName, String method) {
        DebugLog.logTagged("ServerRes-" + tag, typeName, method);
    }

    protected abstract ResourceConfig getDefaultConfig();

    public abstract ResourceConfig getLocalConfig();

    public abstract void saveConfig(ResourceConfig config);

    protected abstract ResourceConfig pullRemoteConfig() throws Exception;

    public abstract boolean canPull();


}
