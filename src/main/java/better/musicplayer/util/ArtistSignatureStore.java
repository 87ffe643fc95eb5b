/*
 * Keeps one millisecond timestamp per string key in a private SharedPreferences file and wraps it
 * in a Glide ObjectKey. Calling updateTimestamp changes the signature returned for that key, so
 * Glide treats images cached under the old signature as different. A single shared instance is
 * created lazily from the application context.
 */
package better.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.signature.ObjectKey;

public class ArtistSignatureStore {

    private static ArtistSignatureStore instance;
    private final SharedPreferences prefs;

    private ArtistSignatureStore(Context context) {
        prefs = context.getSharedPreferences("artist_signatures", Context.MODE_PRIVATE); // 首先在这里获取 SharedPreferences 实例
    }

    public static ArtistSignatureStore getInstance(Context context) {
        if (instance == null) {
            instance = new ArtistSignatureStore(context.getApplicationContext());
        }
        return instance;
    }


    public ObjectKey getSignature(String key) {
        // 获取时间戳并构造 Signature 对象
        long timestamp = getTimestamp(key);
        return new ObjectKey(String.valueOf(timestamp));
    }

    public long getTimestamp(String key) {
        // Keys that were never updated read as 0, which gives the signature "0".
        return prefs.getLong(key, 0L);
    }

    public void updateTimestamp(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
