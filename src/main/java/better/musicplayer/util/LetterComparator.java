package better.musicplayer.util;

import app.menu.ListItem;

import java.util.Comparator;

public class LetterComparator implements Comparator<ListItem> {

    @Override
    public int compare(ListItem o1, ListItem o2) {
        // "@" sorts first and "#" sorts last, and other letters use String order. The o1 checks
        // win, and items with the same letter compare as equal.
        if (o1.getLetter().equals(o2.getLetter())) {
            return 0;
        } else if ((o1.getLetter().equals("@") || o2.getLetter().equals("#"))) {
            return -1;
        } else if ((o1.getLetter().equals("#"))||(o2.getLetter().equals("@"))) {
            return 1;
        } else {
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
