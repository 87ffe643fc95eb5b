/*
 * Describes one skin category: an identifier, a label, a list of strings, and a flag for showing a
 * new-item marker, all carried through a Parcel. The ThemeColors list is not parcelled. It must be
 * attached with setSkinEntryList after creation or unparcelling before hasNewSkin can return true.
 */
package better.musicplayer.appwidgets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SkinCategory implements Parcelable {
    private String identify;
    private  String label;
    private List<String> list;
    private boolean showNewPoint;
    /**
     * Marked transient and left out of writeToParcel, so it is null after unparcelling until it is
     * set again.
     */
    private transient List<ThemeColors> skinEntryList;

    public SkinCategory() {
    }

    protected SkinCategory(Parcel in) {
        identify = in.readString();
        label = in.readString();
        // Reads back the list written by writeStringList, in the position writeToParcel puts it.
        list = in.createStringArrayList();
        showNewPoint = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentify() {
        return identify;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getList() {
        return list;
    }

    public List<ThemeColors> getSkinEntryList() {
        return skinEntryList;
    }

    /**
     * Returns true only when the flag is set and at least one non-null entry is animated with a
     * negative timestamp. For example, with the flag on and entries [animated with timestamp 5,
     * animated with timestamp -1], the second entry gives true. A null or empty list, or the flag
     * off, gives false.
     */
    public boolean hasNewSkin() {
        if (showNewPoint && skinEntryList != null && skinEntryList.size()>0){
            for (int i = 0;i<skinEntryList.size();i++){
                ThemeColors info = skinEntryList.get(i);
                if (info != null && info.isAnimated() && info.getTimestamp() < 0){
                 return true;
                }
            }
        }
        return false;
    }

    public boolean isShowNewPoint() {
        return showNewPoint;
    }

    public void readFromParcel(Parcel in) {
        identify = in.readString();
        label = in.readString();
        list = in.createStringArrayList();
        showNewPoint = in.readByte() != 0;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setShowNewPoint(boolean showNewPoint) {
        this.showNewPoint = showNewPoint;
    }

    public void setSkinEntryList(List<ThemeColors> skinEntryList) {
        this.skinEntryList = skinEntryList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order identify, label, list, flag must match the Parcel constructor and
        // readFromParcel.
        dest.writeString(identify);
        dest.writeString(label);
        dest.writeStringList(list);
        dest.writeByte(showNewPoint ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<SkinCategory> CREATOR = new Parcelable.Creator<SkinCategory>() {
        public SkinCategory createFromParcel(Parcel in) {
            return new SkinCategory(in);
        }

        public SkinCategory[] newArray(int size) {
            return new SkinCategory[size];
        }
    };
}
