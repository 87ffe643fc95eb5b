package listener;

/**
 * A tap on the item at a position of a list (theme chooser and preview pager, widget list and
 * skins, BaseListAdapter's rows).
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
