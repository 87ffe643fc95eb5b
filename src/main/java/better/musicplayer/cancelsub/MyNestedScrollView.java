/*
 * A scroll container that remembers its latest vertical scroll offset and pushes each new offset
 * to one optional ScrollListener, so other code can either poll getMyTop or react while the view
 * scrolls.
 */
package better.musicplayer.cancelsub;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import subscription.ScrollListener;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Holds the last vertical offset t seen by onScrollChanged, and stays 0 until the first scroll
     * event.
     */
    private int scrollTop = 0;
    private ScrollListener scrollListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyNestedScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMyTop() {
        return scrollTop;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, then the offset is cached before the listener is called, so a
        // listener that reads getMyTop sees the same t it was given.
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTop = t;
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null stops forwarding.
     */
    public void setMyOnScrollChangeListener(ScrollListener l) {
        scrollListener = l;
    }

}
