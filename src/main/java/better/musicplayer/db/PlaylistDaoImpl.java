/*
 * Implements the PlaylistDao contract on a Room database, moving playlists (PlaylistEntity),
 * playlist membership rows (PlaylistSong) and songs (SongEntity) between Java objects and SQL. The
 * constructor builds the insert, delete and update adapters and the shared statements once against
 * the given database, and the methods reuse them. Suspending methods wrap their work in
 * CoroutinesRoom.execute and open a transaction inside the callable. getPlaylistsByName,
 * getPlaylistById and updatePlaylist block on the caller's thread. getPlaylistsWithSongs reads the
 * playlists first, then calls loadSongsForPlaylists to fill each playlist's song list from
 * SongEntity rows whose playlist_creator_id matches, batching that lookup in chunks of at most 999
 * ids.
 */
package better.musicplayer.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.song.convert.PlaylistDao;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds one RoomDatabase and the adapters and statements bound to it. Every field is final and set
 * in the constructor, so an instance stays tied to that single database for its lifetime.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
    private final RoomDatabase database;

    /**
     * Inserts playlists with INSERT OR REPLACE; insertPlaylist uses it to get back the row id of
     * the insert.
     */
    private final EntityInsertionAdapter<PlaylistEntity> playlistEntityInsertionAdapter;

    /**
     * Batch-inserts PlaylistSong membership rows for insertSongs, with the same OR REPLACE and
     * nullif id handling as the playlist insert.
     */
    private final EntityInsertionAdapter<PlaylistSong> playlistSongInsertionAdapter;

    /**
     * Deletes playlists by playlist_id only, so the other fields of the entities passed in have no
     * effect on which rows go.
     */
    private final EntityDeletionOrUpdateAdapter<PlaylistEntity> playlistEntityDeletionAdapter;

    /**
     * Rewrites all five columns of the row matched by playlist_id; updatePlaylist uses it.
     */
    private final EntityDeletionOrUpdateAdapter<PlaylistEntity> playlistEntityUpdateAdapter;

    /**
     * Each SharedSQLiteStatement field is reused across calls. A caller acquires it, binds it,
     * executes it and then releases it so the next call can reuse it.
     */
    private final SharedSQLiteStatement updatePlaylistNameStatement;

    private final SharedSQLiteStatement updatePlaylistCountStatement;

    private final SharedSQLiteStatement updateNameAndDesStatement;

    /**
     * Removes every membership row of one playlist and leaves the PlaylistEntity row itself in
     * place.
     */
    private final SharedSQLiteStatement deleteSongsStatement;

    /**
     * Removes only the membership rows of one playlist whose data equals the given value, so the
     * same data in other playlists is untouched.
     */
    private final SharedSQLiteStatement deleteSongByDataStatement;

    /**
     * Builds all adapters and statements against the given database. Each method below uses only
     * these objects and the database, never a second connection.
     */
    public PlaylistDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.playlistEntityInsertionAdapter = new EntityInsertionAdapter<PlaylistEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL. A new PlaylistEntity with playlist_id 0
                // therefore inserts NULL in that column. A nonzero id that already exists makes OR
                // REPLACE delete the old row and insert this one in its place.
                return "INSERT OR REPLACE INTO `PlaylistEntity` (`playlist_id`,`playlist_name`,`playlist_des`,`playlist_count`,`create_time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                 final PlaylistEntity entity) {
                // Bind positions follow the column list in createQuery: 1 id, 2 name, 3
                // description, 4 count, 5 create time. Nullable strings are bound as NULL instead
                // of being passed to bindString as null.
                statement.bindLong(1, entity.getPlayListId());
                if (entity.getPlaylistName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, entity.getPlaylistName());
                }
                if (entity.getPlaylistDes() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getPlaylistDes());
                }
                statement.bindLong(4, entity.getPlaylistCount());
                statement.bindLong(5, entity.getCreateTime());
            }
        };
        this.playlistSongInsertionAdapter = new EntityInsertionAdapter<PlaylistSong>(database) {
            @Override
            public String createQuery() {
                // Same nullif rule as the playlist insert: a PlaylistSong with id 0 inserts NULL
                // as its id, and a duplicate nonzero id replaces the existing membership row.
                return "INSERT OR REPLACE INTO `PlaylistSong` (`id`,`playlist_id`,`data`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                 final PlaylistSong entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getPlayListId());
                if (entity.getData() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getData());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<PlaylistSong>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PlaylistSong` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                 final PlaylistSong entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.playlistEntityDeletionAdapter = new EntityDeletionOrUpdateAdapter<PlaylistEntity>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a row is deleted by playlist_id whatever name or count
                // the passed entity carries.
                return "DELETE FROM `PlaylistEntity` WHERE `playlist_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                 final PlaylistEntity entity) {
                statement.bindLong(1, entity.getPlayListId());
            }
        };
        this.playlistEntityUpdateAdapter = new EntityDeletionOrUpdateAdapter<PlaylistEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail and abort this statement. The id is
                // bound both as the new value and in WHERE, from the same getter, so the row keeps
                // its key.
                return "UPDATE OR ABORT `PlaylistEntity` SET `playlist_id` = ?,`playlist_name` = ?,`playlist_des` = ?,`playlist_count` = ?,`create_time` = ? WHERE `playlist_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                                 final PlaylistEntity entity) {
                statement.bindLong(1, entity.getPlayListId());
                if (entity.getPlaylistName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, entity.getPlaylistName());
                }
                if (entity.getPlaylistDes() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getPlaylistDes());
                }
                statement.bindLong(4, entity.getPlaylistCount());
                statement.bindLong(5, entity.getCreateTime());
                // Position 6 feeds the WHERE clause and uses the same id as position 1.
                statement.bindLong(6, entity.getPlayListId());
            }
        };
        this.updatePlaylistNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE PlaylistEntity SET playlist_name = ? WHERE playlist_id = ?";
            }
        };
        this.updatePlaylistCountStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets the stored count directly. Nothing here recounts the PlaylistSong rows.
                return "UPDATE PlaylistEntity SET playlist_count = ? WHERE playlist_id = ?";
            }
        };
        this.updateNameAndDesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Name and description are written together by one statement, so they change as a
                // unit.
                return "UPDATE PlaylistEntity SET playlist_name = ?,playlist_des = ? WHERE playlist_id = ?";
            }
        };
        this.deleteSongsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PlaylistSong WHERE playlist_id = ?";
            }
        };
        this.deleteSongByDataStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PlaylistSong WHERE playlist_id = ? AND data = ?";
            }
        };
    }

    /**
     * Fills each list in songsByPlaylistId, keyed by playlist id, with the SongEntity rows whose
     * playlist_creator_id equals that key. Songs are appended to the caller's own ArrayList
     * objects, so nothing is returned. A key with no matching songs keeps its list unchanged, and
     * calling this twice on the same map would append the songs twice.
     */
    private void loadSongsForPlaylists(final LongSparseArray<ArrayList<SongEntity>> songsByPlaylistId) {
        // No keys means no query, so an empty IN () clause is never built.
        if (songsByPlaylistId.isEmpty()) {
            return;
        }
        // 999 keeps each query within SQLite's traditional default limit on bound parameters per
        // statement. For 2500 keys the loop below recurses with chunks of 999, 999 and then 502.
        if (songsByPlaylistId.size() > 999) {
            // Load the keys in chunks of at most 999 entries
            LongSparseArray<ArrayList<SongEntity>> tmpMap = new LongSparseArray<ArrayList<SongEntity>>(999);
            int tmpIndex = 0;
            int mapIndex = 0;
            final int limit = songsByPlaylistId.size();
            while (mapIndex < limit) {
                // tmpMap holds the same ArrayList values as the caller's map, so songs added
                // during the recursive call show up in the caller's lists without any copy back.
                tmpMap.put(songsByPlaylistId.keyAt(mapIndex), songsByPlaylistId.valueAt(mapIndex));
                ++mapIndex;
                ++tmpIndex;
                // A full chunk is flushed at once and a fresh map is started. Each recursive call
                // therefore sees at most 999 keys and takes the direct query path below.
                if (tmpIndex == 999) {
                    loadSongsForPlaylists(tmpMap);
                    tmpMap = new LongSparseArray<ArrayList<SongEntity>>(999);
                    tmpIndex = 0;
                }
            }
            // Flushes the last partial chunk. When the size is an exact multiple of 999, tmpIndex
            // is 0 here and no empty call is made.
            if (tmpIndex > 0) {
                loadSongsForPlaylists(tmpMap);
            }
            // Skips the direct query below, since every key has already been handled by a chunk.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `data`,`song_key`,`playlist_creator_id`,`id`,`title`,`track_number`,`year`,`duration`,`size`,`date_modified`,`album_id`,`album_name`,`artist_id`,`artist_name`,`composer`,`album_artist`,`genreName`,`timePlayed`,`playCount`,`lrc` FROM `SongEntity` WHERE `playlist_creator_id` IN (");
        final int _inputSize = songsByPlaylistId.size();
        // Adds one ? placeholder per key; for example, three keys give IN (?,?,?). The loop below
        // binds them in key order starting at position 1.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query has no other parameters, so the argument count equals the number of keys.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item = 0; _item < songsByPlaylistId.size(); _item++) {
            final long _tmpKey = songsByPlaylistId.keyAt(_item);
            _stmt.bindLong(_argIndex, _tmpKey);
            _argIndex++;
        }
        // Runs on the calling thread. From getPlaylistsWithSongs that thread is already inside
        // that method's transaction, so playlists and songs are read in the same transaction.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _cursorIndexOfPlaylistCreatorId = CursorUtil.getColumnIndex(_cursor, "playlist_creator_id");
            // If the result has no playlist_creator_id column, no row can be matched to a key. The
            // method then returns and leaves every list as it was.
            if (_cursorIndexOfPlaylistCreatorId == -1) {
                return;
            }
            // The remaining indexes are fixed by the order of the SELECT list above, from 0 for
            // data to 19 for lrc. Reordering that list means changing these constants too.
            final int _cursorIndexOfData = 0;
            final int _cursorIndexOfSongKey = 1;
            final int _cursorIndexOfPlaylistCreatorId_1 = 2;
            final int _cursorIndexOfId = 3;
            final int _cursorIndexOfTitle = 4;
            final int _cursorIndexOfTrackNumber = 5;
            final int _cursorIndexOfYear = 6;
            final int _cursorIndexOfDuration = 7;
            final int _cursorIndexOfSize = 8;
            final int _cursorIndexOfDateModified = 9;
            final int _cursorIndexOfAlbumId = 10;
            final int _cursorIndexOfAlbumName = 11;
            final int _cursorIndexOfArtistId = 12;
            final int _cursorIndexOfArtistName = 13;
            final int _cursorIndexOfComposer = 14;
            final int _cursorIndexOfAlbumArtist = 15;
            final int _cursorIndexOfGenreName = 16;
            final int _cursorIndexOfTimePlayed = 17;
            final int _cursorIndexOfPlayCount = 18;
            final int _cursorIndexOfLrc = 19;
            while (_cursor.moveToNext()) {
                // The key comes from the looked-up column index, which names the same column as
                // the fixed index 2.
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistCreatorId);
                final ArrayList<SongEntity> _tmpRelation =
                        songsByPlaylistId.get(_tmpKey_1);
                // A row whose creator id has no list in the map is skipped rather than added
                // anywhere.
                if (_tmpRelation != null) {
                    final SongEntity _item_1;
                    final String _tmpData;
                    // Text columns map SQL NULL to Java null, while the numeric columns below are
                    // read with getInt or getLong without a NULL check.
                    if (_cursor.isNull(_cursorIndexOfData)) {
                        _tmpData = null;
                    }
                    else {
                        _tmpData = _cursor.getString(_cursorIndexOfData);
                    }
                    final long _tmpSongKey;
                    _tmpSongKey = _cursor.getLong(_cursorIndexOfSongKey);
                    final long _tmpPlaylistCreatorId;
                    _tmpPlaylistCreatorId = _cursor.getLong(_cursorIndexOfPlaylistCreatorId_1);
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    final String _tmpTitle;
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    }
                    else {
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                    }
                    final int _tmpTrackNumber;
                    _tmpTrackNumber = _cursor.getInt(_cursorIndexOfTrackNumber);
                    final int _tmpYear;
                    _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                    final long _tmpDuration;
                    _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                    final long _tmpSize;
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    final long _tmpDateModified;
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                    final long _tmpAlbumId;
                    _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
                    final String _tmpAlbumName;
                    if (_cursor.isNull(_cursorIndexOfAlbumName)) {
                        _tmpAlbumName = null;
                    }
                    else {
                        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
                    }
                    final long _tmpArtistId;
                    _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
                    final String _tmpArtistName;
                    if (_cursor.isNull(_cursorIndexOfArtistName)) {
                        _tmpArtistName = null;
                    }
                    else {
                        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
                    }
                    final String _tmpComposer;
                    if (_cursor.isNull(_cursorIndexOfComposer)) {
                        _tmpComposer = null;
                    }
                    else {
                        _tmpComposer = _cursor.getString(_cursorIndexOfComposer);
                    }
                    final String _tmpAlbumArtist;
                    if (_cursor.isNull(_cursorIndexOfAlbumArtist)) {
                        _tmpAlbumArtist = null;
                    }
                    else {
                        _tmpAlbumArtist = _cursor.getString(_cursorIndexOfAlbumArtist);
                    }
                    final String _tmpGenreName;
                    if (_cursor.isNull(_cursorIndexOfGenreName)) {
                        _tmpGenreName = null;
                    }
                    else {
                        _tmpGenreName = _cursor.getString(_cursorIndexOfGenreName);
                    }
                    final long _tmpTimePlayed;
                    _tmpTimePlayed = _cursor.getLong(_cursorIndexOfTimePlayed);
                    final long _tmpPlayCount;
                    _tmpPlayCount = _cursor.getLong(_cursorIndexOfPlayCount);
                    // lrc is stored as an integer and may be NULL. NULL stays null, 0 becomes
                    // false, and any other value, such as 1, becomes true.
                    final Integer _tmp;
                    if (_cursor.isNull(_cursorIndexOfLrc)) {
                        _tmp = null;
                    }
                    else {
                        _tmp = _cursor.getInt(_cursorIndexOfLrc);
                    }
                    final Boolean _tmpLrc;
                    _tmpLrc = _tmp == null ? null : _tmp != 0;
                    // Constructor arguments follow the same order as the SELECT columns, from data
                    // to lrc.
                    _item_1 =
                            new SongEntity(_tmpData,_tmpSongKey,_tmpPlaylistCreatorId,_tmpId,_tmpTitle,_tmpTrackNumber,_tmpYear,_tmpDuration,_tmpSize,_tmpDateModified,_tmpAlbumId,_tmpAlbumName,_tmpArtistId,_tmpArtistName,_tmpComposer,_tmpAlbumArtist,_tmpGenreName,_tmpTimePlayed,_tmpPlayCount,_tmpLrc);
                    _tmpRelation.add(_item_1);
                }
            }
        }
        finally {
            // The cursor is closed even when mapping a row throws.
            _cursor.close();
        }
    }

    /**
     * This DAO declares no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Suspending update of name and description for one playlist id; a null name or description
     * writes NULL. It completes with Unit once the statement has run, whether or not any row
     * matched the id.
     */
    @Override
    public Object updateNameAndDes(final long playlistId, final String name,
                                         final String des,
                                         final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired for each call and bound with 1 name, 2
                // description and 3 id, in the order of the ? marks in its query.
                final SupportSQLiteStatement _stmt = updateNameAndDesStatement.acquire();
                int _argIndex = 1;
                if (name == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, name);
                }
                _argIndex = 2;
                if (des == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, des);
                }
                _argIndex = 3;
                _stmt.bindLong(_argIndex, playlistId);
                // The update runs in its own transaction. If executeUpdateDelete throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the change back.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Release happens in finally after the transaction ends, so the statement goes
                    // back for reuse even when the update fails.
                    updateNameAndDesStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Blocking lookup of every playlist whose name equals name exactly; the list is empty when
     * none match. A null name binds NULL, and playlist_name = NULL is never true in SQL, so it
     * returns no rows rather than the unnamed playlists.
     */
    @Override
    public List<PlaylistEntity> getPlaylistsByName(final String name) {
        final String _sql = "SELECT * FROM PlaylistEntity WHERE playlist_name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        }
        else {
            _statement.bindString(_argIndex, name);
        }
        // Fails fast if called while a suspending Room transaction is active, because this method
        // blocks on the calling thread.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name, so SELECT * works whatever the table's column
            // order is. A missing column throws here before any row is read.
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_name");
            final int _cursorIndexOfPlaylistDes = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_des");
            final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_count");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            // The list is sized to the row count, so it holds every matching row without growing.
            final List<PlaylistEntity> _result = new ArrayList<PlaylistEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaylistEntity _item;
                final long _tmpPlayListId;
                _tmpPlayListId = _cursor.getLong(_cursorIndexOfPlaylistId);
                final String _tmpPlaylistName;
                if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
                    _tmpPlaylistName = null;
                }
                else {
                    _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
                }
                final String _tmpPlaylistDes;
                if (_cursor.isNull(_cursorIndexOfPlaylistDes)) {
                    _tmpPlaylistDes = null;
                }
                else {
                    _tmpPlaylistDes = _cursor.getString(_cursorIndexOfPlaylistDes);
                }
                final long _tmpPlaylistCount;
                _tmpPlaylistCount = _cursor.getLong(_cursorIndexOfPlaylistCount);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item = new PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpPlaylistDes,_tmpPlaylistCount,_tmpCreateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping throws. The released
            // RoomSQLiteQuery must not be used after this.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Suspending read of every PlaylistSong row across all playlists, mapped to PlaylistSong
     * objects in cursor order; an empty table gives an empty list.
     */
    @Override
    public Object getAllPlaylistSongs(
            final Continuation<? super List<PlaylistSong>> continuation) {
        final String _sql = "SELECT * FROM PlaylistSong";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cancellation signal is handed to CoroutinesRoom.execute together with the callable.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<PlaylistSong>>() {
            @Override
            public List<PlaylistSong> call() throws Exception {
                // The read runs inside a transaction and commits through setTransactionSuccessful
                // only after every row has been mapped. A mapping failure skips that call and ends
                // the transaction without success.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfPlayListId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                        final List<PlaylistSong> _result = new ArrayList<PlaylistSong>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PlaylistSong _item;
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            final long _tmpPlayListId;
                            _tmpPlayListId = _cursor.getLong(_cursorIndexOfPlayListId);
                            final String _tmpData;
                            if (_cursor.isNull(_cursorIndexOfData)) {
                                _tmpData = null;
                            }
                            else {
                                _tmpData = _cursor.getString(_cursorIndexOfData);
                            }
                            _item = new PlaylistSong(_tmpId,_tmpPlayListId,_tmpData);
                            _result.add(_item);
                        }
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The query was acquired outside the callable and is released here, after
                        // the cursor is closed.
                        _statement.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending delete of the PlaylistSong rows in one playlist whose data equals data. A null
     * data binds NULL, which matches no rows under = in SQL.
     */
    @Override
    public Object deleteSongByData(final long playlistId, final String data,
                                         final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Binds the id at position 1 and data at position 2, following the order of
                // playlist_id and data in the WHERE clause.
                final SupportSQLiteStatement _stmt = deleteSongByDataStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, playlistId);
                _argIndex = 2;
                if (data == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, data);
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released after endTransaction, in finally, so a failed delete still returns
                    // the statement for reuse.
                    deleteSongByDataStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending insert of one playlist that completes with the row id reported for the insert.
     * With playlist_id 0 the id column receives NULL through nullif. With an id that already
     * exists, OR REPLACE swaps in the new values.
     */
    @Override
    public Object insertPlaylist(final PlaylistEntity playlist,
                                       final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // insertAndReturnId runs the insert on the adapter's statement and returns the
                    // row id of that insert.
                    final long _result = playlistEntityInsertionAdapter.insertAndReturnId(playlist);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending write of playlist_count for one playlist id. The count is stored as given and is
     * not derived from the PlaylistSong rows, so keeping it in step with the songs is up to the
     * caller.
     */
    @Override
    public Object updatePlaylistCount(final long playlistId, final long count,
                                            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = updatePlaylistCountStatement.acquire();
                int _argIndex = 1;
                // Positions follow the ? order of the query: first the count, then the id used in
                // WHERE.
                _stmt.bindLong(_argIndex, count);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, playlistId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    updatePlaylistCountStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending read of every playlist paired with its songs. It scans the PlaylistEntity cursor
     * twice. The first pass collects distinct playlist ids into a map of empty lists. After
     * loadSongsForPlaylists fills those lists, the second pass builds one PlaylistWithSongs per
     * row. Everything runs inside one transaction.
     */
    @Override
    public Object getPlaylistsWithSongs(
            final Continuation<? super List<PlaylistWithSongs>> continuation) {
        final String _sql = "SELECT * FROM PlaylistEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<List<PlaylistWithSongs>>() {
            @Override
            public List<PlaylistWithSongs> call() throws Exception {
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                        final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_name");
                        final int _cursorIndexOfPlaylistDes = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_des");
                        final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_count");
                        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                        // Keys are playlist ids, and each value is the list that will receive that
                        // playlist's songs.
                        final LongSparseArray<ArrayList<SongEntity>> _collectionSongs =
                                new LongSparseArray<ArrayList<SongEntity>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
                            // Only the first occurrence of an id gets a list. Duplicate ids
                            // therefore share one list and are queried once.
                            if (_collectionSongs.get(_tmpKey) == null) {
                                _collectionSongs.put(_tmpKey, new ArrayList<SongEntity>());
                            }
                        }
                        // Rewinds to before the first row. Without this, the second moveToNext
                        // loop would start past the end and return an empty result.
                        _cursor.moveToPosition(-1);
                        // Must run after every id is in the map and before the second pass,
                        // because the second pass reads the filled lists.
                        loadSongsForPlaylists(_collectionSongs);
                        final List<PlaylistWithSongs> _result = new ArrayList<PlaylistWithSongs>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PlaylistWithSongs _item;
                            final PlaylistEntity _tmpPlaylist;
                            // A row counts as having no playlist only when all five columns are
                            // NULL. In that case the PlaylistWithSongs gets a null playlist but
                            // still gets a song list.
                            if (! (_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfPlaylistName) && _cursor.isNull(_cursorIndexOfPlaylistDes) && _cursor.isNull(_cursorIndexOfPlaylistCount) && _cursor.isNull(_cursorIndexOfCreateTime))) {
                                final long _tmpPlayListId;
                                _tmpPlayListId = _cursor.getLong(_cursorIndexOfPlaylistId);
                                final String _tmpPlaylistName;
                                if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
                                    _tmpPlaylistName = null;
                                }
                                else {
                                    _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
                                }
                                final String _tmpPlaylistDes;
                                if (_cursor.isNull(_cursorIndexOfPlaylistDes)) {
                                    _tmpPlaylistDes = null;
                                }
                                else {
                                    _tmpPlaylistDes = _cursor.getString(_cursorIndexOfPlaylistDes);
                                }
                                final long _tmpPlaylistCount;
                                _tmpPlaylistCount = _cursor.getLong(_cursorIndexOfPlaylistCount);
                                final long _tmpCreateTime;
                                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                                _tmpPlaylist = new PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpPlaylistDes,_tmpPlaylistCount,_tmpCreateTime);
                            }  else  {
                                _tmpPlaylist = null;
                            }
                            final ArrayList<SongEntity> _tmpSongsCollection;
                            // The id is read again for each row to find the list filled for it.
                            // That list object goes into the result as is, not as a copy.
                            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                            _tmpSongsCollection = _collectionSongs.get(_tmpKey_1);
                            final ArrayList<SongEntity> _tmpSongs;
                            // Falls back to a new empty list, so every PlaylistWithSongs gets a
                            // non-null song list.
                            if (_tmpSongsCollection != null) {
                                _tmpSongs = _tmpSongsCollection;
                            }
                            else {
                                _tmpSongs = new ArrayList<SongEntity>();
                            }
                            _item = new PlaylistWithSongs(_tmpPlaylist,_tmpSongs);
                            _result.add(_item);
                        }
                        // The commit comes only after every row is built, so an exception during
                        // mapping ends the transaction without success.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending delete of every membership row for one playlist id. The PlaylistEntity row and
     * its stored playlist_count are left unchanged.
     */
    @Override
    public Object deleteSongsByPlaylist(final long playlistId,
                                              final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteSongsStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, playlistId);
                // The statement is bound before the transaction begins, so the transaction covers
                // only the delete itself.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteSongsStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending batch insert of membership rows in one transaction: if any insert throws, the
     * transaction ends without success and none of the rows are kept. Each row follows the
     * adapter's nullif and OR REPLACE rules, so songs with id 0 get NULL as their id.
     */
    @Override
    public Object insertSongs(final List<PlaylistSong> songs,
                                    final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The adapter's insert runs once per element of songs; an empty list inserts
                    // nothing and still commits.
                    playlistSongInsertionAdapter.insert(songs);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    // 根据播放列表ID获取播放列表
    @Override
    public List<PlaylistEntity> getPlaylistById(final long id) {
        // This is a blocking call that returns a list, not a single entity. The list is empty when
        // no playlist has the id.
        final String _sql = "SELECT * FROM PlaylistEntity WHERE playlist_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Fails fast inside a suspending Room transaction, like the other blocking reads.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_name");
            final int _cursorIndexOfPlaylistDes = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_des");
            final int _cursorIndexOfPlaylistCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_count");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final List<PlaylistEntity> _result = new ArrayList<PlaylistEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaylistEntity _item;
                final long _tmpPlayListId;
                _tmpPlayListId = _cursor.getLong(_cursorIndexOfPlaylistId);
                final String _tmpPlaylistName;
                if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
                    _tmpPlaylistName = null;
                }
                else {
                    _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
                }
                final String _tmpPlaylistDes;
                if (_cursor.isNull(_cursorIndexOfPlaylistDes)) {
                    _tmpPlaylistDes = null;
                }
                else {
                    _tmpPlaylistDes = _cursor.getString(_cursorIndexOfPlaylistDes);
                }
                final long _tmpPlaylistCount;
                _tmpPlaylistCount = _cursor.getLong(_cursorIndexOfPlaylistCount);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item = new PlaylistEntity(_tmpPlayListId,_tmpPlaylistName,_tmpPlaylistDes,_tmpPlaylistCount,_tmpCreateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking full-row update of the playlist matched by its playlist_id, inside its own
     * transaction. An id with no matching row changes nothing and does not throw here.
     */
    @Override
    public void updatePlaylist(final PlaylistEntity playlist) {
        // Fails fast inside a suspending Room transaction, because this update blocks the calling
        // thread.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            playlistEntityUpdateAdapter.handle(playlist);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Suspending delete of each listed playlist by id in one transaction. Only the PlaylistEntity
     * delete statement runs here; no PlaylistSong statement is used.
     */
    @Override
    public Object deletePlaylists(final List<PlaylistEntity> playlists,
                                        final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // handleMultiple binds and runs the DELETE once for each entity. An empty list
                    // runs nothing but still commits an empty transaction.
                    playlistEntityDeletionAdapter.handleMultiple(playlists);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Suspending rename of one playlist by id; a null name writes NULL, and the description and
     * count are left as they are.
     */
    @Override
    public Object updatePlaylistName(final long playlistId, final String name,
                                           final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = updatePlaylistNameStatement.acquire();
                int _argIndex = 1;
                if (name == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, name);
                }
                _argIndex = 2;
                // The id goes to position 2 because the name comes first in the query.
                _stmt.bindLong(_argIndex, playlistId);
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released in finally after the transaction ends, so a failed rename still
                    // returns the statement for reuse.
                    updatePlaylistNameStatement.release(_stmt);
                }
            }
        }, continuation);
    }
}
