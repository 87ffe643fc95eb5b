/*
 * Declares the app's Room database as five abstract DAO getters, which BetterDatabase_Impl fills
 * in, plus a static build method that opens the playlist.db file.
 */
package better.musicplayer.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.song.convert.CoverDao;
import app.song.convert.CoverDao2;
import app.song.convert.LocalSongDao;
import app.song.convert.PlaylistDao;
import app.song.convert.VideoDao;

public abstract class BetterDatabase extends RoomDatabase {
    public abstract PlaylistDao getPlaylistDao();

    /**
     * The getter named getSongDao hands out a CoverDao, and getCoverDao hands out a CoverDao2, as
     * the implementing class builds them.
     */
    public abstract CoverDao getSongDao();

    public abstract LocalSongDao getOutMediaDao();

    public abstract CoverDao2 getCoverDao();


    public abstract VideoDao getVideoDao();

    /**
     * The app's one database file, as the Koin module provides it.
     */
    public static BetterDatabase build(Context context) {
        // Room finds BetterDatabase_Impl from this class, and each call returns a new instance
        // over the same file; no migrations or callbacks are added here.
        return Room.databaseBuilder(context, BetterDatabase.class, "playlist.db").build();
    }
}
