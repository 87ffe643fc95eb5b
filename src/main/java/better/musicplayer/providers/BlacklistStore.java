package better.musicplayer.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import better.musicplayer.model.Song;

/**
 * The hidden folders and songs: paths the library leaves out. A folder is kept with a trailing
 * separator, a song as its file path. The alarm, notification and ringtone folders are hidden from
 * the start.
 */
public class BlacklistStore {
    private static final String PREFS = "blacklist";
    private static final String KEY_PATHS = "paths";
    private static BlacklistStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private BlacklistStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_PATHS)) {
            final Set<String> defaults = new HashSet<>();
            defaults.add(toPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), true));
            defaults.add(toPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), true));
            defaults.add(toPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), true));
            preferences.edit().putStringSet(KEY_PATHS, defaults).apply();
        }
    }

    public static synchronized BlacklistStore getInstance(Context context) {
        // One store per application; a new application (as each test makes) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BlacklistStore(context.getApplicationContext());
        }
        return instance;
    }

    private static String toPath(File file, boolean folder) {
        return file.getAbsolutePath() + (folder ? File.separator : "");
    }

    /**
     * Every hidden path, sorted.
     */
    public synchronized List<String> getPaths() {
        final List<String> paths = new ArrayList<>(preferences.getStringSet(KEY_PATHS, new HashSet<String>()));
        Collections.sort(paths);
        return paths;
    }

    private synchronized void update(List<String> add, List<String> remove) {
        final Set<String> paths = new HashSet<>(preferences.getStringSet(KEY_PATHS, new HashSet<String>()));
        paths.addAll(add);
        paths.removeAll(remove);
        preferences.edit().putStringSet(KEY_PATHS, paths).apply();
    }

    /**
     * Hides a folder, or a single song when the file is not a folder.
     */
    public void add(File file) {
        update(Collections.singletonList(toPath(file, file.isDirectory())), Collections.<String>emptyList());
    }

    public void addPath(File file) {
        add(file);
    }

    public void addSongs(List<Song> songs) {
        update(songPaths(songs), Collections.<String>emptyList());
    }

    /**
     * Shows the folder or song again, in either of its two forms.
     */
    public void remove(File file) {
        final List<String> forms = new ArrayList<>();
        forms.add(toPath(file, false));
        forms.add(toPath(file, true));
        update(Collections.<String>emptyList(), forms);
    }

    public void removeSongs(List<Song> songs) {
        update(Collections.<String>emptyList(), songPaths(songs));
    }

    private static List<String> songPaths(List<Song> songs) {
        final List<String> paths = new ArrayList<>();
        for (Song song : songs) {
            paths.add(song.getData());
        }
        return paths;
    }
}
