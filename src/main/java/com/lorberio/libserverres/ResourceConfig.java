/*
 * Parcelable configuration that carries a version, a refresh interval, a condition, a root URL,
 * pull bookkeeping and a list of ResourceEntry records. update merges an incoming config into this
 * one. Top-level fields are replaced only when the incoming version is strictly higher. Entries
 * are matched by name, and each gets a pending version through ResourceEntry.needUpdate whatever
 * the top-level result. updateSuccess later promotes a pending version to the applied one.
 */
package com.lorberio.libserverres;

import android.os.Parcel;
import android.os.Parcelable;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceConfig implements Parcelable {


    private long version; // 配置文件版本，比现在的大才更新
    /**
     * Parsed by ResourceManager as a float number of hours, so "1.5" means 90 minutes; null or
     * unparsable text falls back to 24 hours.
     */
    private String refresh; // 刷新时间（单位：小时）
    private String newExpire;
    /**
     * Evaluated by ResourceManager.evalCondition on the incoming config before merging; update
     * does not copy it into this config.
     */
    private String condition; // 控制条件

    private String rootUrl;

    private long lastPullTime; // 上次拉取的时间
    /**
     * Zero means not yet recorded; ResourceManager only treats a differing app version as a reason
     * to pull when this is non-zero.
     */
    private long appVersionCode;

    private List<ResourceEntry> resources;


    public ResourceConfig() {
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public String getCondition() {
        return condition;
    }

    public long getLastPullTime() {
        return lastPullTime;
    }

    public String getNewExpire() {
        return newExpire;
    }

    public String getRefresh() {
        return refresh;
    }

    public List<ResourceEntry> getResources() {
        return resources;
    }

    public String getRootUrl() {
        return rootUrl;
    }


    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setLastPullTime(long lastPullTime) {
        this.lastPullTime = lastPullTime;
    }

    public void setNewExpire(String newExpire) {
        this.newExpire = newExpire;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public void setResources(List<ResourceEntry> resources) {
        this.resources = resources;
    }

    public void setVersion(long version) {
        this.version = version;
    }


    @Override
    public String toString() {
        return "ResourceConfig{" +
                "version=" + version +
                ", refresh='" + refresh + '\'' +
                ", newExpire='" + newExpire + '\'' +
                ", condition='" + condition + '\'' +
                ", rootUrl='" + rootUrl + '\'' +
                ", lastPullTime=" + lastPullTime +
                ", appVersionCode=" + appVersionCode +
                ", resources=" + resources +
                '}';
    }


    /**
     * Reads fields in the same order writeToParcel writes them, as readFromParcel does; a change
     * must be made in all three.
     */
    protected ResourceConfig(Parcel in) {
        version = in.readLong();
        refresh = in.readString();
        newExpire = in.readString();
        condition = in.readString();
        rootUrl = in.readString();
        lastPullTime = in.readLong();
        appVersionCode = in.readLong();
        resources = in.createTypedArrayList(ResourceEntry.CREATOR);
    }

    /**
     * Copies the scalars but shares the resources list, so entries that update adds or changes
     * through either object show up in both.
     */
    public ResourceConfig(ResourceConfig other) {
        this.version = other.version;
        this.refresh = other.refresh;
        this.newExpire = other.newExpire;
        this.condition = other.condition;
        this.rootUrl = other.rootUrl;
        this.lastPullTime = other.lastPullTime;
        this.appVersionCode = other.appVersionCode;
        this.resources = other.resources; // 共享引用
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeString(refresh);
        dest.writeString(newExpire);
        dest.writeString(condition);
        dest.writeString(rootUrl);
        dest.writeLong(lastPullTime);
        dest.writeLong(appVersionCode);
        dest.writeTypedList(resources);
    }

    public static final Creator<ResourceConfig> CREATOR = new Creator<ResourceConfig>() {
        @Override
        public ResourceConfig createFromParcel(Parcel in) {
            return new ResourceConfig(in);
        }

        @Override
        public ResourceConfig[] newArray(int size) {
            return new ResourceConfig[size];
        }
    };

    public void readFromParcel(Parcel parcel) {
        version = parcel.readLong();
        refresh = parcel.readString();
        newExpire = parcel.readString();
        condition = parcel.readString();
        rootUrl = parcel.readString();
        lastPullTime = parcel.readLong();
        appVersionCode = parcel.readLong();
        resources = parcel.createTypedArrayList(ResourceEntry.CREATOR);
    }

    /**
     * Linear scan that returns the first entry whose name equals resourceName, or null for an
     * empty name, a null list or no match; entries with a null name never match.
     */
    public ResourceEntry findResourceEntry(String resourceName) {
        if (!StringUtils.isEmpty(resourceName)) {
            List<ResourceEntry> entrys = getResources();
            if (entrys != null) {
                for (ResourceEntry entry : entrys) {
                    if (resourceName.equals(entry.getName())) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true if the top-level version advanced or any entry gained a pending version.
     * Example: this config is at version 3 with entry "a" at 1, and newConfig is at 5 with "a" at
     * 2 and "b" at 4. The top-level fields are copied, "a" gets versionNew 2, "b" is added at 0
     * with versionNew 4, and the result is true.
     */
    public boolean update(ResourceConfig newConfig, boolean fromDefault) {
        boolean updated = false;
        long curVersion = version;
        long newVersion = newConfig.getVersion();
        if (curVersion < newVersion) {
            updated = true;
            setVersion(newConfig.getVersion());
            setNewExpire(newConfig.getNewExpire());
            setRefresh(newConfig.getRefresh());
            setRootUrl(newConfig.getRootUrl());
        }

        List<ResourceEntry> entrys = newConfig.getResources();
        if (entrys != null) {
            if (resources == null) {
                resources = new ArrayList<ResourceEntry>();
            }
            for (ResourceEntry entry : entrys) {
                String name = entry.getName();
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                ResourceEntry _entry = findResourceEntry(name);
                // A new entry starts at version 0, so any positive incoming version marks it; it
                // stays in the list even when needUpdate returns false.
                if (_entry == null) {
                    _entry = new ResourceEntry();
                    _entry.setName(name);
                    resources.add(_entry);
                }
                // Non-short-circuit OR, so needUpdate runs for every entry even after one has
                // reported a change.
                updated |= _entry.needUpdate(entry, fromDefault);
            }
        }
        return updated;
    }

    /**
     * Promotes the pending version only when it is higher; a second call for the same name returns
     * false, so the caller saves once.
     */
    public boolean updateSuccess(String id) {
        ResourceEntry entry = findResourceEntry(id);
        if (entry != null) {
            long newVersion = entry.getVersionNew();
            long curVersion = entry.getVersion();
            if (newVersion > curVersion) {
                entry.setVersion(newVersion);
                return true;
            }
        }
        return false;
    }

}
