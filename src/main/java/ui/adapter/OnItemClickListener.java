package ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Single-method listener, so it can be a lambda; receives taps on whole items.
 */
public interface OnItemClickListener {
    /**
     * Callback method to be invoked when an item in this view has been
     * clicked.
     *
     * @param adapter  the adapter holding the item
     * @param view     the view within the item that was clicked
     * @param position the position of the item in the adapter's data set
     */
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
