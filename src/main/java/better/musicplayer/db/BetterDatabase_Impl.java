/*
 * Implements BetterDatabase on Room's open-helper machinery: it creates six tables, checks an
 * existing file against the expected schema, hands out one lazily built object per DAO getter and
 * empties all tables on request. Each DAO getter pairs a volatile field with the database's own
 * lock, so concurrent first calls end up sharing a single instance. createOpenHelper wires a
 * RoomOpenHelper delegate into the SQLite helper factory taken from the configuration. The
 * delegate's create, validate and open hooks run as the file opens, and onOpen stores the
 * connection and starts the invalidation tracker that createInvalidationTracker built over the
 * same six table names.
 */
package better.musicplayer.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.song.convert.CoverDao;
import app.song.convert.CoverDao2;
import dao.CoverDao2Impl;
import dao.CoverDaoImpl;
import app.song.convert.LocalSongDao;
import app.song.convert.PlaylistDao;
import app.song.convert.VideoDao;
import dao.VideoDaoImpl;

public final class BetterDatabase_Impl extends BetterDatabase {
  /**
   * Each DAO field starts null and is set once by its getter; volatile lets the unlocked first
   * read see an instance that was published inside the synchronized block.
   */
  private volatile CoverDao2 coverDao;

  private volatile CoverDao songDao;

  private volatile LocalSongDao outMediaDao;

  private volatile VideoDao videoDao;

  private volatile PlaylistDao playlistDao;

  @Override
  public CoverDao getSongDao() {
    // The unlocked read serves every call after the first. The second null check under the lock
    // stops two threads that both saw null from building two CoverDaoImpl objects.
    if (songDao != null) {
      return songDao;
    } else {
      synchronized(this) {
        if(songDao == null) {
          songDao = new CoverDaoImpl(this);
        }
        return songDao;
      }
    }
  }

  @Override
  public LocalSongDao getOutMediaDao() {
    if (outMediaDao != null) {
      return outMediaDao;
    } else {
      synchronized(this) {
        if(outMediaDao == null) {
          // getOutMediaDao is typed as LocalSongDao but is backed by a SongDao object, and
          // getRequiredTypeConverters registers SongDao's converters under LocalSongDao to match.
          outMediaDao = new SongDao(this);
        }
        return outMediaDao;
      }
    }
  }

  @Override
  public CoverDao2 getCoverDao() {
    if (coverDao != null) {
      return coverDao;
    } else {
      // The lock is this database object, which all five getters share, so one DAO's first
      // creation briefly blocks the first creation of the others.
      synchronized(this) {
        if(coverDao == null) {
          coverDao = new CoverDao2Impl(this);
        }
        return coverDao;
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  @Override
  public PlaylistDao getPlaylistDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new PlaylistDaoImpl(this);
        }
        return playlistDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so no table has a shadow table and no view is tracked; only the six
    // table names passed below are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE statements, because observers of a table left out of
    // this list would not hear about writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PlaylistEntity","PlaylistSong","SongEntity","OutMediaEntity","CoverEntity","VideoEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. RoomOpenHelper calls createAllTables and onCreate for
    // a new file, onValidateSchema and onOpen for an existing one, and the migrate hooks around a
    // version change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types, NOT NULL flags and primary keys here must stay in step with
        // onValidateSchema. For example, playlist_id is INTEGER, not null and primary key position
        // 1 in both places, so editing only one side makes validation report a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistEntity` (`playlist_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_name` TEXT NOT NULL, `playlist_des` TEXT NOT NULL, `playlist_count` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `data` TEXT NOT NULL)");
        // SongEntity is keyed on the text column data, so only one row can exist per data value.
        // composer, album_artist, genreName and lrc are its only nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SongEntity` (`data` TEXT NOT NULL, `song_key` INTEGER NOT NULL, `playlist_creator_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `track_number` INTEGER NOT NULL, `year` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `album_name` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `composer` TEXT, `album_artist` TEXT, `genreName` TEXT, `timePlayed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lrc` INTEGER, PRIMARY KEY(`data`))");
        // OutMediaEntity is also keyed on data, and only composer and album_artist are nullable.
        // It uses the names time_played and play_count, where SongEntity uses timePlayed and
        // playCount.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OutMediaEntity` (`data` TEXT NOT NULL, `title` TEXT NOT NULL, `track_number` INTEGER NOT NULL, `year` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `album_name` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `composer` TEXT, `album_artist` TEXT, `time_played` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, PRIMARY KEY(`data`))");
        // CoverEntity is keyed on pinKey, and path is its one nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoverEntity` (`pinKey` TEXT NOT NULL, `path` TEXT, PRIMARY KEY(`pinKey`))");
        // VideoEntity is keyed on data, and every one of its columns is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoEntity` (`data` TEXT NOT NULL, `title` TEXT NOT NULL, `id` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, `resolution` TEXT NOT NULL, PRIMARY KEY(`data`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity_hash must equal the first string passed to RoomOpenHelper at the end
        // of this delegate. INSERT OR REPLACE on the same id overwrites the row rather than adding
        // a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b0b9280e4ae723f011910a5d739025b8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops run in the same order as the creates. Room calls this when it rebuilds the file
        // instead of migrating it, and then each registered callback receives
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `PlaylistEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PlaylistSong`");
        _db.execSQL("DROP TABLE IF EXISTS `SongEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `OutMediaEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CoverEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoEntity`");
        // The callback list is checked for null before looping, here and in onCreate and onOpen.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is set up on it before the
        // callbacks run, so an onOpen callback already sees a database with change tracking in
        // place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Nothing runs before a migration; after one, DBUtil removes FTS sync triggers from the
      // file.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked in the same way. The expected columns are built as
        // TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom) and
        // wrapped with empty foreign-key and index sets. The result is then compared with
        // TableInfo.read from the file, and the first table that differs ends the check with a
        // failure showing both forms.
        final HashMap<String, TableInfo.Column> _columnsPlaylistEntity = new HashMap<String, TableInfo.Column>(5);
        // A primaryKeyPosition of 1 makes playlist_id the only key column; the other columns use
        // 0, meaning they are not part of the key.
        _columnsPlaylistEntity.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistEntity.put("playlist_name", new TableInfo.Column("playlist_name", "TEXT", true, 0, null, 1));
        _columnsPlaylistEntity.put("playlist_des", new TableInfo.Column("playlist_des", "TEXT", true, 0, null, 1));
        _columnsPlaylistEntity.put("playlist_count", new TableInfo.Column("playlist_count", "INTEGER", true, 0, null, 1));
        _columnsPlaylistEntity.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistEntity = new TableInfo("PlaylistEntity", _columnsPlaylistEntity, _foreignKeysPlaylistEntity, _indicesPlaylistEntity);
        final TableInfo _existingPlaylistEntity = TableInfo.read(_db, "PlaylistEntity");
        // The whole TableInfo is compared, so a missing, extra or retyped column in the file all
        // count as a mismatch.
        if (! _infoPlaylistEntity.equals(_existingPlaylistEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlaylistEntity(better.musicplayer.db.PlaylistEntity).\n"
                  + " Expected:\n" + _infoPlaylistEntity + "\n"
                  + " Found:\n" + _existingPlaylistEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistSong = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaylistSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistSong.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        _columnsPlaylistSong.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistSong = new TableInfo("PlaylistSong", _columnsPlaylistSong, _foreignKeysPlaylistSong, _indicesPlaylistSong);
        final TableInfo _existingPlaylistSong = TableInfo.read(_db, "PlaylistSong");
        if (! _infoPlaylistSong.equals(_existingPlaylistSong)) {
          return new RoomOpenHelper.ValidationResult(false, "PlaylistSong(better.musicplayer.db.PlaylistSong).\n"
                  + " Expected:\n" + _infoPlaylistSong + "\n"
                  + " Found:\n" + _existingPlaylistSong);
        }
        // SongEntity has twenty columns, and every one of them from CREATE TABLE must appear here
        // with the same type and nullability.
        final HashMap<String, TableInfo.Column> _columnsSongEntity = new HashMap<String, TableInfo.Column>(20);
        _columnsSongEntity.put("data", new TableInfo.Column("data", "TEXT", true, 1, null, 1));
        _columnsSongEntity.put("song_key", new TableInfo.Column("song_key", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("playlist_creator_id", new TableInfo.Column("playlist_creator_id", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsSongEntity.put("track_number", new TableInfo.Column("track_number", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("album_name", new TableInfo.Column("album_name", "TEXT", true, 0, null, 1));
        _columnsSongEntity.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0, null, 1));
        // notNull false on composer, album_artist, genreName and lrc mirrors the absence of NOT
        // NULL on those four columns in createAllTables.
        _columnsSongEntity.put("composer", new TableInfo.Column("composer", "TEXT", false, 0, null, 1));
        _columnsSongEntity.put("album_artist", new TableInfo.Column("album_artist", "TEXT", false, 0, null, 1));
        _columnsSongEntity.put("genreName", new TableInfo.Column("genreName", "TEXT", false, 0, null, 1));
        _columnsSongEntity.put("timePlayed", new TableInfo.Column("timePlayed", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("playCount", new TableInfo.Column("playCount", "INTEGER", true, 0, null, 1));
        _columnsSongEntity.put("lrc", new TableInfo.Column("lrc", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongEntity = new TableInfo("SongEntity", _columnsSongEntity, _foreignKeysSongEntity, _indicesSongEntity);
        final TableInfo _existingSongEntity = TableInfo.read(_db, "SongEntity");
        if (! _infoSongEntity.equals(_existingSongEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SongEntity(better.musicplayer.db.SongEntity).\n"
                  + " Expected:\n" + _infoSongEntity + "\n"
                  + " Found:\n" + _existingSongEntity);
        }
        // OutMediaEntity has fifteen columns, checked against its CREATE statement in the same
        // way.
        final HashMap<String, TableInfo.Column> _columnsOutMediaEntity = new HashMap<String, TableInfo.Column>(15);
        _columnsOutMediaEntity.put("data", new TableInfo.Column("data", "TEXT", true, 1, null, 1));
        _columnsOutMediaEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsOutMediaEntity.put("track_number", new TableInfo.Column("track_number", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("album_name", new TableInfo.Column("album_name", "TEXT", true, 0, null, 1));
        _columnsOutMediaEntity.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0, null, 1));
        _columnsOutMediaEntity.put("composer", new TableInfo.Column("composer", "TEXT", false, 0, null, 1));
        _columnsOutMediaEntity.put("album_artist", new TableInfo.Column("album_artist", "TEXT", false, 0, null, 1));
        // time_played and play_count must keep these snake_case names both here and in the CREATE
        // statement, because SongEntity's timePlayed and playCount are separate columns of another
        // table.
        _columnsOutMediaEntity.put("time_played", new TableInfo.Column("time_played", "INTEGER", true, 0, null, 1));
        _columnsOutMediaEntity.put("play_count", new TableInfo.Column("play_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOutMediaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOutMediaEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOutMediaEntity = new TableInfo("OutMediaEntity", _columnsOutMediaEntity, _foreignKeysOutMediaEntity, _indicesOutMediaEntity);
        final TableInfo _existingOutMediaEntity = TableInfo.read(_db, "OutMediaEntity");
        if (! _infoOutMediaEntity.equals(_existingOutMediaEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "OutMediaEntity(better.musicplayer.db.OutMediaEntity).\n"
                  + " Expected:\n" + _infoOutMediaEntity + "\n"
                  + " Found:\n" + _existingOutMediaEntity);
        }
        // CoverEntity: pinKey is the not-null key at position 1, and path is nullable.
        final HashMap<String, TableInfo.Column> _columnsCoverEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsCoverEntity.put("pinKey", new TableInfo.Column("pinKey", "TEXT", true, 1, null, 1));
        _columnsCoverEntity.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoverEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCoverEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCoverEntity = new TableInfo("CoverEntity", _columnsCoverEntity, _foreignKeysCoverEntity, _indicesCoverEntity);
        final TableInfo _existingCoverEntity = TableInfo.read(_db, "CoverEntity");
        if (! _infoCoverEntity.equals(_existingCoverEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CoverEntity(better.musicplayer.db.CoverEntity).\n"
                  + " Expected:\n" + _infoCoverEntity + "\n"
                  + " Found:\n" + _existingCoverEntity);
        }
        // VideoEntity passes notNull true for all eight of its columns, matching its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsVideoEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsVideoEntity.put("data", new TableInfo.Column("data", "TEXT", true, 1, null, 1));
        _columnsVideoEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsVideoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsVideoEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideoEntity.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsVideoEntity.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", true, 0, null, 1));
        _columnsVideoEntity.put("timePlayed", new TableInfo.Column("timePlayed", "INTEGER", true, 0, null, 1));
        _columnsVideoEntity.put("resolution", new TableInfo.Column("resolution", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoEntity = new TableInfo("VideoEntity", _columnsVideoEntity, _foreignKeysVideoEntity, _indicesVideoEntity);
        final TableInfo _existingVideoEntity = TableInfo.read(_db, "VideoEntity");
        if (! _infoVideoEntity.equals(_existingVideoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoEntity(better.musicplayer.db.VideoEntity).\n"
                  + " Expected:\n" + _infoVideoEntity + "\n"
                  + " Found:\n" + _existingVideoEntity);
        }
        // This point is reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b0b9280e4ae723f011910a5d739025b8", "34c07339fe9a965e89c892f76c22a468");
    // The SQLite helper receives the configured database name and the RoomOpenHelper as its
    // callback, so opening through it triggers the delegate hooks above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the configuration, so this method only wires the callback into
    // whatever SQLite implementation the builder chose.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction, then reclaims the file's space once no transaction is
   * open.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back
      // all six deletes, yet the finally block still runs the checkpoint and the VACUUM.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PlaylistEntity`");
      _db.execSQL("DELETE FROM `PlaylistSong`");
      _db.execSQL("DELETE FROM `SongEntity`");
      _db.execSQL("DELETE FROM `OutMediaEntity`");
      _db.execSQL("DELETE FROM `CoverEntity`");
      _db.execSQL("DELETE FROM `VideoEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main file before VACUUM
      // rebuilds it. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, and the required-spec set below is empty to match.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface maps to the converter classes its implementation reports, giving five
    // entries; LocalSongDao is paired with SongDao, the class that getOutMediaDao builds.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CoverDao2.class, CoverDao2Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CoverDao.class, CoverDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LocalSongDao.class, SongDao.getRequiredConverters());
    return _typeConvertersMap;
  }
}
