/*
 * Maps files to MediaStore songs by their canonical paths and offers small file and text helpers.
 * Paths from toPathArray feed both an IN selection on the DATA column and the SongCursor wrapper,
 * and getSongsForFiles reads Song objects from that wrapped cursor through RealSongRepository.
 */
package better.musicplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import better.musicplayer.model.Song;
import better.musicplayer.repository.RealSongRepository;
import better.musicplayer.repository.SongCursor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class SongFileUtils {

    /**
     * Needs N of at least 1: N=3 gives "?,?,?" with capacity 5, while N=0 would request a negative
     * capacity.
     */
    private static String buildPlaceholders(final int N) {
        final StringBuilder builder = new StringBuilder(N * 2 - 1);

        builder.append("?");
        for (int i = 1; i < N; i++) {
            builder.append(",").append("?");
        }

        return builder.toString();
    }

    @Nullable
    public static SongCursor createSongCursor(@NonNull final Context context, @Nullable final List<File> files) {

        String selection = null;
        String[] paths = null;
        if (files != null) {
            paths = toPathArray(files);
            // Only lists of 1 to 998 files get an IN clause; otherwise selection stays null,
            // makeSongCursor also receives null arguments, and SongCursor still gets every path.
            if (files.size() > 0 && files.size() < 999) {
                selection = MediaStore.Audio.AudioColumns.DATA + " IN ("
                        + buildPlaceholders(files.size()) + ")";
            }
        }

        final Cursor songCursor = new RealSongRepository(context).makeSongCursor(selection, selection == null ? null : paths);

        if (songCursor != null) {
            return new SongCursor(songCursor, paths, MediaStore.Audio.AudioColumns.DATA);
        }
        return null;
    }

    @NonNull
    public static List<Song> getSongsForFiles(@NonNull final Context context, @Nullable final List<File> files) {
        return new RealSongRepository(context).getSongs(createSongCursor(context, files));
    }

    @NonNull
    public static String readFileToString(@NonNull final File file) throws Exception {
        // The finally closes the stream even when reading throws.
        final FileInputStream fs = new FileInputStream(file);
        try {
            return readStream(fs);
        } finally {
            fs.close();
        }
    }

    /**
     * Joins lines with a newline and drops line terminators, so lines a and b followed by a final
     * newline come back as a, newline, b; bytes are decoded with the platform default charset.
     */
    @NonNull
    public static String readStream(@NonNull final InputStream is) throws Exception {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Falls back to the absolute path when canonical resolution throws IOException.
     */
    @NonNull
    public static String getCanonicalPathSafe(@NonNull final File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return file.getAbsolutePath();
        }
    }

    /**
     * Cuts at the last dot: "song.live.mp3" becomes "song.live", a name without a dot returns
     * unchanged, and null stays null.
     */
    public static String stripExtension(final String str) {
        if (str == null) return null;
        final int pos = str.lastIndexOf('.');
        if (pos == -1) return str;
        return str.substring(0, pos);
    }

    /**
     * Returns null for a null list, otherwise one canonical path per file, in the same order.
     */
    @Nullable
    private static String[] toPathArray(@Nullable final List<File> files) {
        String[] paths = null;
        if (files != null) {
            paths = new String[files.size()];
            for (int i = 0; i < files.size(); i++) {
                final File file = files.get(i);
                paths[i] = getCanonicalPathSafe(file);
            }
        }
        return paths;
    }
}
