/*
 * Holds an item's grid placement as set during measure: its row, its margin-inclusive width and
 * height, and whether it ends its row.
 */
package com.lorberio.libbase.ui.view.items;

import holder.BaseViewHolder2;

public class GridItem<T> extends ItemEntry<T> {
    //所在行的序号
    public int row;
    //宽度(含左右边距)
    public int width;
    public int height;
    public boolean lineEnd;
    public GridItem(BaseViewHolder2 holder, T data, int position) {
        this.data = data;
        this.position = position;
        this.holder = holder;
    }
}
