/*
 * Stores and lists cover choices as PinKeyPair rows, each pairing a key with an image path.
 * insertCover writes one pair inside a transaction, through the insertion adapter built in the
 * constructor. allCovers reads the whole table back in one cursor pass.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.song.convert.CoverDao;
import app.song.convert.PinKeyPair;

/**
 * Room data access for the CoverEntity table, written like PlaylistDaoImpl. A cover saved again
 * under the same key replaces the old path.
 */
public final class CoverDaoImpl implements CoverDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<PinKeyPair> coverInsertionAdapter;

    public CoverDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.coverInsertionAdapter = new EntityInsertionAdapter<PinKeyPair>(database) {
            @Override
            public String createQuery() {
                // The column order, pinKey then path, matches parameters 1 and 2 in bind.
                return "INSERT OR REPLACE INTO `CoverEntity` (`pinKey`,`path`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PinKeyPair entity) {
                // The key is bound with bindString and so must not be null. The path may be null,
                // and is then stored as NULL.
                statement.bindString(1, entity.getPinKey());
                if (entity.getPinValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPinValue());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public void insertCover(final PinKeyPair cover) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            coverInsertionAdapter.insert(cover);
            // Without this mark, endTransaction rolls the write back, and an exception from insert
            // skips it.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PinKeyPair> allCovers() {
        // There is no ORDER BY, so rows come back in whatever order SQLite yields, and callers
        // must not rely on it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CoverEntity", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _pinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinKey");
            final int _path = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final List<PinKeyPair> _result = new ArrayList<PinKeyPair>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL path comes back as a null value in the pair; an empty table gives an
                // empty list.
                _result.add(new PinKeyPair(_cursor.getString(_pinKey), _cursor.getString(_path)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
