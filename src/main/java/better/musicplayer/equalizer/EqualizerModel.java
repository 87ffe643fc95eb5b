/*
 * Serializable holder for one equalizer configuration. It keeps five band positions, bass and
 * virtualizer strengths, a reverb preset, bass, treble, virtualizer and loudness values, selection
 * indices, and the string resource used as its label. It has no logic of its own: constructors
 * build preset entries, and the adapters here read its label, open flag and selection indices.
 */
package better.musicplayer.equalizer;

import java.io.Serializable;

public class EqualizerModel implements Serializable {
    /**
     * Compared with row positions by the reverb list adapter to choose the highlighted row.
     */
    private int selectTop;
    private short bassStrength;
    private short virtualizerStrength;
    /**
     * Always five entries. The getter returns this array itself, so callers that write to it
     * change the model.
     */
    private int[] seekbarPos = new int[5];
    /**
     * Compared with row positions by the preset list adapter to choose the highlighted row.
     */
    private int selectPos;
    private boolean open = false;

    private short reverbPreset;

    private int bassValue;
    private int trebleValue;

    private int virValue;
    private int loudnessValue;
    /**
     * String resource id shown as the row label; package-private and set only by constructors.
     */
    int stringResId;
    private int presetPos;
    private int presetItem;


    /**
     * Puts -1 in both strengths; the other constructors leave whichever strength they don't set at
     * 0.
     */
    public EqualizerModel() {
        bassStrength = -1;
        virtualizerStrength = -1;
    }

    /**
     * The first argument becomes the label resource id, the next five become the band positions,
     * and the open flag is false.
     */
    public EqualizerModel(int pos0, int pos1, int pos2, int pos3, int pos4, int pos5) {
        this(pos0, pos1, pos2, pos3, pos4, pos5, false);
    }

    public EqualizerModel(int preSet, int pos0, int pos1, int pos2, int pos3, int pos4, boolean open) {
        stringResId = preSet;
        seekbarPos[0] = pos0;
        seekbarPos[1] = pos1;
        seekbarPos[2] = pos2;
        seekbarPos[3] = pos3;
        seekbarPos[4] = pos4;
        this.open = open;
    }

    /**
     * Sets only the label and the bass strength; band positions and virtualizer strength stay 0.
     */
    public EqualizerModel(int preSet, short strength) {
        stringResId = preSet;
        bassStrength = strength;
    }

    public short getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public int getTrebleValue() {
        return trebleValue;
    }

    public int getPresetPos() {
        return presetPos;
    }

    public int getStringResId() {
        return stringResId;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public short getBassStrength() {
        return bassStrength;
    }

    public int[] getSeekbarPos() {
        return seekbarPos;
    }

    public int getSelectTop() {
        return selectTop;
    }

    public int getBassValue() {
        return bassValue;
    }

    public int getVirValue() {
        return virValue;
    }

    public int getLoudnessValue() {
        return loudnessValue;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public boolean isOpen() {
        return open;
    }

    public void setVirtualizerStrength(short virtualizerStrength) {
        this.virtualizerStrength = virtualizerStrength;
    }

    public void setTrebleValue(int trebleValue) {
        this.trebleValue = trebleValue;
    }

    public void setOpen(boolean open) {
    }

    public int getPresetItem() {
        return presetItem;
    }

    /**
     * The list position of the chosen preset chip; 0 is the Custom entry.
     */
    public void setPresetItem(int presetItem) {
        this.presetItem = presetItem;
    }

    public void setPresetPos(int presetPos) {
        this.presetPos = presetPos;
    }


    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public void setSelectTop(int selectTop) {
        this.selectTop = selectTop;
    }

    public void setBassValue(int bassValue) {
        this.bassValue = bassValue;
    }


    public void setVirValue(int virValue) {
        this.virValue = virValue;
    }

    public void setLoudnessValue(int loudnessValue) {
        this.loudnessValue = loudnessValue;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }
}
