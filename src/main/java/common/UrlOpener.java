package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web link. Both return false when nothing on the device can open it.
 */
public class UrlOpener {
    /** In any app that handles the link, usually the browser. */
    public static boolean openUrl(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** In the Play Store app only, for store links; false without that app. */
    public static boolean tryOpenUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
