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
    private int selectionMenuRes;

    /**
     * selectionMenuRes is the menu of the selection mode that a long press starts.
     */
    public ItemAdapter(Context context, AlbumClickListener2 callback, int selectionMenuRes) {
        this.context = context;
        items = new ArrayList<>();
        this.callback = callback;
        this.selectionMenuRes = selectionMenuRes;
    }

    protected void setSelectionMenu(int selectionMenuRes) {
        this.selectionMenuRes = selectionMenuRes;
    }

    /**
     * The item shown at position, or null for a row that cannot be selected.
     */
    protected abstract I getIdentifier(int position);

    protected boolean isInSelectionMode() {
        return !items.isEmpty();
    }

    /**
     * Selects the item at position, or unselects it when it already is; selection mode lasts while
     * anything is selected.
     */
    protected boolean toggleSelection(int position) {
        I item = getIdentifier(position);
        if (item == null) return false;
        if (!items.remove(item)) items.add(item);
        notifyItemChanged(position);
        return true;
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
