/*
 * Arranges entry views in horizontally centered rows of equal-width columns, with a full-width
 * header above and footer below. onMeasure picks the column count, measures each item at the
 * column width, marks row ends and records each row's tallest item. onLayout must follow it,
 * because it reads those per-item values, the row heights and the centering offset. Items are
 * placed in position order, each vertically centered in its row.
 */
package com.lorberio.libbase.ui.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import java.util.Collections;

import holder.BaseViewHolder2;

/**
 * @Description: 计算规则
 * 1.Header 首行显示,Footer在最后一行显示
 * 2.Header 和 Footer占满宽度
 * 3.每行的列数根据Item的最小宽度和父控件的宽度计算
 * 4.剩余宽度的一半作为左侧偏移
 * 5.行高根据显示的最高项作为基准
 */
public abstract class ItemGirdLayout<T> extends ItemBaseLayout<T, GridItem<T>> {
    /**
     * Row index to the tallest margin-inclusive item height in that row, rewritten on each measure
     * pass.
     */
    protected final SparseIntArray rowHeights = new SparseIntArray();
    private int horizontalPadding = 0;//横向剩余距离的一半

    public ItemGirdLayout(Context context) {
        this(context, null);
    }

    public ItemGirdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemGirdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected GridItem<T> createItem(T data, int index) {
        return new GridItem<>(new BaseViewHolder2(createItemView(data)), data, index);
    }

    private View findChildOf(View child) {
        if (child != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v == child) return v;
            }
        }
        return null;
    }

    private View findItemView(GridItem<T> item) {
        return item != null ? findChildOf(item.holder.itemView) : null;
    }

    public abstract int getSpanSize();

    public abstract int getItemMinWidth();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (headerView != null) {
            headerView.layout(0, top, r - l, top + headerHeight);
            top += headerHeight;
        }
        // Every row restarts at this offset, which centers the block of columns.
        int left = horizontalPadding + getPaddingStart();
        items.clear();
        items.addAll(viewToItem.values());
        // viewToItem has no order, so sorting by position decides the left-to-right, top-to-bottom
        // sequence.
        Collections.sort(items);
        for (GridItem<T> item : items) {
            View child = findItemView(item);
            if (child != null) {
                int rowHeight = rowHeights.get(item.row);
                // Centers the item within its row: a row height of 120 and an item height of 80
                // give an offset of 20.
                int sTop = top + (rowHeight - item.height) / 2;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cLeft = left + lp.getMarginStart();
                int cTop = sTop + lp.topMargin;
                child.layout(cLeft, cTop, cLeft + child.getMeasuredWidth(), cTop + child.getMeasuredHeight());
                // Wrapping depends only on lineEnd from measure. Within a row, left advances by
                // the item's margin-inclusive width.
                if (item.lineEnd) {
                    top += rowHeight;
                    left = horizontalPadding + getPaddingStart();
                } else {
                    left += item.width;
                }
            }
        }
        if (footerView != null) {
            footerView.layout(0, top, r - l, top + footerHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sx = MeasureSpec.getSize(widthMeasureSpec);
        int sy = getPaddingTop();
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            headerHeight = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            sy += headerHeight;
        }
        int columnCount = getSpanSize();
        // Drops columns until one is at least the minimum width, stopping at one column. Example:
        // width 1000, span 4, minimum 300. 250 is too narrow, so 3 columns of 333 are used and
        // horizontalPadding is (1000 - 999) / 2 = 0.
        int colWidth = sx / columnCount;
        while (colWidth < getItemMinWidth() && columnCount > 1) {
            colWidth = sx / (--columnCount);
        }
        horizontalPadding = (sx - colWidth * columnCount) / 2;
        int rowHeight = 0;//当前行高度
        int row = 0;
        // The variable now holds an exact measure spec, so every item is offered the column width.
        colWidth = MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY);
        final int itemCount = getChildCount();
        int itemTotal = 0;
        // Counts only mapped item views, excluding the header and footer, so the last item can
        // close a partial row.
        for (int i = 0; i < itemCount; i++) {
            if (viewToItem.get(getChildAt(i)) != null) itemTotal++;
        }
        int index = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                GridItem<T> item = viewToItem.get(child);
                if (item != null) {
                    measureChildWithMargins(child, colWidth, 0, heightMeasureSpec, 0);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    item.width = child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
                    item.height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    rowHeight = Math.max(rowHeight, item.height);
                    // index counts only item views. A row ends after each columnCount-th item or at
                    // the last item.
                    item.lineEnd = (index == (itemTotal - 1)) || ((index + 1) % columnCount) == 0;
                    index++;
                    item.row = row;
                    if (item.lineEnd) {
                        // Example with 5 items and 2 columns: indices 1 and 3 close rows 0 and 1,
                        // and index 4 closes row 2 alone. Each closed row's height is added to the
                        // total.
                        rowHeights.put(row, rowHeight);
                        sy += rowHeight;
                        rowHeight = 0;
                        row++;
                    }
                }
            }
        }
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            footerHeight = footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            sy += footerHeight;
        }
        // The subclass's extra bottom space is added below the footer.
        sy += getBottomHeight();
        setMeasuredDimension(sx, sy);
    }
}
