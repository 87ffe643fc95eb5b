/*
 * Tracks a resource configuration: a config version with refresh, expiry and root URL strings, a
 * condition, a pull time, an app version code and a list of named resource entries. update merges
 * a newer config into this one and reports whether anything changed. Each named incoming resource
 * is matched by findResourceEntry, or appended when missing, and needUpdate decides whether it has
 * a pending newer version. updateSuccess later commits that pending version for one resource. The
 * Parcel constructor, readFromParcel and writeToParcel share one fixed field order.
 */
package better.musicplayer.appwidgets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.lorberio.libserverres.ResourceEntry;
import strings.StringUtils;

public class ResourceConfig implements Parcelable {
    private long version;
    private String refresh;
    private String newExpire;
    private String condition;
    private String rootUrl;
    private long lastPullTime;//上次拉取时间
    private long appVersionCode;

    private List<ResourceEntry> resources;

    public ResourceConfig() {
    }

    /**
     * Fields are read back by position, so this order must match writeToParcel exactly.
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
     * Copies each field, but the resources list is shared by reference, so adding to it or
     * changing its entries affects both configs.
     */
    public ResourceConfig(ResourceConfig resourceConfig) {
        this.version = resourceConfig.version;
        this.refresh = resourceConfig.refresh;
        this.newExpire = resourceConfig.newExpire;
        this.condition = resourceConfig.condition;
        this.rootUrl = resourceConfig.rootUrl;
        this.lastPullTime = resourceConfig.lastPullTime;
        this.appVersionCode = resourceConfig.appVersionCode;
        this.resources = resourceConfig.resources;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does a linear scan and returns the first entry whose name equals the given one, so with
     * duplicate names the earliest entry wins. An empty name or a null list gives null.
     */
    public ResourceEntry findResourceEntry(String name) {
        if (!StringUtils.isEmpty(name)) {
            List<ResourceEntry> list = getResources();
            if (list != null) {
                for (ResourceEntry e : list) {
                    if (name.equals(e.getName())) {
                        return e;
                    }
                }
            }
        }
        return null;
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

    public long getVersion() {
        return version;
    }

    public void readFromParcel(Parcel in) {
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
     * @param appVersionCode 客户端的版本号
     */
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

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ResourceConfig{" + "version=" + version + ", refresh='" + refresh + '\'' + ", newExpire='" + newExpire + '\'' + ", condition='" + condition + '\'' + ", rootUrl='" + rootUrl + '\'' + ", lastPullTime=" + lastPullTime + ", appVersionCode=" + appVersionCode + ", resources=" + resources + '}';
    }

    /**
     * The header fields are replaced only when the incoming version is strictly higher. For
     * example, a local version of 3 takes the refresh, expiry and root URL of an incoming version
     * 5, while an incoming version of 3 leaves them untouched. condition, lastPullTime and
     * appVersionCode are never copied here. Resource entries are merged whatever the header
     * versions are.
     */
    public boolean update(ResourceConfig newEntry, boolean isBackup) {
        boolean changed = false;
        if (this.version < newEntry.getVersion()) {
            this.setVersion(newEntry.getVersion());
            this.setNewExpire(newEntry.getNewExpire());
            this.setRefresh(newEntry.getRefresh());
            this.setRootUrl(newEntry.getRootUrl());
            changed = true;
        }

        List<ResourceEntry> entriesNew = newEntry.getResources();
        if (entriesNew != null) {
            // Created lazily so that incoming entries can be appended when this config had no list
            // yet.
            if (resources == null) {
                resources = new ArrayList<>();
            }
            for (ResourceEntry entryNew : entriesNew) {
                String name = entryNew.getName();
                // Entries without a name are skipped, because lookup is by name.
                if (!StringUtils.isEmpty(name)) {
                    ResourceEntry entryOld = findResourceEntry(name);
                    if (entryOld == null) {
                        // A missing entry is added with only its name before the comparison, so it
                        // stays in the list even when needUpdate reports no change.
                        entryOld = new ResourceEntry();
                        entryOld.setName(name);
                        resources.add(entryOld);
                    }
                    // The compound OR always evaluates needUpdate, so every entry is visited and
                    // the result is true if any one of them changed.
                    changed |= entryOld.needUpdate(entryNew, isBackup);
                }
            }
        }
        return changed;
    }

    /**
     * Commits the pending version only when it is higher than the current one. With version 2 and
     * versionNew 4, version becomes 4 and the method returns true. A second call returns false
     * because 4 is not greater than 4, and an unknown name also returns false.
     */
    public boolean updateSuccess(String resourceName) {
        ResourceEntry entry = findResourceEntry(resourceName);
        if (entry != null && entry.getVersionNew() > entry.getVersion()) {
            entry.setVersion(entry.getVersionNew());
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the constructor and readFromParcel read
        // back.
        dest.writeLong(version);
        dest.writeString(refresh);
        dest.writeString(newExpire);
        dest.writeString(condition);
        dest.writeString(rootUrl);
        dest.writeLong(lastPullTime);
        dest.writeLong(appVersionCode);
        dest.writeTypedList(resources);
    }

    public static final Parcelable.Creator<ResourceConfig> CREATOR = new Parcelable.Creator<ResourceConfig>() {
        public ResourceConfig createFromParcel(Parcel in) {
            return new ResourceConfig(in);
        }

        public ResourceConfig[] newArray(int size) {
            return new ResourceConfig[size];
        }
    };
}
