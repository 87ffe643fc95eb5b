/*
 * Wraps a cursor so it shows its rows in a chosen order. The constructor builds, once, a list
 * mapping each presented position to a wrapped row, and every move is routed through
 * moveToPosition. With paths, the constructor indexes rows by the column's value and then appends
 * the row for each path in array order. getCount and the position queries answer from that list
 * and the wrapper's own position.
 */
package better.musicplayer.repository;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A cursor over the rows of another one, in the order of the given paths: the first row is the one
 * whose column holds paths[0], and so on. Paths with no row are skipped. Without paths the rows
 * keep their own order.
 */
public class SongCursor extends CursorWrapper {
    private final List<Integer> order = new ArrayList<>();
    private int position = -1;

    public SongCursor(Cursor cursor, String[] paths, String columnName) {
        super(cursor);
        final HashMap<String, Integer> rowByPath = new HashMap<>();
        final int column = cursor.getColumnIndexOrThrow(columnName);
        // Walks rows until moveToPosition fails. When two rows hold the same path, the later row's
        // index replaces the earlier one, so only the later row can appear.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (paths == null) {
                order.add(i);
            } else {
                rowByPath.put(cursor.getString(column), i);
            }
        }
        if (paths != null) {
            for (String path : paths) {
                final Integer row = rowByPath.get(path);
                if (row != null) {
                    // A path listed twice adds its row twice, so getCount can exceed the wrapped
                    // count. For example, rows a and b with paths [b, a, b] give order [1, 0, 1].
                    order.add(row);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return order.size();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < 0 || position >= order.size()) {
            // An out-of-range position clamps to -1 or to the count, which is what isBeforeFirst
            // and isAfterLast test, and leaves the wrapped cursor where it was.
            this.position = position < 0 ? -1 : order.size();
            return false;
        }
        this.position = position;
        return super.moveToPosition(order.get(position));
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(order.size() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean isBeforeFirst() {
        return position < 0;
    }

    @Override
    public boolean isAfterLast() {
        return position >= order.size();
    }

    @Override
    public boolean isFirst() {
        return position == 0 && !order.isEmpty();
    }

    @Override
    public boolean isLast() {
        return position == order.size() - 1 && !order.isEmpty();
    }
}
