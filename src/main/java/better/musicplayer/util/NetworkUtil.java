/*
 * Answers connectivity questions from the active network's NetworkInfo. isNetworkAvailable first
 * trusts the NetworkMonitor flag and queries the system only when that flag is false.
 */
package better.musicplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context fails at once with this message, while a missing ConnectivityManager
        // gives null info instead.
        Objects.requireNonNull(context, "context must not be null");
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        // The network type is returned only for a connected network; otherwise the method returns
        // 0.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return activeNetworkInfo.getType();
        }
        return 0;
    }

    /**
     * 判断是否有网络连接
     * @param context 上下文
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        // A true flag skips the system query. A false flag may only mean that no callback has
        // arrived yet, so the active network is checked.
        if (NetworkMonitor.connected) {
            return true;
        } else {
            return isNetworkConnected(context);
        }
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
