/*
 * Holds an entry's vertical layout and drag state for the sortable layout: slot top edge, center,
 * height, touch anchor and current drag offset.
 */
package com.lorberio.libbase.ui.view.items;

import android.graphics.Rect;

import holder.BaseViewHolder2;

public class SortItem<T> extends ItemEntry<T> {
    /**
     * view 中心位置
     */
    public int top;
    public int originTop;

    /**
     * 布局高度
     */
    public int height;

    public float touchY;
    public int dragOffset;

    /**
     * 当前条目是否正在拖动
     */
    public boolean dragging;


    public SortItem(BaseViewHolder2 holder, T data, int position) {
        new Rect();
        this.holder = holder;
        this.position = position;
        this.data = data;
    }
}
