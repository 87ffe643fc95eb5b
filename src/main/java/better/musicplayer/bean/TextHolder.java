/*
 * Holds one text string, taken from the first constructor argument and read back through getText.
 */
package better.musicplayer.bean;

public class TextHolder {

    private String text;

    public TextHolder(String i, String major) {
        text = i;
    }

    public TextHolder(String i, String major, String minor) {
        text = i;
    }

    public String getText( ) {
        return text;
    }
}
