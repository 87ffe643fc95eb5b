/*
 * Base for layouts that inflate one child view per data entry between an optional header and
 * footer. setEntryList rebuilds all children in the order header, items, footer. It maps each item
 * view back to its entry, lets the subclass bind it, then attaches the registered child-click
 * listeners. Subclasses supply item creation, layout ids, header, footer, binding and an extra
 * bottom height. They read viewToItem and items in their own measure and layout.
 */
package com.lorberio.libbase.ui.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.ItemChildClickListener;
import listener.ItemClickListener;

/**
 * 子布局弹性较小的布局
 */
abstract class ItemBaseLayout<T, V extends ItemEntry<T>> extends RelativeLayout {
    /**
     * Keyed by each item's root view, which lets subclasses tell item children from the header and
     * footer. HashMap order is arbitrary, so consumers sort by position.
     */
    protected final HashMap<View, V> viewToItem = new HashMap<>();
    /**
     * Scratch list refilled from viewToItem before each use; its order is unspecified until it is
     * sorted.
     */
    protected final ArrayList<V> items = new ArrayList<>();
    /**
     * Keyed by child view id; bindChildClicks applies each listener to every item.
     */
    private final SparseArray<ItemChildClickListener<V>> childClickListeners = new SparseArray<>();
    protected LayoutInflater inflater;
    protected ItemClickListener<V> onItemClickListener;
    protected View headerView;
    protected View footerView;
    protected int headerHeight;
    protected int footerHeight;

    public ItemBaseLayout(Context context) {
        this(context, null);
    }

    public ItemBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    protected abstract int getBottomHeight();

    protected abstract V createItem(T data, int index);

    protected View createItemView(T data) {
        return inflater.inflate(getItemLayoutId(data), this, false);
    }

    protected abstract int getItemLayoutId(T data);

    protected abstract View createHeaderView(LayoutInflater inflater);

    protected abstract View createFooterView(LayoutInflater inflater);

    protected abstract void bindItem(V v);

    private void attachItem(V v) {
        bindItem(v);
    }

    /**
     * A null or empty list still rebuilds the header and footer. Each call discards the old item
     * views and inflates new ones.
     */
    public void setEntryList(List<T> entryList) {
        removeAllViews();
        headerView = createHeaderView(inflater);
        if (headerView != null) addView(headerView);
        viewToItem.clear();
        if (entryList != null) {
            for (int i = 0; i < entryList.size(); i++) {
                V item = createItem(entryList.get(i), i);
                // Index i becomes the item's position, which is the key that layouts sort by.
                viewToItem.put(item.holder.itemView, item);
                addView(item.holder.itemView);
                attachItem(item);
            }
        }
        footerView = createFooterView(inflater);
        if (footerView != null) addView(footerView);
        // Must follow the item loop because it reads the rebuilt map.
        bindChildClicks();
        postInvalidate();
        requestLayout();
    }

    private void bindChildClicks() {
        items.clear();
        items.addAll(viewToItem.values());
        for (V item : items) {
            int size = childClickListeners.size();
            for (int i = 0; i < size; i++) {
                int id = childClickListeners.keyAt(i);
                ItemChildClickListener<V> listener = childClickListeners.get(id);
                if (listener != null) {
                    // The listener reads item.position when the click happens, so it reports any
                    // position change made after binding.
                    item.holder.setOnClickListener(
                            id,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onItemChildClick(item, v, item.position);
                                }
                            }
                    );
                }
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener<V> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
