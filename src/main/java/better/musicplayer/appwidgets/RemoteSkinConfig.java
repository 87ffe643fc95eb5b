/*
 * Holds a skin configuration made of the skin categories to show and a list of remote skin
 * entries. Both lists pass through a Parcel as typed lists, always in the same order.
 */
package better.musicplayer.appwidgets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RemoteSkinConfig implements Parcelable {
    /**
     * Both lists start empty, so a default-constructed config returns non-null lists until a
     * setter or a parcel read replaces them.
     */
    private List<SkinCategory> showList = new ArrayList<>();
    private List<SkinEntryRemote> skins = new ArrayList<>();

    public RemoteSkinConfig() {
    }

    protected RemoteSkinConfig(Parcel in) {
        // Parcels are read by position, so showList must be read before skins to match
        // writeToParcel.
        showList = in.createTypedArrayList(SkinCategory.CREATOR);
        skins = in.createTypedArrayList(SkinEntryRemote.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<SkinCategory> getShowList() {
        return showList;
    }

    public List<SkinEntryRemote> getSkins() {
        return skins;
    }

    /**
     * Replaces both lists with freshly created ones, read in the same order that writeToParcel
     * writes them.
     */
    public void readFromParcel(Parcel in) {
        showList = in.createTypedArrayList(SkinCategory.CREATOR);
        skins = in.createTypedArrayList(SkinEntryRemote.CREATOR);
    }

    public void setShowList(List<SkinCategory> showList) {
        this.showList = showList;
    }

    public void setSkins(List<SkinEntryRemote> skins) {
        this.skins = skins;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(showList);
        dest.writeTypedList(skins);
    }

    public static final Parcelable.Creator<RemoteSkinConfig> CREATOR = new Parcelable.Creator<RemoteSkinConfig>() {
        public RemoteSkinConfig createFromParcel(Parcel in) {
            return new RemoteSkinConfig(in);
        }

        public RemoteSkinConfig[] newArray(int size) {
            return new RemoteSkinConfig[size];
        }
    };
}
