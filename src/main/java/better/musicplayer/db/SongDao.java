/*
 * Stores and reads SongEntity rows through Room's low-level API. The constructor builds one
 * EntityInsertionAdapter, and insertSong and insertSongs share its INSERT OR REPLACE statement and
 * bind method, each wrapping the write in a transaction on the given database. allSongs runs a
 * plain SELECT, looks up every column index by name once, then turns each cursor row into a
 * SongEntity, mapping the nullable lrc integer back to a Boolean. The statement's column list, the
 * bind indices and the SongEntity constructor order all have to agree, so a new column goes into
 * all three.
 */
package better.musicplayer.db;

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

import app.song.convert.LocalSongDao;

/**
 * Room data access for the SongEntity table, written like PlaylistDaoImpl. A row with the same
 * path replaces the stored one, so the newest tags and counts win.
 */
public final class SongDao implements LocalSongDao {
    /**
     * The Room database every method works through; the DAO keeps no other state besides the
     * insertion adapter.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused, so each insert call only rebinds values on the
     * same compiled statement.
     */
    private final EntityInsertionAdapter<SongEntity> songEntityInsertionAdapter;

    public SongDao(final RoomDatabase database) {
        this.database = database;
        this.songEntityInsertionAdapter = new EntityInsertionAdapter<SongEntity>(database) {
            @Override
            public String createQuery() {
                // When a row clashes with a stored row's unique key, SQLite deletes the old row
                // and inserts this one. A second insert of the same song therefore overwrites
                // every column, play counts included, instead of failing. The twenty columns pair,
                // in order, with the placeholders numbered 1 to 20 in bind.
                return "INSERT OR REPLACE INTO `SongEntity` (`data`,`song_key`,`playlist_creator_id`,`id`,`title`,`track_number`,`year`,`duration`,`size`,`date_modified`,`album_id`,`album_name`,`artist_id`,`artist_name`,`composer`,`album_artist`,`genreName`,`timePlayed`,`playCount`,`lrc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SongEntity entity) {
                // Non-null properties go straight to bindString or bindLong. The three optional
                // tag columns use bindNullable, because bindString rejects null.
                statement.bindString(1, entity.getData());
                statement.bindLong(2, entity.getSongKey());
                statement.bindLong(3, entity.getPlaylistCreatorId());
                statement.bindLong(4, entity.getId());
                statement.bindString(5, entity.getTitle());
                statement.bindLong(6, entity.getTrackNumber());
                statement.bindLong(7, entity.getYear());
                statement.bindLong(8, entity.getDuration());
                statement.bindLong(9, entity.getSize());
                statement.bindLong(10, entity.getDateModified());
                statement.bindLong(11, entity.getAlbumId());
                statement.bindString(12, entity.getAlbumName());
                statement.bindLong(13, entity.getArtistId());
                statement.bindString(14, entity.getArtistName());
                bindNullable(statement, 15, entity.getComposer());
                bindNullable(statement, 16, entity.getAlbumArtist());
                bindNullable(statement, 17, entity.getGenreName());
                statement.bindLong(18, entity.getTimePlayed());
                statement.bindLong(19, entity.getPlayCount());
                // lrc is stored as 1 or 0, and NULL while unknown
                if (entity.getLrc() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, entity.getLrc() ? 1 : 0);
                }
            }
        };
    }

    /**
     * Writes SQL NULL for a missing string and the text otherwise, so a song without composer,
     * album artist or genre tags still binds.
     */
    public static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Room asks each DAO for the type converters it relies on. This one needs none, since every
     * column is a string, a number or the Boolean handled by hand.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * All rows go in one transaction, so a failure leaves the table as it was.
     */
    @Override
    public void insertSongs(final List<SongEntity> songs) {
        // Fails early if called inside a suspending Room transaction, where this blocking call is
        // not allowed.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Every song runs through the same bound statement; an empty list binds nothing and
            // commits an empty transaction.
            songEntityInsertionAdapter.insert(songs);
            database.setTransactionSuccessful();
        } finally {
            // Runs even when insert throws, and rolls back if setTransactionSuccessful was never
            // reached.
            database.endTransaction();
        }
    }

    @Override
    public void insertSong(final SongEntity song) {
        // A single row gets its own transaction too, so a failed replace leaves the stored row in
        // place.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            songEntityInsertionAdapter.insert(song);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SongEntity> allSongs() {
        // The query takes no arguments, hence zero bind slots. It comes from Room's shared pool
        // and is handed back in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SongEntity", 0);
        database.assertNotSuspendingTransaction();
        // The cursor is read in place rather than copied into memory first, so it must stay open
        // until the loop ends.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name, not position, so the column order of SELECT * does not
            // matter. A missing column throws IllegalArgumentException here, before any row is
            // read.
            final int _data = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _songKey = CursorUtil.getColumnIndexOrThrow(_cursor, "song_key");
            final int _creator = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_creator_id");
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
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
            final int _genreName = CursorUtil.getColumnIndexOrThrow(_cursor, "genreName");
            final int _timePlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "timePlayed");
            final int _playCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            final int _lrc = CursorUtil.getColumnIndexOrThrow(_cursor, "lrc");
            // Sized to the row count up front; an empty table yields an empty list, not null.
            final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // NULL reads back as null and any non-zero integer as true. A stored 1 gives true
                // and 0 gives false, the reverse of bind.
                final Boolean _tmpLrc = _cursor.isNull(_lrc) ? null : _cursor.getInt(_lrc) != 0;
                // Arguments follow SongEntity's constructor order; composer, album artist and
                // genre may come back null from getString.
                _result.add(new SongEntity(_cursor.getString(_data), _cursor.getLong(_songKey),
                        _cursor.getLong(_creator), _cursor.getLong(_id), _cursor.getString(_title),
                        _cursor.getInt(_track), _cursor.getInt(_year), _cursor.getLong(_duration),
                        _cursor.getLong(_size), _cursor.getLong(_dateModified), _cursor.getLong(_albumId),
                        _cursor.getString(_albumName), _cursor.getLong(_artistId),
                        _cursor.getString(_artistName), _cursor.getString(_composer),
                        _cursor.getString(_albumArtist), _cursor.getString(_genreName),
                        _cursor.getLong(_timePlayed), _cursor.getLong(_playCount), _tmpLrc));
            }
            return _result;
        } finally {
            // Both steps run even if a row fails to read, so the pooled query is always released.
            _cursor.close();
            _statement.release();
        }
    }
}
