/*
 * Carries a skin's four country and language lists, which it exposes through the `ResourceFilter`
 * getters, together with its hide flag. `writeToParcel` and the `Parcel` constructor must keep the
 * same order: four string lists, then one byte.
 */
package better.musicplayer.appwidgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorberio.libserverres.ResourceFilter;

import java.util.List;

/**
 * A skin listed in the skin config ("skins" of config_skin.json). The country and language lists
 * decide where it is offered; SkinRepository marks the ones filtered out as hidden.
 */
public class SkinEntryRemote implements Parcelable, ResourceFilter {
    private List<String> filterCountry;
    private List<String> selectCountry;
    private List<String> filterLan;
    private List<String> selectedLan;
    private boolean hide;

    /**
     * Reads the fields in exactly the order `writeToParcel` writes them. Changing one side without
     * the other shifts every later field.
     */
    protected SkinEntryRemote(Parcel in) {
        filterCountry = in.createStringArrayList();
        selectCountry = in.createStringArrayList();
        filterLan = in.createStringArrayList();
        selectedLan = in.createStringArrayList();
        // The flag travels as a byte, and any nonzero value counts as hidden.
        hide = in.readByte() != 0;
    }

    /**
     * The four getters hand the stored lists themselves, not copies, to whatever applies the
     * `ResourceFilter`.
     */
    @Override
    public List<String> getFilterCountry() {
        return filterCountry;
    }

    @Override
    public List<String> getSelectCountry() {
        return selectCountry;
    }

    @Override
    public List<String> getFilterLan() {
        return filterLan;
    }

    @Override
    public List<String> getSelectedLan() {
        return selectedLan;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(filterCountry);
        dest.writeStringList(selectCountry);
        dest.writeStringList(filterLan);
        dest.writeStringList(selectedLan);
        dest.writeByte(hide ? (byte) 1 : (byte) 0);
    }

    /**
     * `Parcelable` needs this static `CREATOR` to rebuild entries, and arrays of them, from a
     * `Parcel`.
     */
    public static final Parcelable.Creator<SkinEntryRemote> CREATOR = new Parcelable.Creator<SkinEntryRemote>() {
        public SkinEntryRemote createFromParcel(Parcel in) {
            return new SkinEntryRemote(in);
        }

        public SkinEntryRemote[] newArray(int size) {
            return new SkinEntryRemote[size];
        }
    };
}
