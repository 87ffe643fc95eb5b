package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * While scrolling is disabled this view neither intercepts nor consumes touches, so they go to its
 * children and parents.
 */
public class LockableNestedScrollView extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public LockableNestedScrollView(Context context) {
        super(context);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if
        // we are not enabled
        return scrollingEnabled && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't do anything with touch events if
        // we are not enabled
        return scrollingEnabled && super.onTouchEvent(ev);

    }

    /**
     * Set NestedScrollView scroll enable
     * @param enabled default true;
     */
    public void setScrollingEnabled(boolean enabled) {
        // Disabling during a drag stops handling of the rest of that gesture, because super is no
        // longer called.
        scrollingEnabled = enabled;
    }
}
