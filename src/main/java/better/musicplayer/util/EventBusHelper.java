package better.musicplayer.util;

import android.app.Activity;

public class EventBusHelper {
    /**
     * Whether a prompt may open over the activity now: it is still alive and no other dialog of
     * DialogUtils is showing.
     */
    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && (DialogUtils.currentDialog == null || !DialogUtils.currentDialog.isShowing());
    }
}
