/*
 * Parcelable version record for one named resource. version is the applied version and versionNew
 * the pending target that needUpdate sets. ResourceConfig.updateSuccess copies versionNew into
 * version once the resource reports success. ResourceManager reads fromApp to choose a local or a
 * remote update.
 */
package com.lorberio.libserverres;

import android.os.Parcel;
import android.os.Parcelable;

import strings.StringUtils;

public class ResourceEntry implements Parcelable {
    private String name;
    private long version; // 当前的版本号
    private long versionNew; // 下次更新的版本号（和版本对应，可能存在下载失败的情况，因此和 version 进行区分）
    /**
     * Holds the fromDefault flag of the merge that last set versionNew: true when the pending
     * version came from the default config.
     */
    private boolean fromApp;

    public ResourceEntry() {
    }

    public String getName() {
        return name;
    }

    public long getVersion() {
        return version;
    }

    public long getVersionNew() {
        return versionNew;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    @Override
    public String toString() {
        return "ResourceEntry{" +
                "name='" + name + '\'' +
                ", version=" + version +
                ", versionNew=" + versionNew +
                ", fromApp=" + fromApp +
                '}';
    }

    /**
     * Compares the incoming version with the applied version, not with versionNew, so while an
     * update is pending the same incoming version returns true again. Example: version 1,
     * versionNew 2 and incoming 2 give true and keep versionNew at 2. Names are compared with
     * StringUtils.isSame.
     */
    public boolean needUpdate(ResourceEntry newEntry, boolean fromApp) {
        boolean result = false;
        if (StringUtils.isSame(name, newEntry.getName())) {
            long curVersion = version;
            long newVersion = newEntry.getVersion();
            if (curVersion < newVersion) {
                result = true;
                setVersionNew(newEntry.getVersion());
                setFromApp(fromApp);
            }
        }
        return result;
    }

    /**
     * The boolean is read as a byte, matching writeToParcel; the field order must match too.
     */
    protected ResourceEntry(Parcel in) {
        name = in.readString();
        version = in.readLong();
        versionNew = in.readLong();
        fromApp = in.readByte() != 0; // 读取布尔值
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(version);
        dest.writeLong(versionNew);
        dest.writeByte(fromApp ? (byte) 1 : 0); // 写入布尔值
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResourceEntry> CREATOR = new Creator<ResourceEntry>() {
        @Override
        public ResourceEntry createFromParcel(Parcel in) {
            return new ResourceEntry(in);
        }

        @Override
        public ResourceEntry[] newArray(int size) {
            return new ResourceEntry[size];
        }
    };

    public void readFromParcel(Parcel parcel) {
        name = parcel.readString();
        version = parcel.readLong();
        versionNew = parcel.readLong();
        fromApp = parcel.readByte() != 0;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setVersionNew(long versionNew) {
        this.versionNew = versionNew;
    }

}
