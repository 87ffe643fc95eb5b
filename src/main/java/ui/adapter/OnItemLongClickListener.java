package ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Single-method listener for long presses on whole items; can be written as a lambda.
 */
public interface OnItemLongClickListener {
    /**
     * Callback method to be invoked when an item in this view has been
     * long clicked.
     *
     * @param adapter  the adapter holding the item
     * @param view     the view within the item that was clicked
     * @param position the position of the item in the adapter's data set
     * @return true if the callback consumed the long click, false otherwise.
     */
    boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
