/*
 * Keeps a process-wide connected flag up to date from ConnectivityManager network callbacks, once
 * an instance is registered.
 */
package better.musicplayer.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public static final String TAG = NetworkMonitor.class.getSimpleName();
    /**
     * The field is static and volatile, so a read from any thread sees the latest value written by
     * a callback. It starts as false until onAvailable runs.
     */
    public static volatile boolean connected;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        connected = true;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.e(TAG, "onLost: 网络已断开");
        // Losing any network clears the flag, whatever other networks remain.
        connected = false;
    }
}
