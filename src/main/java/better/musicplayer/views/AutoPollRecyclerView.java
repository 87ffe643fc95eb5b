/*
 * RecyclerView that scrolls itself by 2px on both axes about every 16ms while polling, through a
 * runnable that posts itself again. startPolling and stopPolling set two flags and add or remove
 * that runnable. A touch-down pauses scrolling but leaves the request set, so that lifting,
 * cancelling or moving outside resumes it.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * True while the scroll runnable is scheduled.
     */
    private boolean polling;
    /**
     * Whether scrolling is wanted. It stays true during a touch pause so that the end of the touch
     * can restart scrolling.
     */
    private boolean pollRequested;

    AutoScrollRunnable scroller = new AutoScrollRunnable(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPolling(){
        // Removing the pending callback first stops a second repost chain from running alongside
        // the first.
        if(polling){
            stopPolling();
        }
        pollRequested = true;
        polling = true;
        postDelayed(scroller,16);
    }

    public void stopPolling(){
        polling = false;
        pollRequested = false;
        removeCallbacks(scroller);
    }


    /**
     * Static and holding the view weakly, so a posted runnable does not keep the view reachable.
     */
    static class AutoScrollRunnable implements Runnable{

        private final WeakReference<AutoPollRecyclerView> viewRef;

        public AutoScrollRunnable(AutoPollRecyclerView view){
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final AutoPollRecyclerView view = viewRef.get();
            // Clearing either flag ends the chain at the next tick.
            if (view != null && view.polling && view.pollRequested) {
                view.scrollBy(2, 2);
                view.postDelayed(view.scroller, 16);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Pauses only if scrolling was running, so a touch never starts scrolling on its
                // own.
                if(polling){
                    stopPolling();
                    pollRequested = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // pollRequested is kept true across the touch pause, so scrolling resumes once the
                // touch ends.
                if(pollRequested){
                    startPolling();
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
