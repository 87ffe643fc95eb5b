/*
 * Static fields hold the equalizer's current state. They cover the enabled flag, the preset and
 * reverb indices, the current model, five seekbar levels, a volume scale, and the last applied
 * effect values.
 */
package better.musicplayer.equalizer;

public class EqualizerState {
    public static boolean enabled = true;
    public static int presetIndex;
    public static int reverbIndex;
    public static short lastBassStrength = -1;
    public static short lastVirtualizerStrength = -1;
    /**
     * Null until assigned; both list adapters read it while drawing rows.
     */
    public static EqualizerModel currentModel;
    public static double volumeScale = 1.0;
    public static boolean loaded;

    public static int[] seekbarLevels = new int[5];


    public static boolean dirty;
    public static short lastReverbPreset = -1;
    public static int lastBassValue;
    public static int lastTrebleValue;
    public static int lastVirValue;
    public static int lastLoudnessValue;
    public static int lastSelectTop;


}
