/*
 * Extends LinearLayoutManager with a flag that can stop scrolling along the manager's own
 * orientation. setScrollEnabled stores the flag, and both canScroll checks read it on every query,
 * while the cross axis keeps the superclass answer.
 */
package better.musicplayer.fragments.equalizer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so the manager behaves like a plain LinearLayoutManager until the flag is
     * turned off.
     */
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // For example, a vertical manager with the flag off answers false here only for vertical,
        // while horizontal falls through unchanged.
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            return scrollEnabled && super.canScrollHorizontally();
        }

        return super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        if (getOrientation() == RecyclerView.VERTICAL) {
            return scrollEnabled && super.canScrollVertically();
        }

        return super.canScrollVertically();
    }
}
