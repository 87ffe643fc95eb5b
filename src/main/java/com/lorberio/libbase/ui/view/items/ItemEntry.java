/*
 * Pairs a data value with its view holder and position; entries compare by ascending position.
 */
package com.lorberio.libbase.ui.view.items;

import holder.BaseViewHolder2;

public class ItemEntry<T> implements Comparable<ItemEntry<T>> {
    public T data;
    public int position;
    public BaseViewHolder2 holder;

    @Override
    public int compareTo(ItemEntry<T> o) {
        return o == null ? 1 : (this.position - o.position);
    }
}
