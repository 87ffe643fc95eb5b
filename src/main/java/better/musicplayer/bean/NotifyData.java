/*
 * Describes a local notification: title, description, image and URL strings, a songs string, a
 * show-first flag, an int image value and an int type. getActionIntent puts this object into an
 * Intent that opens SplashActivity and marks it as coming from a local notification. That only
 * works because the object is Parcelable. writeToParcel and the Parcel constructor share one field
 * order, and every field is carried.
 */
package better.musicplayer.bean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import better.musicplayer.MainApplication;
import better.musicplayer.activities.SplashActivity;

public class NotifyData implements Parcelable {

    private String noti_title;
    private String noti_description;
    private String noti_image;
    private String noti_url;
    private String noti_songs;

    private boolean showNotifyFirst;
    private int local_notify_img;

    private int type;

    /**
     * Fields start as null, false and 0 until set.
     */
    public NotifyData() {
    }


    public int getLocal_notify_img() {
        return local_notify_img;
    }

    public void setShowNotifyFirst(boolean showNotifyFirst) {
        this.showNotifyFirst = showNotifyFirst;
    }

    public boolean isShowNotifyFirst() {
        return showNotifyFirst;
    }

    public void setLocal_notify_img(int local_notify_img) {
        this.local_notify_img = local_notify_img;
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

    public void setNoti_image(String noti_image) {
        this.noti_image = noti_image;
    }

    public String getNoti_url() {
        return noti_url;
    }

    public void setNoti_url(String noti_url) {
        this.noti_url = noti_url;
    }

    public String getNoti_songs() {
        return noti_songs;
    }

    public void setNoti_songs(String noti_songs) {
        this.noti_songs = noti_songs;
    }


    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    /**
     * Uses the application instance as the Context. Readers must use the extra keys
     * "from_local_notification", which holds true, and "local_data", which holds this object as a
     * Parcelable.
     */
    public Intent getActionIntent() {
        Intent intent = new Intent(MainApplication.Companion.getInstance(), SplashActivity.class);
        intent.putExtra("from_local_notification", true);
        intent.putExtra("local_data", this);
        return intent;
    }

    /**
     * Reads in the same order writeToParcel writes; showNotifyFirst travels as a byte, where
     * nonzero means true.
     */
    protected NotifyData(Parcel in) {
        noti_title = in.readString();
        noti_description = in.readString();
        noti_image = in.readString();
        noti_url = in.readString();
        noti_songs = in.readString();
        showNotifyFirst = in.readByte() != 0;
        local_notify_img = in.readInt();
        type = in.readInt();
    }

    /**
     * Lets Parcel rebuild NotifyData objects through the Parcel constructor.
     */
    public static final Creator<NotifyData> CREATOR = new Creator<NotifyData>() {
        @Override
        public NotifyData createFromParcel(Parcel in) {
            return new NotifyData(in);
        }

        @Override
        public NotifyData[] newArray(int size) {
            return new NotifyData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout; change it together with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(noti_title);
        parcel.writeString(noti_description);
        parcel.writeString(noti_image);
        parcel.writeString(noti_url);
        parcel.writeString(noti_songs);
        parcel.writeByte((byte) (showNotifyFirst ? 1 : 0));
        parcel.writeInt(local_notify_img);
        parcel.writeInt(type);
    }
}
