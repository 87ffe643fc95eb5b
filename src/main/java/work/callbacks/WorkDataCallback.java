/*
 * Reports, by tag, that work output data is ready or that the work was cancelled.
 */
package work.callbacks;

import androidx.work.Data;

public interface WorkDataCallback {
    void onWorkDataReady(String tag, Data data);
    void onWorkCancelled(String tag);
}
