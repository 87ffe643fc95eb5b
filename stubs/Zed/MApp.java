package Zed;

import android.app.Activity;

/**
 * Stand-in for an outside SDK that no registry serves: the main screen hands it itself on every
 * start (MApp.get(activity)), and nothing else of it is called. It does nothing.
 */
public final class MApp {
    private MApp() {
    }

    public static void get(Activity activity) {
    }
}
