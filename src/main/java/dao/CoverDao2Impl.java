/*
 * Keeps a table of SongInfo rows in the Room database. insertOutMedia writes one song,
 * findOutMedia reads every row back as SongInfo objects, and deleteOutMedia removes rows by file
 * path. The constructor builds the insert adapter and the delete statement once, and every call
 * reuses them on the one RoomDatabase passed in. Writes run inside their own transaction. Reads go
 * straight through a cursor that is closed before returning. No method may be called from a
 * coroutine that is inside a suspending Room transaction.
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

import app.song.convert.CoverDao2;
import app.song.convert.SongInfo;

import static better.musicplayer.db.SongDao.bindNullable;

/**
 * Room data access for the OutMediaEntity table, written like PlaylistDaoImpl. SongInfo's
 * playlistId is stored as time_played and its position as play_count.
 */
public final class CoverDao2Impl implements CoverDao2 {
    private final RoomDatabase database;

    /**
     * Built once and reused for each insert. Its insert acquires the statement, binds a SongInfo
     * through bind, executes it and releases it.
     */
    private final EntityInsertionAdapter<SongInfo> outMediaInsertionAdapter;

    /**
     * Shared so that repeated deletes reuse one compiled statement while it is free;
     * deleteOutMedia must release it after each use.
     */
    private final SharedSQLiteStatement deleteOutMediaStatement;

    public CoverDao2Impl(final RoomDatabase database) {
        this.database = database;
        this.outMediaInsertionAdapter = new EntityInsertionAdapter<SongInfo>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that breaks a unique or primary-key constraint is removed
                // and this one is written in its place, instead of the insert failing.
                return "INSERT OR REPLACE INTO `OutMediaEntity` (`data`,`title`,`track_number`,`year`,`duration`,`size`,`date_modified`,`album_id`,`album_name`,`artist_id`,`artist_name`,`composer`,`album_artist`,`time_played`,`play_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SongInfo entity) {
                // Parameter indexes 1 to 15 follow the column order in createQuery, so reordering
                // either side alone stores values in the wrong columns. The other string columns
                // use bindString, which on the Android framework statement rejects null, so these
                // getters must return text.
                statement.bindString(1, entity.getFilePath());
                statement.bindString(2, entity.getTitle());
                statement.bindLong(3, entity.getTrackNumber());
                statement.bindLong(4, entity.getYear());
                statement.bindLong(5, entity.getDuration());
                statement.bindLong(6, entity.getSize());
                statement.bindLong(7, entity.getDateModified());
                statement.bindLong(8, entity.getAlbumId());
                statement.bindString(9, entity.getAlbumName());
                statement.bindLong(10, entity.getArtistId());
                statement.bindString(11, entity.getArtistName());
                // Composer and album artist are the only strings bound through bindNullable rather
                // than bindString.
                bindNullable(statement, 12, entity.getComposer());
                bindNullable(statement, 13, entity.getAlbumArtist());
                statement.bindLong(14, entity.getPlaylistId());
                statement.bindLong(15, entity.getPosition());
            }
        };
        this.deleteOutMediaStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM OutMediaEntity WHERE data = ?";
            }
        };
    }

    /**
     * No type converters are needed: every column is bound as a string or a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public void insertOutMedia(final SongInfo song) {
        // Room's guard against this blocking call running inside a suspending transaction; it
        // throws there.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            outMediaInsertionAdapter.insert(song);
            // Without this mark, endTransaction rolls the insert back. An exception from insert
            // skips it, so a failed write leaves the table unchanged.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The most recently played first.
     */
    @Override
    public List<SongInfo> findOutMedia() {
        // There are no bind arguments, hence 0, and the pooled query is released in finally.
        // Largest time_played comes first: values 300, 100, 200 read back as 300, 200, 100, and
        // ties come back in no set order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM OutMediaEntity ORDER BY time_played DESC", 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and no cancellation signal is
        // given.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each lookup throws IllegalArgumentException if the table lacks the column, so a
            // schema mismatch fails here before any row is read.
            final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _track = CursorUtil.getColumnIndexOrThrow(_cursor, "track_number");
            final int _year = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _dateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _albumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _albumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
            final int _artistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_id");
            final int _artistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artist_name");
            final int _composer = CursorUtil.getColumnIndexOrThrow(_cursor, "composer");
            final int _albumArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "album_artist");
            final int _timePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "time_played");
            final int _playCount = CursorUtil.getColumnIndexOrThrow(_cursor, "play_count");
            // Sized to the row count; an empty table yields an empty list, not null.
            final List<SongInfo> _result = new ArrayList<SongInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments must follow SongInfo's constructor order. Composer and album artist
                // come back null where the column is NULL. Track number and year are read with
                // getInt, so a value stored past the int range is truncated.
                _result.add(new SongInfo(_cursor.getString(_data), _cursor.getString(_title),
                        _cursor.getInt(_track), _cursor.getInt(_year), _cursor.getLong(_duration),
                        _cursor.getLong(_size), _cursor.getLong(_dateModified), _cursor.getLong(_albumId),
                        _cursor.getString(_albumName), _cursor.getLong(_artistId),
                        _cursor.getString(_artistName), _cursor.getString(_composer),
                        _cursor.getString(_albumArtist), _cursor.getLong(_timePlayed),
                        _cursor.getInt(_playCount)));
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, and both happen even when reading
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteOutMedia(final String data) {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after it ends. Releasing it earlier
        // would let another caller rebind the same statement.
        final SupportSQLiteStatement _stmt = deleteOutMediaStatement.acquire();
        _stmt.bindString(1, data);
        database.beginTransaction();
        try {
            // Removes each row whose data equals the path. A path with no row deletes nothing and
            // raises no error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOutMediaStatement.release(_stmt);
        }
    }
}
