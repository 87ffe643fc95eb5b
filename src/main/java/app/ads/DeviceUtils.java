/*
 * Device and network helpers for the ad code: an MD5 hex digest, dp-to-pixel conversion, a
 * connectivity check with a forceOnline override, the Android ID, and checks for Firebase Test
 * Lab, monkey runs and test harnesses. The connectivity check keeps a ConnectivityManager cached
 * in a static field.
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mediation.ad.adapter.MediationAdLoader;

public class DeviceUtils {
    public static boolean forceOnline = false;

    static ConnectivityManager connectivityManager;

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(s.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // OR-ing with 0x100 always gives three hex digits, and taking the last two keeps
                // the leading zero, e.g. byte 0x0A becomes "10a", then "0a".
                stringBuffer.append(Integer.toHexString((messageDigest[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e1) {
            return null;
        }
    }
    public static float dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.density * dp;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // Once the manager is cached, the context argument is ignored; a null context with nothing
        // cached returns null, which isNetworkAvailable reports as offline.
        if (connectivityManager != null)
            return connectivityManager.getActiveNetworkInfo();
        Context appContext = context != null ? context.getApplicationContext() : null;

        if (appContext != null) {
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
                return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static boolean isNetworkAvailable(Context context) {
        // forceOnline skips the real check completely.
        if (forceOnline)
            return true;
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isFirebaseTestLab() {
        // Reads a system setting through the current activity and is true only if it equals "true"
        // exactly.
        return "true".equals(Settings.System.getString(MediationAdLoader.currentActivity().getContentResolver(), "firebase.test.lab"));
    }

    public static boolean isUserAMonkey() {
        return ActivityManager.isUserAMonkey();
    }

    public static boolean isRunningInTestHarness() {
        return ActivityManager.isRunningInTestHarness();
    }

}
