/*
 * Reads all images with a size above zero from MediaStore and groups them by bucket into Album2
 * objects. It returns a combined album holding every path, then the album named "camera" if there
 * is one, then the rest sorted by name ignoring case. Paths inside each album keep the query's
 * order, newest modified first. The singleton also keeps a separate albums list, which getAlbums
 * returns.
 */
package better.musicplayer.selectPhoto;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import musicplayer.mp3player.musicapp.R;

import o4.Album2;

import o4.DateFormatter;

public class GalleryAlbumLoader {

    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread can
     * see a partly built instance.
     */
    private volatile static GalleryAlbumLoader instance;

    public static GalleryAlbumLoader getInstance() {
        if (instance == null) {
            synchronized (GalleryAlbumLoader.class) {
                if (instance == null) {
                    instance = new GalleryAlbumLoader();
                }
            }
        }
        return instance;
    }

    private ArrayList<Album2> albums = new ArrayList<>();
    private GalleryAlbumLoader() {

    }
    /**
     * Sorts in place and returns the same list. Albums that are null or have a null name go first
     * and compare equal to each other. Uppercasing both names puts "apple" before "Banana"; a
     * plain compareTo would put 'B' before 'a'.
     */
    private ArrayList<Album2> sortAlbums(ArrayList<Album2> albums) {
        Collections.sort(albums, new Comparator<Album2>() {
            @Override
            public int compare(Album2 o1, Album2 o2) {
                if (o1 == null || o1.getName() == null) {
                    return (o2 == null || o2.getName() == null) ? 0 : -1;
                }
                if (o2 == null || o2.getName() == null) {
                    return 1;
                }
                return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
            }
        });

        return albums;
    }

    /**
     * Returns the live list, not a copy, so callers share it with the loader.
     */
    public ArrayList<Album2> getAlbums() {
        new StringBuilder().append("getGalleryAlbums ").append(albums.size());
        synchronized (GalleryAlbumLoader.class) {
            return albums;
        }
    }


    /**
     * Runs a blocking ContentResolver query, which is why the fragment calls it from a background
     * thread. The combined album is added at the end, so it is present even if the query fails or
     * finds nothing.
     */
    ArrayList<Album2> queryAlbums(Context context) {

        Album2 recentAlbum = new Album2(Integer.MAX_VALUE, context.getString(R.string.recent));

        // Keyed by bucket id, so each bucket gets exactly one Album2, however many rows it has.
        LongSparseArray<Album2> albums = new LongSparseArray<>();
        final String[] ALBUM_PROJECTION = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
        };

        Cursor cursor = null;

        try {
            // Selects rows whose media type is image and whose size is above 0, binding the type
            // through "?". Rows are ordered by DATE_MODIFIED, newest first.
            cursor = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    ALBUM_PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE
                            + "=?"
                            + " AND " + MediaStore.MediaColumns.SIZE + ">0",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));

                    // The first row seen for a bucket creates its album, and the album's date
                    // comes from that row's DATE_TAKEN. Given the descending order, that is the
                    // bucket's most recently modified image.
                    Album2 album = albums.get(bucketId);
                    if (album == null) {
                        album = new Album2(bucketId, name);
                        album.setDate(DateFormatter.format(new Date(dateTaken)));
                        album.getPaths().add(path);
                        albums.put(bucketId, album);
                    } else {
                        album.getPaths().add(path);
                    }
                    recentAlbum.getPaths().add(path);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is printed, and the rows already read are kept; finally closes the
            // cursor in every case.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<Album2> result = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            result.add(albums.valueAt(i));
        }


        // If sorting throws, the result keeps the LongSparseArray order, which is ascending bucket
        // id.
        try{
            result = sortAlbums(result);
        } catch (Exception e) {

        }

        Album2 album = null;
        // Matches "camera" in any case. If several buckets match, the last one in sorted order is
        // moved.
        for (Album2 folder : result){
            String name = folder.getName();
            if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("camera")) {
                album = folder;
            }
        }

        if (album != null) {
            result.remove(album);
            result.add(0, album);
        }

        // Inserted last at index 0, so it ends up ahead of Camera: [A, Camera, B] becomes [Camera,
        // A, B], then [Recent, Camera, A, B].
        result.add(0, recentAlbum);

        return result;

    }


}
