/*
 * Mutable holder for a single string label in a public field.
 */
package better.musicplayer.bean;

public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
