/*
 * Holds a push message's title, description, image and URL. They are taken from a string map by
 * fixed keys and can be passed on as a Parcelable.
 */
package better.musicplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class PushData  implements Parcelable {
    /**
     * Keys looked up in the incoming map; a missing key leaves that field null.
     */
    public static final String PARAMS_NOTI_TITLE = "noti_title";
    public static final String PARAMS_NOTI_DESCRIPTION = "noti_description";
    public static final String PARAMS_NOTI_IMAGE = "noti_image";
    public static final String PARAMS_NOTI_URL = "noti_url";

    private String noti_title;
    private String noti_description;
    private String noti_image;
    private String noti_url;

    /**
     * The map must not be null. Image and URL are trimmed of surrounding whitespace when present,
     * e.g. "  a.png " becomes "a.png"; title and description are kept as given.
     */
    public PushData(Map<String, String> data){
        noti_title = data.get(PARAMS_NOTI_TITLE);
        noti_description = data.get(PARAMS_NOTI_DESCRIPTION);
        this.noti_image = data.get(PARAMS_NOTI_IMAGE);
        this.noti_url = data.get(PARAMS_NOTI_URL);

        if(this.noti_image!=null){
            this.noti_image = this.noti_image.trim();
        }
        if(this.noti_url!=null){
            this.noti_url = this.noti_url.trim();
        }
    }

    public String getNoti_title() {
        return noti_title;
    }

    public void setNoti_title(String noti_title) {
        this.noti_title = noti_title;
    }

    public String getNoti_description() {
        return noti_description;
    }

    public void setNoti_description(String noti_description) {
        this.noti_description = noti_description;
    }

    public String getNoti_image() {
        return noti_image;
    }

    /**
     * Setters store the value as given, without the trimming the map constructor applies.
     */
    public void setNoti_image(String noti_image) {
        this.noti_image = noti_image;
    }

    public String getNoti_url() {
        return noti_url;
    }

    public void setNoti_url(String noti_url) {
        this.noti_url = noti_url;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; all of them may be null.
     */
    protected PushData(Parcel in) {
        noti_title = in.readString();
        noti_description = in.readString();
        noti_image = in.readString();
        noti_url = in.readString();
    }

    /**
     * Lets Parcel rebuild PushData objects through the Parcel constructor.
     */
    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(noti_title);
        parcel.writeString(noti_description);
        parcel.writeString(noti_image);
        parcel.writeString(noti_url);
    }
}
