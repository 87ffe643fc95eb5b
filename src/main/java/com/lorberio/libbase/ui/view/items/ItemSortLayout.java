/*
 * Stacks entry views vertically and lets the user drag one item to reorder the list. In mode 2, a
 * touch down over an item, found by findItemAt, starts a drag from onInterceptTouchEvent, so the
 * layout takes over the gesture. While dragging, the normal child pass skips the dragged view, and
 * dispatchDraw redraws it afterwards, shifted by its drag offset. When the dragged center crosses
 * a neighbour's center, the two positions are exchanged and the subclass is notified. The next
 * layout pass then moves the neighbour into the freed slot.
 */
package com.lorberio.libbase.ui.view.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;

import holder.BaseViewHolder2;
import musicplayer.mp3player.musicapp.R;

public abstract class ItemSortLayout<T> extends ItemBaseLayout<T, SortItem<T>> {

    /**
     * 0 is the field default and starts no drag; 1 is long-press mode and 2 starts on touch down.
     * Set from the dragMode attribute or setDragMode.
     */
    protected int dragMode = 0;
    private boolean dragging = false;

    /**
     * Items at the dragged item's position minus one and plus one, recomputed after every swap.
     * They are null at the ends of the list.
     */
    private SortItem<T> prevItem;
    private SortItem<T> dragItem;
    private SortItem<T> nextItem;

    public ItemSortLayout(Context context) {
        this(context, null);
    }

    public ItemSortLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSortLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    protected SortItem<T> createItem(T data, int index) {
        return new SortItem<>(new BaseViewHolder2(createItemView(data)), data, index);
    }

    public int getDragMode() {
        return dragMode;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    protected abstract void onLayoutItem(SortItem<T> child, int l, int t, int r, int b);

    /**
     * 查找点击的条目
     */
    protected abstract SortItem<T> findItemAt(MotionEvent event);

    private View findChildOf(View child) {
        if (child != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v == child) return v;
            }
        }
        return null;
    }

    private View findItemView(SortItem<T> item) {
        return item != null ? findChildOf(item.holder.itemView) : null;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (headerView != null) {
            headerView.layout(0, top, r - l, top + headerHeight);
            top += headerHeight;
        }
        items.clear();
        items.addAll(viewToItem.values());
        Collections.sort(items);
        for (SortItem<T> item : items) {
            View child = findItemView(item);
            if (child != null) {
                onLayoutItem(item, l, top, r, b);
                // top is the item's vertical center and serves as the swap threshold; originTop is
                // the top edge of its slot.
                item.top = top + item.height / 2;
                item.originTop = top;
                // Items span the full width regardless of padding or horizontal margins;
                // vertically each takes its measured height, margins included.
                child.layout(0, top, r - l, top + item.height);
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
        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                SortItem<T> item = viewToItem.get(child);
                if (item != null) {
                    // Items are measured against this layout's own width spec; only heights are
                    // stored on the item.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    item.height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    sy += item.height;
                }
            }
        }
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            footerHeight = footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            sy += footerHeight;
        }
        sy += getBottomHeight();
        setMeasuredDimension(sx, sy);
    }

    public boolean isLongPressMode() {
        return dragMode == 1;
    }

    public boolean isTouchDragMode() {
        return dragMode == 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only mode 2 starts a drag here, on the down event, before any child has handled it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isTouchDragMode()) {
            startDrag(ev);
        }
        // Ancestors are asked not to intercept while dragging, so a scrolling parent does not take
        // over the moves.
        requestDisallowInterceptTouchEvent(dragging);
        // Returning true while dragging routes the rest of the gesture to onTouchEvent.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (dragging) invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    if (isLongPressMode() && dragItem == null) startDrag(event);
                    // A move without a swap only needs a redraw at the new offset; a swap has
                    // already requested layout.
                    if (!handleDragMove(event)) invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    // onDragEnd is called before the dragged item's flag and reference are
                    // cleared.
                    onDragEnd();
                    if (isLongPressMode()) dragging = false;
                    if (dragItem != null) dragItem.dragging = false;
                    dragItem = null;
                    invalidate();
                    requestLayout();
                }
                if (dragItem != null) {
                    dragItem.dragging = false;
                }
                dragItem = null;
                invalidate();
                requestLayout();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragItem != null) {
                    dragItem.dragging = false;
                }
                dragItem = null;
                invalidate();
                requestLayout();
                break;
        }
        return dragging || super.onTouchEvent(event);
    }

    protected abstract void onDragEnd();

    private boolean handleDragMove(MotionEvent event) {
        float my = event.getY();
        if (dragItem != null) {
            // The offset is measured from the touch anchor. Each swap shifts the anchor by the
            // neighbour's height, so the item stays under the finger.
            dragItem.dragOffset = (int) (my - dragItem.touchY);
            // Example with items of height 100: the dragged center is 150 and the previous center
            // is 50. A drag up by 101 gives 150 - 101 = 49, which is below 50, so they swap. The
            // centers become 50 and 150, and the anchor drops by 100, leaving an offset of -1.
            if (prevItem != null && dragItem.top + dragItem.dragOffset < prevItem.top) {
                int ptp = dragItem.position;
                dragItem.position = prevItem.position;
                prevItem.position = ptp;
                prevItem.originTop += dragItem.height;
                dragItem.originTop -= prevItem.height;
                dragItem.touchY -= prevItem.height;
                prevItem.top += dragItem.height;
                dragItem.top -= prevItem.height;
                dragItem.dragOffset = (int) (my - dragItem.touchY);
                // Positions have changed, so the neighbours must be looked up again before the
                // next move.
                updateSwapTargets();
                requestLayout();
                // The subclass is told after both positions and tops have been exchanged.
                onItemSwapped(dragItem, prevItem);
                return true;
            } else if (nextItem != null && dragItem.top + dragItem.dragOffset > nextItem.top) {
                int dtp = dragItem.position;
                dragItem.position = nextItem.position;
                nextItem.position = dtp;
                nextItem.originTop -= dragItem.height;
                dragItem.originTop += nextItem.height;
                dragItem.touchY += nextItem.height;
                nextItem.top -= dragItem.height;
                dragItem.top += nextItem.height;
                dragItem.dragOffset = (int) (my - dragItem.touchY);
                updateSwapTargets();
                requestLayout();
                onItemSwapped(dragItem, nextItem);
                return true;
            }
        }
        return false;
    }

    private void updateSwapTargets() {
        prevItem = null;
        nextItem = null;
        if (dragItem != null) {
            for (SortItem<T> item : viewToItem.values()) {
                if (item != null) {
                    // Scans every item on each call, so the cost grows with the item count.
                    if (item.position == dragItem.position - 1) prevItem = item;
                    else if (item.position == dragItem.position + 1) nextItem = item;
                }
            }
        }
    }

    protected abstract void onItemSwapped(SortItem<T> src, SortItem<T> target);

    private void startDrag(MotionEvent event) {
        dragItem = findItemAt(event);
        // With no item under the finger, dragging stays false and the gesture reaches the children
        // as usual.
        dragging = dragItem != null;
        if (dragging) {
            dragItem.dragging = true;
            // The anchor is stored truncated to a whole pixel.
            dragItem.touchY = (int) event.getY();
        }
        updateSwapTargets();
        if (dragging) requestLayout();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after all other children, so the dragged item appears on top, translated by its
        // current offset.
        if (dragItem != null) {
            canvas.save();
            canvas.translate(0, dragItem.dragOffset);
            // Calls the superclass drawChild directly, because this class's override skips the
            // dragged item.
            super.drawChild(canvas, dragItem.holder.itemView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        SortItem<T> item = viewToItem.get(child);
        // The dragged item is skipped here, so it is drawn only once, by dispatchDraw.
        if (item != null && item.dragging) return false;
        return super.drawChild(canvas, child, drawingTime);
    }

    void initAttributes(Context context, AttributeSet attrs) {
        // Without attributes, dragMode keeps its field default of 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSortLayout);
            dragMode = ta.getInt(R.styleable.ItemSortLayout_dragMode, 0);
            ta.recycle();
        }
    }
}
