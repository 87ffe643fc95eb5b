/*
 * Describes one local audio file: its path and URI, its probed MIME type, size and duration, its
 * save settings, and playback state. The playback state covers a checked flag, a kept start/end
 * range, a trial range used while trimming, a start play time and a volume. The static factories
 * fill it by probing the file's first track with MediaExtractor, and parseContentUri falls back to
 * a file URI built from path. Trimming runs enterTrimMode, then addStartTryTime/addEndTryTime,
 * then exitTrimMode, which either commits the trial range or drops it; getVisibleDurationMs reads
 * whichever range is active. Every field except inTrimMode, album and artist crosses a Parcel in
 * one fixed order, shared by writeToParcel, the Parcel constructor and readFromParcel.
 */
package better.musicplayer.bean;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import better.musicplayer.util.ErrorUtils;
import strings.StringUtils;

import java.io.File;
import java.util.Objects;

/**
 * 本地mp3的对象
 */
public class MediaInfo implements Parcelable {
    public String path;//文件的路径

    public String localUri;//文件的URI地址
    public String mimeType;//文件的格式
    public String convertSuffix;//转换之后的格式
    /**
     * Save settings kept as strings; this class only stores, returns and parcels them.
     */
    public String savequatily;
    public String savesamplerate;
    public String savebitrate;
    public String name;//文件名称
    /**
     * Filled from File.length() by the factories, so it is in bytes.
     */
    public long size;//文件大小
    /**
     * In milliseconds when set by the factories: MediaFormat.KEY_DURATION is in microseconds and
     * is divided by 1000, e.g. 245000000 becomes 245000.
     */
    public long duration;//媒体时长
    public long createTime;

    /**
     * 是否勾选
     */
    private boolean checked;

    /**
     * 当前媒体对象播放的开始时间，单位ms
     */
    private long startTime;

    /**
     * 当前媒体对象播放的结束时间，单位ms
     */
    private long endTime;

    /**
     * Trial range edited while in trim mode; enterTrimMode copies startTime/endTime into it and
     * exitTrimMode resets both ends to 0.
     */
    private long startTryTime;
    private long endTryTime;

    private long startPlayTime;

    /**
     * True between enterTrimMode and exitTrimMode, and it picks which range getVisibleDurationMs
     * reads. It is not parcelled, so an object rebuilt from a parcel starts out of trim mode.
     */
    private boolean inTrimMode;
    public int recording = 0;
    /**
     * Defaults to 1.0; equals compares it with Double.compare.
     */
    public double volume = 1.0;


    /**
     * Starts true for the plain constructors and createInfoByPath, and keeps whatever value a
     * parcel carries.
     */
    private boolean initPath=true;

    public MediaInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans as a byte where
     * nonzero means true; reordering either side shifts every later field.
     */
    protected MediaInfo(Parcel in) {
        localUri = in.readString();
        path = in.readString();
        mimeType = in.readString();
        convertSuffix = in.readString();
        savequatily = in.readString();
        savesamplerate = in.readString();
        savebitrate = in.readString();
        name = in.readString();
        size = in.readLong();
        duration = in.readLong();
        createTime = in.readLong();
        recording = in.readInt();
        checked = in.readByte() != 0;
        startTime = in.readLong();
        endTime = in.readLong();
        startTryTime = in.readLong();
        endTryTime = in.readLong();
        volume = in.readDouble();
        startPlayTime = in.readLong();
        initPath=in.readByte() != 0;
    }

    /**
     * Sets only path; localUri stays null until parseContentUri builds it.
     */
    public MediaInfo(String path) {
        this.path = path;
    }

    /**
     * Sets only localUri; path stays null.
     */
    public MediaInfo(Uri uri) {
        localUri = uri.toString();
    }

    /**
     * 根据Path创建MediaInfo对象
     */
    public static MediaInfo createInfoByPath(String path) {
        // The object is created before the emptiness check, but a null or empty path still returns
        // null.
        MediaInfo info = new MediaInfo(path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // Here localUri is rebuilt as the file URI of path.
        info.localUri = Uri.fromFile(file).toString();
        MediaExtractor me = new MediaExtractor();
        try {
            me.setDataSource(path);
            // Only the format of track 0 is read.
            MediaFormat mfv = me.getTrackFormat(0);
            String mime = mfv.getString(MediaFormat.KEY_MIME);
            // Strips every path separator from the MIME type; on Android the separator is "/", so
            // "audio/mpeg" becomes "audiompeg".
            mime = mime.replaceAll(File.separator, "");
            long sz = file.length();
            // Microseconds to milliseconds, e.g. 180500000 gives 180500.
            long mdur = mfv.getLong(MediaFormat.KEY_DURATION) / 1000L;

            info.setName(file.getName());
            info.setDuration(mdur);
            info.setSize(sz);
            info.setMimeType(mime);
        } catch (Exception e) {
            ErrorUtils.handleError(e);
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the extractor is released either way.
            me.release();
        }
        return info;
    }

    /**
     * 根据Path创建MediaInfo对象
     */
    public static MediaInfo createInfoByPathAndUri(String path, String uri) {
        // Same steps as createInfoByPath, but a non-empty uri is kept as localUri and initPath is
        // set to false; isInitPath and the parcel
        // carry that flag. Returns null for an empty path.
        MediaInfo info = new MediaInfo();
        info.localUri = uri;
        info.path = path;
        info.initPath=false;
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // With a null or empty uri, localUri falls back to the file URI of path.
        if (TextUtils.isEmpty(uri)) {
            info.localUri = Uri.fromFile(file).toString();
        }
        MediaExtractor me = new MediaExtractor();
        try {
            me.setDataSource(path);
            MediaFormat mfv = me.getTrackFormat(0);
            String mime = mfv.getString(MediaFormat.KEY_MIME);
            mime = mime.replaceAll(File.separator, "");
            long sz = file.length();
            long mdur = mfv.getLong(MediaFormat.KEY_DURATION) / 1000L;

            info.setName(file.getName());
            info.setDuration(mdur);
            info.setSize(sz);
            info.setMimeType(mime);
        } catch (Exception e) {
            ErrorUtils.handleError(e);
            e.printStackTrace();
        } finally {
            me.release();
        }
        return info;
    }

    /**
     * When localUri is null, builds a file URI from path and stores it, so later calls and parcels
     * reuse it; otherwise parses the stored string.
     */
    public Uri parseContentUri() {
        if (this.localUri == null) {
            this.localUri = Uri.fromFile(new File(this.path)).toString();
        }

        return Uri.parse(this.localUri);
    }

    /**
     * Leaves convertSuffix itself unchanged and returns the string StringUtils builds from it.
     */
    public String replaceConvertSuffix(String suffix) {
        return StringUtils.replaceSuffix(this.convertSuffix, suffix);
    }

    public boolean isInitPath() {
        return initPath;
    }

    /**
     * Takes the suffix StringUtils derives from path and mimeType and upper-cases it, so "mp3"
     * becomes "MP3".
     */
    public String getSuffix() {
        String suffix = StringUtils.getFileSuffix(this.path, this.mimeType);
        return suffix.toUpperCase();
    }

    public String getName() {
        return this.name;
    }

    public String getNameNoSuffix() {
        return StringUtils.removeSuffix(name);
    }

    public String getConvertSuffix() {
        return this.convertSuffix;
    }

    public long getSize() {
        return this.size;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getSavequatily() {
        return this.savequatily;
    }

    public String getSavesamplerate() {
        return this.savesamplerate;
    }

    public String getSavebitrate() {
        return this.savebitrate;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getRecording() {
        return recording;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Same value as getDuration: the full length, ignoring any range.
     */
    public long getTimeTotal() {
        return duration;
    }

    /**
     * 获取当前可见的播放时长，未设置区间时返回完整时长
     */
    public long getVisibleDurationMs() {
        // A range counts as unset only when both of its ends are 0. In trim mode the trial range
        // is used, e.g. startTryTime 10000 and endTryTime 40000 give 30000; outside it, startTime
        // and endTime are used the same way.
        if (inTrimMode) {
            return (endTryTime == 0 && startTryTime == 0) ? duration
                    : endTryTime - startTryTime;
        } else {
            return (endTime == 0 && startTime == 0) ? duration
                    : endTime - startTime;
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConvertSuffix(String convertSuffix) {
        this.convertSuffix = convertSuffix;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRecording(int recording) {
        this.recording = recording;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSavequatily(String savequatily) {
        this.savequatily = savequatily;
    }

    public void setSavesamplerate(String savesamplerate) {
        this.savesamplerate = savesamplerate;
    }

    public void setSavebitrate(String savebitrate) {
        this.savebitrate = savebitrate;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Neither album nor artist is parcelled or compared in equals.
     */
    String album;
    String artist;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout that the Parcel constructor and readFromParcel
     * read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localUri);
        dest.writeString(this.path);
        dest.writeString(this.mimeType);
        dest.writeString(this.convertSuffix);
        dest.writeString(this.savequatily);
        dest.writeString(this.savesamplerate);
        dest.writeString(this.savebitrate);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeLong(this.createTime);
        dest.writeInt(this.recording);
        // Booleans go as one byte, 1 or 0.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(startTryTime);
        dest.writeLong(endTryTime);
        dest.writeDouble(volume);
        dest.writeLong(startPlayTime);
        dest.writeByte((byte)(initPath?1:0));
    }

    /**
     * Refills this existing object from a parcel in the same order; inTrimMode, album and artist
     * keep their current values.
     */
    public void readFromParcel(Parcel source) {
        this.localUri = source.readString();
        this.path = source.readString();
        this.mimeType = source.readString();
        this.convertSuffix = source.readString();
        this.savequatily = source.readString();
        this.savesamplerate = source.readString();
        this.savebitrate = source.readString();
        this.name = source.readString();
        this.size = source.readLong();
        this.duration = source.readLong();
        this.createTime = source.readLong();
        this.recording = source.readInt();
        this.checked = source.readByte() != 0;
        startTime = source.readLong();
        endTime = source.readLong();
        startTryTime = source.readLong();
        endTryTime = source.readLong();
        volume = source.readDouble();
        startPlayTime = source.readLong();
        initPath=source.readByte() != 0;
    }

    /**
     * Lets Parcel rebuild MediaInfo objects through the Parcel constructor.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel dest) {
            return new MediaInfo(dest);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * Seeds the trial range from the kept range so edits start from it; a range that was never set
     * seeds 0 and 0.
     */
    public void enterTrimMode() {
        inTrimMode = true;
        startTryTime = startTime;
        endTryTime = endTime;
    }

    /**
     * With confirm, the trial start is always kept but the trial end only when nonzero, so an end
     * of 0 leaves endTime as it was. In both cases trim mode ends and the trial range is reset to
     * 0.
     */
    public void exitTrimMode(boolean confirm) {
        if (confirm) {
            startTime = startTryTime;
            if (endTryTime != 0) {
                endTime = endTryTime;
            }
        }
        inTrimMode = false;
        startTryTime = 0;
        endTryTime = 0;
    }

    /**
     * Moves the trial start by a signed delta and stops it at the trial end, e.g. start 5000, end
     * 8000 and delta 4000 give 8000.
     */
    public void addStartTryTime(long timePastSinceLastCheck) {
        startTryTime = startTryTime + timePastSinceLastCheck;
        if (startTryTime > endTryTime) {
            startTryTime = endTryTime;
        }
    }

    /**
     * Moves the trial end by a signed delta; if it drops below the start it becomes start + 1,
     * e.g. start 5000, end 6000 and delta -2000 give 5001.
     */
    public void addEndTryTime(long timePastSinceLastCheck) {
        endTryTime = endTryTime + timePastSinceLastCheck;
        if (endTryTime < startTryTime) {
            endTryTime = startTryTime + 1;
        }
    }

    /**
     * Compares size, duration, createTime, recording, checked, both ranges, volume, localUri,
     * path, mimeType and name; the save settings, convertSuffix, startPlayTime, initPath,
     * inTrimMode, album and artist are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaInfo)) return false;
        MediaInfo mediaInfo = (MediaInfo) o;
        return !(size != mediaInfo.size || duration != mediaInfo.duration || createTime != mediaInfo.createTime
                || recording != mediaInfo.recording || checked != mediaInfo.checked || startTime != mediaInfo.startTime
                || endTime != mediaInfo.endTime || startTryTime != mediaInfo.startTryTime
                || endTryTime != mediaInfo.endTryTime || Double.compare(mediaInfo.volume, volume) != 0
                || !Objects.equals(localUri, mediaInfo.localUri) || !Objects.equals(this.path, mediaInfo.path)
                || !Objects.equals(mimeType, mediaInfo.mimeType) || !Objects.equals(name, mediaInfo.name));
    }

    /**
     * Hashes only fields that equals also compares, so equal objects always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(localUri, mimeType, size, duration, createTime);
    }
}
