/*
 * Turns a content, file or document Uri into a path string that other code can open as a file.
 * getPath is the entry point and chooses a strategy by Android version and Uri authority. It can
 * build the path from the document id, read the "_data" column through the content resolver, or
 * copy the content into an app-owned file and return that copy's path. Every route that finds no
 * path gives null.
 */
package better.musicplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriPathResolver {
    /**
     * Writes the Uri's bytes into the given file. A null stream leaves the file untouched, and any
     * exception is printed and swallowed, so callers learn the outcome only by checking the file.
     */
    private static void copyUriToFile(Context context, Uri uri, File file) {
        try (InputStream openInputStream = context.getContentResolver().openInputStream(uri)) {
            if (openInputStream == null) {
                return;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            copyStream(openInputStream, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 2048-byte chunks and returns the number of bytes written. Example: a 5,000-byte
     * input reads 2048, 2048 and then 904 bytes, giving 5,000. On an error the count so far is
     * returned. The finally block closes both buffered wrappers, which also closes the streams
     * passed in.
     */
    private static int copyStream(InputStream inputStream, OutputStream outputStream) {
        byte[] bArr = new byte[2048];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 2048);
        int i = 0;
        try {
            int read = bufferedInputStream.read(bArr, 0, 2048);
            while (read != -1) {
                bufferedOutputStream.write(bArr, 0, read);
                int i2 = read + i;
                read = bufferedInputStream.read(bArr, 0, 2048);
                i = i2;
            }
            bufferedOutputStream.flush();
            try {
                bufferedOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception e) {
            }
            return i;
        } catch (Exception e2) {
            return i;
        } finally {
            try {
                bufferedOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception e3) {
            }
        }
    }

    /**
     * Queries only the "_data" column with the given selection and returns its value from the
     * first row, or null when the cursor is null or empty. A missing column makes
     * getColumnIndexOrThrow throw; the cursor is then closed and the error rethrown.
     */
    private static String queryDataColumn(Context context, Uri uri, String str, String[] strArr) {
        Cursor cursor = null;
        String[] strArr2 = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, strArr2, str, strArr, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndexOrThrow(strArr2[0]));
                if (cursor != null) {
                    cursor.close();
                }
                return string;
            } else if (cursor != null) {
                cursor.close();
                return null;
            } else {
                return null;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * A null context or Uri gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Document ids are decoded only below API 29; from API 29 on, every Uri is copied into
            // the cache instead.
            if (Build.VERSION.SDK_INT < 29 && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // The id has the form volume:relative path. For example, "primary:Music/a.mp3"
                    // gives the external storage directory plus "/Music/a.mp3". Other volumes fall
                    // through to the scheme checks below.
                    String[] split = documentId.split(":");
                    String str = split[0];
                    if ("primary".equalsIgnoreCase(str)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    try {
                        // The document id is parsed as a long and appended to the public downloads
                        // Uri. A non-numeric id throws NumberFormatException, which is printed,
                        // and control falls through.
                        return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (isMediaDocument(uri)) {
                        // An id such as "audio:42" selects the audio media table and looks up the
                        // row whose _id is 42.
                        String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                        String str2 = split2[0];
                        return queryDataColumn(context, "image".equals(str2) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(str2) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(str2) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{split2[1]});
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 29) {
                return copyToCacheFile(context, uri);
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // Below API 29 this branch works as follows. For that photos authority, the last
                // path segment is returned as it is. From API 24, the data column is tried first,
                // then a copy into app storage. Older versions only query the data column.
                return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : Build.VERSION.SDK_INT >= 24 ? getPathFromContent(context, uri) : queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } else {
            // Before API 19 only the scheme handling in getDataPath applies.
            return getDataPath(context, uri);
        }
        return null;
    }

    private static String getFileNameFromPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        // 47 is the character '/'. For example, "/document/song.mp3" yields "song.mp3", and a path
        // without a slash yields null.
        int lastIndexOf = path.lastIndexOf(47);
        return lastIndexOf != -1 ? path.substring(lastIndexOf + 1) : null;
    }

    private static String getPathFromContent(Context context, Uri uri) {
        // A readable "_data" path is returned directly, and the copy below is made only when there
        // is none.
        String dataPath = getDataPath(context, uri);
        if (!TextUtils.isEmpty(dataPath)) {
            return dataPath;
        }
        File filesDir = context.getApplicationContext().getFilesDir();
        String fileNameFromPath = getFileNameFromPath(uri);
        if (TextUtils.isEmpty(fileNameFromPath)) {
            return null;
        }
        File file = new File(filesDir + File.separator + fileNameFromPath);
        // Deletes any file left by an earlier copy with the same name, so the exists() check below
        // reflects only this copy.
        file.delete();
        copyUriToFile(context, uri, file);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * A Uri with no scheme, or with the file scheme, is returned as its path. For content Uris the
     * "_data" column is read with getColumnIndex, so an absent column gives null instead of an
     * exception. Any other scheme gives null.
     */
    private static String getDataPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri.getPath();
        }
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        String[] strArr = new String[]{"_data"};
        Cursor query = context.getContentResolver().query(uri, strArr, null, null, null);
        if (query != null) {
            String string;
            if (query.moveToFirst()) {
                int columnIndex = query.getColumnIndex(strArr[0]);
                string = columnIndex > -1 ? query.getString(columnIndex) : null;
            } else {
                string = null;
            }
            query.close();
            return string;
        }
        return null;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // Copies a content URI into a fresh folder of the external cache dir, named by its display name
    private static String copyToCacheFile(Context context, Uri uri) {
        File file = null;
        // File Uris are returned as their own path, without copying.
        if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor query = contentResolver.query(uri, null, null, null, null);
            if (query != null && query.moveToFirst()) {
                String string = query.getString(query.getColumnIndex("_display_name"));
                try (InputStream openInputStream = contentResolver.openInputStream(uri)) {
                    // A folder named by the current time in milliseconds keeps two copies with the
                    // same display name from overwriting each other.
                    File file2 = new File(context.getExternalCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis());
                    if (!file2.exists()) {
                        file2.mkdir();
                    }
                    // getName() keeps only the last part of the display name, so "a/b.mp3" becomes
                    // "b.mp3".
                    File file3 = new File(file2.getPath(), new File(string).getName());
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file3)) {
                        // android.os.FileUtils.copy exists only from API 29, the level getPath
                        // checks before calling here.
                        android.os.FileUtils.copy(openInputStream, fileOutputStream);
                        // Set only after the copy finishes, so an IOException leaves the result
                        // null.
                        file = file3;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (query != null) {
                query.close();
            }
        }
        return file == null ? null : file.getAbsolutePath();
    }
}
