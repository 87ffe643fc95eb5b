/*
 * Keeps VideoInfo rows in the Room database through two insert methods that differ only in how
 * they handle conflicts, a full read, and deletion by file path. Both inserts go through one
 * private helper that wraps the chosen adapter in a transaction. Each adapter and the delete
 * statement are created once in the constructor and reused. Every call first checks that it is not
 * running inside a suspending Room transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.song.convert.VideoDao;
import app.song.convert.VideoInfo;

/**
 * Room data access for the VideoEntity table, written like PlaylistDaoImpl. saveVideo replaces a
 * stored row of the same path; insertVideo keeps it.
 */
public final class VideoDaoImpl implements VideoDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<VideoInfo> videoSaveAdapter;

    private final EntityInsertionAdapter<VideoInfo> videoInsertionAdapter;

    private final SharedSQLiteStatement deleteVideoStatement;

    public VideoDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Two adapters of one class, one per conflict verb. Each compiles and caches its own
        // statement, so switching between save and insert does not recompile.
        this.videoSaveAdapter = new VideoAdapter(database, "INSERT OR REPLACE");
        // With OR IGNORE, a row that clashes on a unique or primary key is left as it is, and this
        // insert is skipped without an exception.
        this.videoInsertionAdapter = new VideoAdapter(database, "INSERT OR IGNORE");
        this.deleteVideoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM VideoEntity WHERE data = ?";
            }
        };
    }

    /**
     * Builds its INSERT from the verb it is given, so both conflict modes keep one column list and
     * one bind order.
     */
    private static final class VideoAdapter extends EntityInsertionAdapter<VideoInfo> {
        private final String verb;

        VideoAdapter(final RoomDatabase database, final String verb) {
            super(database);
            this.verb = verb;
        }

        @Override
        public String createQuery() {
            // For example, the verb "INSERT OR IGNORE" gives "INSERT OR IGNORE INTO `VideoEntity`
            // ...". The leading space before INTO keeps the verb and the keyword apart.
            return verb + " INTO `VideoEntity` (`data`,`title`,`id`,`duration`,`size`,`dateModified`,`timePlayed`,`resolution`) VALUES (?,?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final VideoInfo entity) {
            // Parameter indexes 1 to 8 follow the column list in createQuery. Path, title and
            // resolution use bindString, which on the Android framework statement rejects null.
            statement.bindString(1, entity.getFilePath());
            statement.bindString(2, entity.getTitle());
            statement.bindLong(3, entity.getId());
            statement.bindLong(4, entity.getDuration());
            statement.bindLong(5, entity.getSize());
            statement.bindLong(6, entity.getDateModified());
            statement.bindLong(7, entity.getTimePlayed());
            statement.bindString(8, entity.getResolution());
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Shared body of saveVideo and insertVideo. An exception from the adapter skips
     * setTransactionSuccessful, and endTransaction then rolls the write back.
     */
    private void insert(final EntityInsertionAdapter<VideoInfo> adapter, final VideoInfo video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.insert(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveVideo(final VideoInfo video) {
        insert(videoSaveAdapter, video);
    }

    @Override
    public void insertVideo(final VideoInfo video) {
        insert(videoInsertionAdapter, video);
    }

    @Override
    public List<VideoInfo> allVideos() {
        // An unordered read of every row, with no bind arguments; an empty table gives an empty
        // list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoEntity", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _dateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
            final int _timePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "timePlayed");
            final int _resolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
            final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id, duration, size, dateModified and timePlayed are read as long, matching
                // bindLong in VideoAdapter. A NULL resolution reads back as null.
                _result.add(new VideoInfo(_cursor.getString(_data), _cursor.getString(_title),
                        _cursor.getLong(_id), _cursor.getLong(_duration), _cursor.getLong(_size),
                        _cursor.getLong(_dateModified), _cursor.getLong(_timePlayed),
                        _cursor.getString(_resolution)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteVideo(final String data) {
        database.assertNotSuspendingTransaction();
        // Released in finally only after the transaction ends, so no other caller rebinds this
        // statement during the delete.
        final SupportSQLiteStatement _stmt = deleteVideoStatement.acquire();
        _stmt.bindString(1, data);
        database.beginTransaction();
        try {
            // A path with no matching row deletes nothing and raises no error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteVideoStatement.release(_stmt);
        }
    }
}
