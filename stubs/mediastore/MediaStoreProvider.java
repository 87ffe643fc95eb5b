/*
 * Differs from the device's media store in how it keeps its rows: each query rescans the folder
 * and, when any file's path, change time or size differs, rebuilds every table, and the ids of
 * files, albums, artists, genres, playlists and buckets all come from one counter.
 */
package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.content.ContentResolver;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the device's media store (the "media" content provider), which the Android host of
 * the tests does not have. It indexes the audio, video, image and .m3u files of one folder (the
 * system property "mediastore.folder", else the shared storage the public Music, Movies, Pictures and
 * Download folders are in) into an in-memory SQLite
 * database with the media store's columns, reading the tags with jaudiotagger, and answers the
 * queries of the library's repositories: audio, video, genres and their members, playlists and
 * their members, and of the photo pickers: the images in the files table, with their projections,
 * selections, sort orders and limits. The folder is indexed again
 * whenever its files change. It answers the system's delete request (MediaStore.createDeleteRequest)
 * as the device does, and deletes the asked files once the user's consent, which the test host gives,
 * comes in. Not part of the program: tests (and the start) register it.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String FOLDER_PROPERTY = "mediastore.folder";
    /** The method of MediaStore.createDeleteRequest's call, and the action of the consent screen it opens. */
    public static final String DELETE_REQUEST = "create_delete_request";

    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "flac", "ogg", "aac", "wma", "opus", "aif", "aiff");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi", "mov");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");

    private SQLiteDatabase db;
    private String indexedState;
    private final HashMap<String, Long> ids = new HashMap<>();
    private final List<Uri> pendingDeletes = new ArrayList<>();

    @Override
    public boolean onCreate() {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT,"
                + " track INTEGER, year INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " album_id INTEGER, album TEXT, album_key TEXT, artist_id INTEGER, artist TEXT, artist_key TEXT,"
                + " composer TEXT, album_artist TEXT, genre TEXT, is_music INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, duration INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, resolution TEXT, mime_type TEXT)");
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER,"
                + " width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE genre_map (genre_id INTEGER, audio_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, _data TEXT, name TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW genre_members AS SELECT a.*, a._id AS audio_id, g.genre_id AS genre_id"
                + " FROM genre_map g JOIN audio a ON a._id = g.audio_id");
        db.execSQL("CREATE VIEW playlist_members AS SELECT a.*, a._id AS audio_id, m.playlist_id AS playlist_id,"
                + " m.play_order AS play_order FROM playlist_map m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    static File folder() {
        final String folder = System.getProperty(FOLDER_PROPERTY);
        return folder != null ? new File(folder)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
    }

    /**
     * content://media/VOLUME/audio/media[/ID], .../video/media, .../audio/genres[/ID/members],
     * .../audio/playlists[/ID/members], .../file and .../images/media[/ID] (the images).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return queryTable(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    /** The SQL arguments of a query, with its limit ("60 offset 0"), as the device's media store takes them. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        if (queryArgs == null) queryArgs = Bundle.EMPTY;
        // Only the SQL keys are read; the cancellation signal and the structured keys such as
        // QUERY_ARG_LIMIT and QUERY_ARG_OFFSET, which the device's media store also honours, are
        // ignored.
        return queryTable(uri, projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    private synchronized Cursor queryTable(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        index();
        final List<String> path = uri.getPathSegments();
        final String kind = path.size() > 2 ? path.get(1) + "/" + path.get(2) : path.size() == 2 ? path.get(1) : "";
        String table;
        String where = null;
        final ArrayList<String> args = new ArrayList<>();
        switch (kind) {
            case "file":
            case "images/media":
                table = "files";
                break;
            case "audio/media":
                table = "audio";
                break;
            case "video/media":
                table = "video";
                break;
            case "audio/genres":
                table = path.size() > 4 ? "genre_members" : "genres";
                where = path.size() > 4 ? "genre_id = ?" : null;
                break;
            case "audio/playlists":
                table = path.size() > 4 ? "playlist_members" : "playlists";
                where = path.size() > 4 ? "playlist_id = ?" : null;
                break;
            default:
                throw new IllegalArgumentException("Unknown media URI " + uri);
        }
        if (where == null && path.size() > 3) {
            where = "_id = ?";
        }
        if (where != null) {
            args.add(path.get(3));
        }
        if (selection != null && !selection.isEmpty()) {
            where = (where == null ? "" : where + " AND ") + "(" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return db.query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder, limit);
    }

    /**
     * Deletes the files of the matching audio or video rows, as the device's media store does.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike the device's media store, which drops the rows along with the files, this deletes
        // only the files; their rows vanish at the next query, whose rescan sees that the folder
        // changed.
        int deleted = 0;
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).delete()) {
                    deleted++;
                }
            }
        }
        return deleted;
    }

    /**
     * The system's delete request: the asked uris stay pending, and the result holds the intent of the
     * system's consent screen, which the program launches.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!DELETE_REQUEST.equals(method)) return super.call(method, arg, extras);
        final ClipData uris = extras.getParcelable("clip_data");
        // A new request replaces any still pending, so only the latest one's uris can be deleted;
        // on the device each returned intent carries its own uris.
        pendingDeletes.clear();
        for (int i = 0; i < uris.getItemCount(); i++) pendingDeletes.add(uris.getItemAt(i).getUri());
        final Bundle result = new Bundle();
        // The intent names only the action, and no system screen answers it: the consent comes
        // through answerDeleteRequest.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(DELETE_REQUEST), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user's answer to the pending delete request: with consent, its rows and their files are deleted. */
    public synchronized void answerDeleteRequest(boolean consent) {
        if (consent) for (Uri uri : pendingDeletes) delete(uri, null, null);
        pendingDeletes.clear();
    }

    /** The file of a row, such as content://media/external/images/media/ID, opened in the given mode. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts throw here, where the device's media store adds the row.
        throw new UnsupportedOperationException("The media store stand-in only indexes files: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw too, where the device changes the matching rows.
        throw new UnsupportedOperationException("The media store stand-in only indexes files: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every type is null here, where the device's media store gives the MIME type of a media
        // uri.
        return null;
    }

    private static void listFiles(File dir, List<File> files) {
        final File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static String extension(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String baseName(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * One id per path, kept for as long as the provider lives, so a file keeps its id across
     * indexings.
     */
    private long idOf(String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }

    private void index() {
        final List<File> files = new ArrayList<>();
        listFiles(folder(), files);
        final StringBuilder state = new StringBuilder();
        for (File file : files) {
            state.append(file.getPath()).append(':').append(file.lastModified()).append(':').append(file.length()).append('\n');
        }
        if (state.toString().equals(indexedState)) return;
        indexedState = state.toString();
        for (String table : new String[]{"audio", "video", "files", "genres", "genre_map", "playlists", "playlist_map"}) {
            db.delete(table, null, null);
        }
        final HashMap<String, Long> audioIds = new HashMap<>();
        final List<File> playlists = new ArrayList<>();
        for (File file : files) {
            final String ext = extension(file);
            if (AUDIO.contains(ext)) {
                indexAudio(file, audioIds);
            } else if (VIDEO.contains(ext)) {
                indexVideo(file);
            } else if (IMAGE.contains(ext)) {
                indexImage(file);
            } else if (ext.equals("m3u") || ext.equals("m3u8")) {
                playlists.add(file);
            }
        }
        for (File file : playlists) {
            indexPlaylist(file, audioIds);
        }
    }

    private static String tag(Tag tag, FieldKey key) {
        if (tag == null) return null;
        final String value = tag.getFirst(key);
        return value == null || value.isEmpty() ? null : value;
    }

    private static int leadingNumber(String value) {
        if (value == null) return 0;
        final String digits = value.trim().replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private void indexAudio(File file, HashMap<String, Long> audioIds) {
        Tag tag = null;
        long duration = 0;
        try {
            final AudioFile audioFile = AudioFileIO.read(file);
            tag = audioFile.getTag();
            duration = Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            // An unreadable file is indexed from its name alone, as the device does.
        }
        final String title = tag(tag, FieldKey.TITLE) != null ? tag(tag, FieldKey.TITLE) : baseName(file);
        final String artist = tag(tag, FieldKey.ARTIST) != null ? tag(tag, FieldKey.ARTIST) : "<unknown>";
        final String album = tag(tag, FieldKey.ALBUM) != null ? tag(tag, FieldKey.ALBUM) : file.getParentFile().getName();
        final long id = idOf(file.getPath());
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("title", title);
        values.put("title_key", title.toLowerCase(Locale.ROOT));
        values.put("track", leadingNumber(tag(tag, FieldKey.TRACK)));
        values.put("year", leadingNumber(tag(tag, FieldKey.YEAR)));
        values.put("duration", duration);
        // Here date_added is the file's change time in seconds, where the device records when the
        // row was added.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("_size", file.length());
        values.put("album_id", idOf("album:" + album + ":" + file.getParent()));
        values.put("album", album);
        values.put("album_key", album.toLowerCase(Locale.ROOT));
        values.put("artist_id", idOf("artist:" + artist));
        values.put("artist", artist);
        values.put("artist_key", artist.toLowerCase(Locale.ROOT));
        values.put("composer", tag(tag, FieldKey.COMPOSER));
        values.put("album_artist", tag(tag, FieldKey.ALBUM_ARTIST));
        values.put("genre", tag(tag, FieldKey.GENRE));
        // Every audio file is marked as music, where the device leaves out, by folder, files such
        // as ringtones and alarms.
        values.put("is_music", 1);
        values.put("mime_type", "audio/" + extension(file));
        db.insert("audio", null, values);
        audioIds.put(file.getPath(), id);
        final String genre = tag(tag, FieldKey.GENRE);
        if (genre != null) {
            final long genreId = idOf("genre:" + genre);
            final ContentValues genreValues = new ContentValues();
            genreValues.put("_id", genreId);
            genreValues.put("name", genre);
            db.insertWithOnConflict("genres", null, genreValues, SQLiteDatabase.CONFLICT_IGNORE);
            final ContentValues member = new ContentValues();
            member.put("genre_id", genreId);
            member.put("audio_id", id);
            db.insert("genre_map", null, member);
        }
    }

    private void indexVideo(File file) {
        long duration = 0;
        try {
            duration = Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            // Without a readable header the duration stays unknown (0).
        }
        final ContentValues values = new ContentValues();
        values.put("_id", idOf(file.getPath()));
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("title", baseName(file));
        values.put("duration", duration);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", "video/" + extension(file));
        // The resolution column stays null for every video, where the device fills it in.
        db.insert("video", null, values);
    }

    /** An image in the files table (media type 1), in the bucket of its folder. */
    private void indexImage(File file) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            // An unreadable image is listed without its size, as the device does.
        }
        final String ext = extension(file);
        final ContentValues values = new ContentValues();
        values.put("_id", idOf(file.getPath()));
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        values.put("media_type", 1);
        values.put("width", bounds.outWidth);
        values.put("height", bounds.outHeight);
        values.put("duration", 0);
        values.put("_size", file.length());
        values.put("bucket_id", idOf("bucket:" + file.getParent()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        db.insert("files", null, values);
    }

    /**
     * Each line that is no comment names a song, by absolute path or relative to the playlist's
     * folder; songs that are not indexed are skipped.
     */
    private void indexPlaylist(File file, HashMap<String, Long> audioIds) {
        final long id = idOf(file.getPath());
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", file.getPath());
        values.put("name", baseName(file));
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        db.insert("playlists", null, values);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            int order = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                final File song = new File(line).isAbsolute() ? new File(line) : new File(file.getParentFile(), line);
                final Long audioId = audioIds.get(song.getPath());
                if (audioId == null) continue;
                final ContentValues member = new ContentValues();
                member.put("playlist_id", id);
                member.put("audio_id", audioId);
                member.put("play_order", order++);
                db.insert("playlist_map", null, member);
            }
        } catch (Exception e) {
            // An unreadable playlist is listed without songs.
        }
    }
}
