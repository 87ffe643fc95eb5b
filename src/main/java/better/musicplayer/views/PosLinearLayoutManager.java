/*
 * LinearLayoutManager that remembers a requested scroll position and offset and applies them on
 * the next layout pass that has items. This lets a scroll be requested before the adapter's data
 * arrives. Restoring saved state cancels any such request.
 */
package better.musicplayer.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PosLinearLayoutManager extends LinearLayoutManager {
    /**
     * -1 in pendingPosition means no scroll is pending, and both fields are reset together.
     */
    private int pendingPosition = -1;
    private int pendingOffset = -1;


    public PosLinearLayoutManager(Context context) {
        super(context);
    }

    public PosLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setPendingScroll(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The scroll is applied only when the item count is above 0, and a null state counts as 0.
        // Otherwise it stays pending for a later layout.
        if (pendingPosition != -1 && (state == null ? 0 : state.getItemCount()) > 0) {
            // Called before super so this same layout pass already positions items from the
            // requested anchor. The request is then cleared so it runs only once.
            scrollToPositionWithOffset(pendingPosition, pendingOffset);
            pendingOffset = -1;
            pendingPosition = -1;
        }
        super.onLayoutChildren(recycler, state);
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Clearing first lets the restored scroll state decide the position instead of an older
        // request.
        pendingPosition = -1;
        pendingOffset = -1;
        super.onRestoreInstanceState(state);
    }
}
