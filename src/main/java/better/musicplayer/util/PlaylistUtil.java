/*
 * Checks whether a song belongs to a MediaStore playlist, and writes playlists to files through
 * PlaylistFileWriter. The file goes either into a Playlists folder at the external storage root or
 * to a directory and file name the caller gives.
 */
package better.musicplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import better.musicplayer.db.PlaylistWithSongs;
import better.musicplayer.helper.PlaylistFileWriter;

import java.io.File;
import java.io.IOException;

public class PlaylistUtil {

    public static boolean isSongInPlaylist(Context context, long playlistId, long songId) {
        boolean exists = false;
        // A playlistId of -1 means no playlist, so the query is skipped and the method returns
        // false.
        if (playlistId != -1L) {
            try {
                // The query reads the playlist's members table for rows whose audio_id equals
                // songId, and any matching row counts as membership.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                        new String[]{"audio_id"},
                        "audio_id=?",
                        new String[]{String.valueOf(songId)},
                        null
                );

                if (cursor != null) {
                    int count = cursor.getCount();
                    cursor.close();

                    if (count > 0) {
                        exists = true;
                    }
                }
            } catch (SecurityException ignored) {
            }
        }

        return exists;
    }

    public static File exportPlaylistToDefaultDir(PlaylistWithSongs playlist) throws IOException {
        File defaultDirectory = new File(Environment.getExternalStorageDirectory(), "Playlists");

        return PlaylistFileWriter.write(defaultDirectory, playlist);
    }

    public static File exportPlaylistTo(File directory, String fileName, PlaylistWithSongs playlist) throws IOException {
        // The directory and file name are joined into one File, which is then passed to the
        // writer.
        File file = new File(directory, fileName);
        return PlaylistFileWriter.write(file, playlist);
    }
}
