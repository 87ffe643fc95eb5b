/*
 * Records one named resource's current version, a pending newer version, and a flag saying whether
 * that pending update came from the app. All of it travels through a Parcel in a fixed order.
 */
package better.musicplayer.appwidgets;

import android.os.Parcel;
import android.os.Parcelable;

import strings.StringUtils;

public class ResourceEntry implements Parcelable {
    private String name;

    private long version;
    private long versionNew;

    private boolean fromApp;


    public ResourceEntry() {
    }

    protected ResourceEntry(Parcel in) {
        name = in.readString();
        version = in.readLong();
        versionNew = in.readLong();
        // The boolean is stored as a byte, where any non-zero value reads as true, matching the 1
        // or 0 that writeToParcel writes.
        fromApp = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Acts only when the names match and the incoming version is strictly higher than the current
     * one. The incoming version goes into versionNew, not version, so the current version stays
     * until it is set explicitly. For example, version 2 against incoming 3 sets versionNew to 3,
     * stores the flag and returns true, while incoming 2 returns false and changes nothing.
     */
    public boolean needUpdate(ResourceEntry entryNew, boolean fromApp) {
        if (StringUtils.equals(name, entryNew.getName()) && version < entryNew.getVersion()) {
            setVersionNew(entryNew.getVersion());
            setFromApp(fromApp);
            return true;
        }
        return false;
    }


    /**
     * Reads the fields in the same order as the Parcel constructor and writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        version = in.readLong();
        versionNew = in.readLong();
        fromApp = in.readByte() != 0;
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

    @Override
    public String toString() {
        return "ResourceEntry{" + "name='" + name + '\'' + ", version=" + version + ", versionNew=" + versionNew + ", fromApp=" + fromApp + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(version);
        dest.writeLong(versionNew);
        dest.writeByte(fromApp ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ResourceEntry> CREATOR = new Parcelable.Creator<ResourceEntry>() {
        public ResourceEntry createFromParcel(Parcel in) {
            return new ResourceEntry(in);
        }

        public ResourceEntry[] newArray(int size) {
            return new ResourceEntry[size];
        }
    };
}
