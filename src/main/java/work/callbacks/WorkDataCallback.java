package work.callbacks;

import androidx.work.e_2;

/**
 * Notified per tag when work data is ready or the work has been cancelled.
 */
public interface WorkDataCallback {
    void onWorkDataReady(String tag, e_2 data);
    void onWorkCancelled(String tag);
}
