/*
 * Accumulates listening time per calendar day and persists it as JSON in a preference.
 * startTracking stamps the elapsedRealtime start of a session. stopTracking adds the elapsed span
 * to today's entry, creating the entry if needed, saves the whole list and notifies listeners on
 * the main thread. Records are loaded once, when getInstance lazily builds the single instance. A
 * repeated start keeps the first stamp, and a stop without a start does nothing.
 */
package better.musicplayer.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import better.musicplayer.util.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import strings.StringUtils;

import dateformat.DateFormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayerTimeRecord {
    private static PlayerTimeRecord instance;
    /**
     * Zero also marks that no session is open, and startTracking, stopTracking and getTotalMinutes
     * all test for it.
     */
    private long startTime = 0; // 记录启动/恢复时的 elapsedRealtime
    /**
     * Days are kept in insertion order, and the day an entry belongs to is judged from its date
     * field through DateFormatUtil.
     */
    private final List<RecordDay> records = new ArrayList<>();
    private final HashSet<RecordListener> listeners = new HashSet<>();
    private final Handler handler;

    public static class RecordDay implements Parcelable {
        /**
         * date is the wall-clock millis at which the day's entry was created, and time is the
         * accumulated milliseconds.
         */
        long date;
        long time;

        public RecordDay() {
        }

        public RecordDay(long date) {
            this.date = date;
        }

        /**
         * The fields are read in the same order writeToParcel writes them: date, then time.
         */
        protected RecordDay(Parcel in) {
            date = in.readLong();
            time = in.readLong();
        }

        public static final Creator<RecordDay> CREATOR = new Creator<RecordDay>() {
            @Override
            public RecordDay createFromParcel(Parcel in) {
                return new RecordDay(in);
            }

            @Override
            public RecordDay[] newArray(int size) {
                return new RecordDay[size];
            }
        };

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(date);
            dest.writeLong(time);
        }

        public void readFromParcel(Parcel source) {
            date = source.readLong();
            time = source.readLong();
        }
    }

    private PlayerTimeRecord() {
        // The handler is bound to the main looper, so listener callbacks run there whatever thread
        // saved the data.
        handler = new Handler(Looper.getMainLooper());
        records.clear();
        records.addAll(loadRecords());
    }

    /**
     * Called only from stopTracking while it holds the instance lock. The synchronized getToday
     * re-enters that same lock.
     */
    private void addTime(long time) {
        RecordDay recordDay = getToday();
        if (recordDay == null) {
            recordDay = new RecordDay(System.currentTimeMillis());
            records.add(recordDay);
        }
        recordDay.time += time;
        // Every addition rewrites the full list to the preference.
        saveRecords(records);
    }

    public static PlayerTimeRecord getInstance() {
        if (instance == null) {
            synchronized (PlayerTimeRecord.class) {
                if (instance == null) {
                    instance = new PlayerTimeRecord();
                }
            }
        }
        return instance;
    }

    /**
     * A missing, empty or unparsable value yields a new empty list.
     */
    private synchronized List<RecordDay> loadRecords() {
        try {
            final String json = PreferenceUtil.INSTANCE.getPreference("player_time_record");
            if (!StringUtils.isEmpty(json)) {
                return new Gson().fromJson(json, new TypeToken<List<RecordDay>>() {
                }.getType());
            }
        } catch (Exception ignore) {
        }
        return new ArrayList<>();
    }

    private void saveRecords(List<RecordDay> arrayList) {
        try {
            final String json = new Gson().toJson(arrayList);
            PreferenceUtil.INSTANCE.setPreference("player_time_record", json);
            // Listeners are notified after the preference write and on the main thread. A null
            // entry in the set is skipped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (RecordListener listener : listeners) {
                        if (listener != null) listener.onRecordChanged();
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * When several entries fall on today, the last matching one in the list is returned.
     */
    public synchronized RecordDay getToday() {
        RecordDay today = null;
        for (RecordDay record : new ArrayList<>(records)) {
            if (DateFormatUtil.isToday(record.date)) {
                today = record;
            }
        }
        return today;
    }

    public synchronized RecordDay getYesterday() {
        RecordDay yesterday = null;
        for (RecordDay record : new ArrayList<>(records)) {
            if (DateFormatUtil.isYesterday(record.date)) {
                yesterday = record;
            }
        }
        return yesterday;
    }

    /**
     * The stored total includes a session that is still running, although that session is not
     * saved here. For example, 150,000 ms stored plus 30,000 ms running gives 180,000 / 60000 = 3.
     * Integer division drops the remainder, so 119,999 ms reads as 1 minute.
     */
    public synchronized long getTotalMinutes() {
        long total = 0;
        for (RecordDay record : new ArrayList<>(records)) {
            total += record.time;
        }
        long currentSession = (startTime != 0) ? (SystemClock.elapsedRealtime() - startTime) : 0;
        return (total + (currentSession > 0 ? currentSession : 0)) / 60000L;
    }

    public synchronized void startTracking() {
        // A second start while a session is open keeps the original stamp.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stopTracking() {
        if (startTime != 0) {
            long sessionTime = SystemClock.elapsedRealtime() - startTime;
            // A session of zero length is not written, which avoids an extra save and
            // notification.
            if (sessionTime > 0) {
                addTime(sessionTime);
            }
            startTime = 0;
        }
    }


    public interface RecordListener {
        void onRecordChanged();
    }
}
