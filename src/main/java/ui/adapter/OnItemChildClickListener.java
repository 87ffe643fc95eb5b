package ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Single-method listener for taps on a child view inside an item; can be a lambda.
 */
public interface OnItemChildClickListener {
    /**
     * Callback method to be invoked when a child view of an item has been
     * clicked.
     *
     * @param adapter  the adapter holding the item
     * @param view     the view within the item that was clicked
     * @param position the position of the item in the adapter's data set
     */
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
