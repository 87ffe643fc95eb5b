package better.musicplayer.util;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import better.musicplayer.MainApplication;

/** The device's form and the window's system bars. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean isTablet() {
        return UiUtils.isTablet(MainApplication.getContext());
    }

    public static boolean isLandscape() {
        return MainApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Lets the screen's own background show through the navigation bar. */
    public static void setTransparentNavigation(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
