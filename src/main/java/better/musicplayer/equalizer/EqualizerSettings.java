/*
 * Parcelable copy of equalizer settings whose public fields mirror those of EqualizerModel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Short
 * fields travel as ints and are narrowed back, and the boolean travels as one byte. A new field
 * needs a matching write and read at the same place in both.
 */
package better.musicplayer.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

public class EqualizerSettings implements Parcelable {
    public static final Creator<EqualizerSettings> CREATOR = new Creator<EqualizerSettings>() {
        @Override
        public EqualizerSettings createFromParcel(Parcel in) {
            return new EqualizerSettings(in);
        }

        @Override
        public EqualizerSettings[] newArray(int size) {
            return new EqualizerSettings[size];
        }
    };
    public int[] seekbarpos = new int[5];//5个频段的位置
    public int presetPos;//预设位置

    public int selectPos;
    public short reverbPreset;

    public short bassStrength;

    public short virtualizerStrength;

    public boolean isOpen;

    public int selectTop;


    public int bassValue;

    public int trebleValue;
    public int virValue;
    public int loudnessValue;


    public EqualizerSettings() {
    }

    EqualizerSettings(Parcel in) {
        // Reads the length written before the values, so the array size comes from the parcel
        // rather than the initializer.
        seekbarpos = in.createIntArray();
        presetPos = in.readInt();
        selectPos = in.readInt();
        // These ints were written from shorts, so narrowing gives back the exact value.
        reverbPreset = (short) in.readInt();
        bassStrength = (short) in.readInt();
        virtualizerStrength = (short) in.readInt();
        // Any non-zero byte reads as true.
        isOpen = in.readByte() != 0;
        selectTop = in.readInt();
        bassValue = in.readInt();
        trebleValue = in.readInt();
        virValue = in.readInt();
        loudnessValue = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(seekbarpos);
        dest.writeInt(presetPos);
        dest.writeInt(selectPos);
        dest.writeInt(reverbPreset);
        dest.writeInt(bassStrength);
        dest.writeInt(virtualizerStrength);
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeInt(selectTop);
        dest.writeInt(bassValue);
        dest.writeInt(trebleValue);
        dest.writeInt(virValue);
        dest.writeInt(loudnessValue);
    }
}
