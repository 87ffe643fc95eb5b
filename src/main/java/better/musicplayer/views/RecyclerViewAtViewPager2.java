/*
 * RecyclerView for use inside a ViewPager2 that decides, per gesture, whether its parent may
 * intercept touches. On down it blocks interception. On move it keeps blocking only while the list
 * can scroll along the dominant axis. On up or cancel it releases the parent again.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecyclerViewAtViewPager2 extends NoCrashRecyclerView {
    /**
     * Coordinates of the ACTION_DOWN point. They are not updated on move, so every delta is
     * measured from where the gesture started.
     */
    private int lastX;
    private int lastY;

    public RecyclerViewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // When both deltas have equal size, the vertical branch is taken.
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {//水平滑动
                    // The sign flip turns finger motion into scroll direction. Down at x=100 and
                    // now at x=70 gives dX=30, so the check asks whether the list can scroll
                    // further toward its end; if not, the parent may take the swipe.
                    int dX = lastX - x;
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(dX));
                } else {//垂直滑动
                    int dY = lastY - y;
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(dY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }


        // The logic above only toggles the parent's flag; the event itself is always dispatched
        // normally.
        return super.dispatchTouchEvent(ev);
    }
}
