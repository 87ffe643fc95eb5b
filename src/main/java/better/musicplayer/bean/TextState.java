/*
 * Mutable holder of a text with visible and selected flags, all public fields set by the
 * constructor.
 */
package better.musicplayer.bean;

public class TextState {
    public TextState(String text,boolean visible,boolean selected){
        this.text=text;
        this.visible=visible;
        this.selected=selected;
    }
    public String text;
    public boolean visible;
    public boolean selected;
}
