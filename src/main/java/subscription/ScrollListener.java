package subscription;

/**
 * Told the new vertical scroll position of a scroll view (cancelsub.MyNestedScrollView,
 * libbase MyScrollView).
 */
public interface ScrollListener {
    void onScroll(int scrollY);
}
