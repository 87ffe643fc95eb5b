/*
 * RecyclerView whose layout pass swallows exceptions: any Exception thrown by RecyclerView's
 * onLayout is passed to ErrorUtils.handleError instead of propagating up the view hierarchy.
 * RecyclerViewAtViewPager2 inherits this behaviour.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.util.ErrorUtils;

public class NoCrashRecyclerView extends RecyclerView {

    public NoCrashRecyclerView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public NoCrashRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NoCrashRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
    private void readAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only Exception subclasses are caught, so an Error still propagates. After a caught
        // exception the method just returns.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            ErrorUtils.handleError(e);
        }
    }
}
