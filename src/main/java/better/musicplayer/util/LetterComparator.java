package better.musicplayer.util;

import app.menu.ListItem;

import java.util.Comparator;

public class LetterComparator implements Comparator<ListItem> {

    @Override
    public int compare(ListItem o1, ListItem o2) {
        // "@" sorts first and "#" sorts last, and other letters use String order. The o1 checks
        // win, so two "@" items compare as -1 in both directions.
        if ((o1.getLetter().equals("@") || o2.getLetter().equals("#"))) {
            return -1;
        } else if ((o1.getLetter().equals("#"))||(o2.getLetter().equals("@"))) {
            return 1;
        } else {
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
