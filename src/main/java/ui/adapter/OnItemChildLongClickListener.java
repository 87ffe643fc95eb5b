package ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Single-method listener for long presses on a child view inside an item; lambda-friendly.
 */
public interface OnItemChildLongClickListener {
    /**
     * Callback method to be invoked when a child view of an item has been
     * long clicked.
     *
     * @param adapter  the adapter holding the item
     * @param view     the view within the item that was clicked
     * @param position the position of the item in the adapter's data set
     * @return true if the callback consumed the long click, false otherwise.
     */
    boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
