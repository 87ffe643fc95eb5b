/*
 * Stacks entry views vertically in position order between an optional full-width header and
 * footer. onMeasure measures each item against the parent width and stores its margin-inclusive
 * size on the item. onLayout relies on those stored sizes and places items one under another below
 * the header. The measured height is the top padding plus the header, items, footer and the
 * subclass's bottom height.
 */
package com.lorberio.libbase.ui.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;

import holder.BaseViewHolder2;

public abstract class ItemListLayout<T> extends ItemBaseLayout<T, GridItem<T>> {

    public ItemListLayout(Context context) {
        this(context, null);
    }

    public ItemListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (headerView != null) {
            headerView.layout(0, top, r - l, top + headerHeight);
            top += headerHeight;
        }
        // viewToItem has no order, so items are sorted by position to decide the stacking order.
        items.clear();
        items.addAll(viewToItem.values());
        Collections.sort(items);
        for (GridItem<T> item : items) {
            View child = findItemView(item);
            if (child != null) {
                // Items start at paddingStart and use their measured width, margins included.
                // Header and footer span the full width.
                child.layout(getPaddingStart(), top, getPaddingStart() + item.width, top + item.height);
                // Each item occupies exactly its stored height, so the next one starts directly
                // below it.
                top += item.height;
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
        // An exact spec of the full width. measureChildWithMargins still subtracts this layout's
        // horizontal padding and the item's margins before sizing the child.
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(sx, MeasureSpec.EXACTLY);
        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                GridItem<T> item = viewToItem.get(child);
                if (item != null) {
                    measureChildWithMargins(child, itemWidthSpec, 0, heightMeasureSpec, 0);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    item.width = child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
                    item.height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    // Item heights include vertical margins, matching what onLayout advances by.
                    sy += item.height;
                }
            }
        }
        // The footer is measured against the original width spec, not the per-item one.
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            footerHeight = footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            sy += footerHeight;
        }
        // The subclass's extra bottom space is added after the footer.
        sy += getBottomHeight();
        setMeasuredDimension(sx, sy);
    }
}
