/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * frame on every global layout of the decor view. The first layout records a baseline. Later drops
 * or rises of more than 200 pixels call onKeyboardOpened or onKeyboardClosed with the difference
 * and move the baseline. watch builds a watcher and attaches the listener in one call.
 */
package better.musicplayer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    private KeyboardListener listener;
    private View decorView;
    /**
     * 0 means there is no baseline yet; the first measured height replaces it.
     */
    int lastVisibleHeight;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        // r will be populated with the coordinates of your view that area still visible.
                        decorView.getWindowVisibleDisplayFrame(r);

                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        if (lastVisibleHeight == visibleHeight) {
                            return;
                        }

                        // Changes of 200 pixels or less leave the baseline alone, so several small
                        // changes add up until their total passes 200. For example, 2000 falling
                        // to 1200 reports opened with 800, and rising back to 2000 reports closed
                        // with 800.
                        if (lastVisibleHeight - visibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardOpened(lastVisibleHeight - visibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        if (visibleHeight - lastVisibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardClosed(visibleHeight - lastVisibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }

    public static void watch(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardOpened(int keyboardHeightInPx);

        void onKeyboardClosed(int keyboardHeightInPx);
    }
}
