/*
 * Reports whether this app's 4x1 widget provider is listed among the installed widget providers,
 * and asks the app's widget providers to refresh. The check needs Android O or later with pin
 * requests supported; otherwise it returns false. The update goes out as an APPWIDGET_UPDATE
 * broadcast limited to the app's own package.
 */
package better.musicplayer.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import better.musicplayer.MainApplication;

import java.util.List;

public class AppWidgetHelper {
    public static boolean isWidgetInstalled(Context context) {
        // A null context or an Android version below O (API 26) goes straight to false.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                List<AppWidgetProviderInfo> providers = appWidgetManager.getInstalledProviders();
                if (providers != null && providers.size() > 0) {
                    for (AppWidgetProviderInfo info : providers) {
                        // Matches on the fully qualified class name, so only
                        // MusicWidgetProvider13_4x1 counts, whichever provider entry carries it.
                        if (MusicWidgetProvider13_4x1.class.getName().equals(info.provider.getClassName())) {
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when pin requests are unsupported, even if the provider itself is
        // installed.
        return false;
    }

    public static void sendWidgetUpdate() {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Uses the application context, so this can be called without an Activity. The package
        // makes the broadcast reach every widget provider in the manifest.
        updateIntent.setPackage(MainApplication.Companion.getContext().getPackageName());
        MainApplication.Companion.getContext().sendBroadcast(updateIntent);
    }
}
