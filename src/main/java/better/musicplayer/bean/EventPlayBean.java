/*
 * Pairs a play event name with a song title and a lyrics flag, and can be passed between Android
 * components as a Parcelable. The title has no setter. The event and lyrics flag can change after
 * construction.
 */
package better.musicplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EventPlayBean implements Parcelable {

    String event;
    String songTitle;
    boolean hasLyrics;

    /**
     * hasLyrics stays false with this constructor.
     */
    public EventPlayBean(String event, String songTitle) {
        this.event = event;
        this.songTitle = songTitle;
    }

    public EventPlayBean(String event, String songTitle, boolean hasLyrics) {
        this.event = event;
        this.songTitle = songTitle;
        this.hasLyrics = hasLyrics;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public boolean isHasLyrics() {
        return hasLyrics;
    }

    public void setHasLyrics(boolean hasLyrics) {
        this.hasLyrics = hasLyrics;
    }

    /**
     * Reads back the one string that writeToParcel writes, so after a round trip songTitle is null
     * and hasLyrics is false; change both methods together.
     */
    protected EventPlayBean(Parcel in) {
        event = in.readString();
    }

    public static final Creator<EventPlayBean> CREATOR = new Creator<EventPlayBean>() {
        @Override
        public EventPlayBean createFromParcel(Parcel in) {
            return new EventPlayBean(in);
        }

        @Override
        public EventPlayBean[] newArray(int size) {
            return new EventPlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes event only, matching the single read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event);
    }

    /**
     * Sets only the event; songTitle stays null and hasLyrics false.
     */
    public EventPlayBean(String event) {
        this.event = event;
    }
}
