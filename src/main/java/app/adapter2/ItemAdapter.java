package app.adapter2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ui.clicklisteners.AlbumClickListener2;

/**
 * Hook defaults mean no selection action, no full-span view types and no footer until a subclass
 * overrides them.
 */
public abstract class ItemAdapter<V extends RecyclerView.ViewHolder, I> extends RecyclerView.Adapter<V> {
    private final AlbumClickListener2 callback;
    private final Context context;
    private final List<I> items;

    /**
     * nbColumns is accepted but not stored.
     */
    public ItemAdapter(Context context, AlbumClickListener2 callback, int nbColumns) {
        this.context = context;
        items = new ArrayList<>();
        this.callback = callback;
    }

    protected void onItemSelected(int i) {

    }

    protected boolean isFullSpan(int viewType) {
        return false;
    }

    protected boolean containsItem(I albumItem) {
        // Membership uses the items' equals method.
        return items.contains(albumItem);
    }

    protected boolean hasFooter() {
        return false;
    }
}
