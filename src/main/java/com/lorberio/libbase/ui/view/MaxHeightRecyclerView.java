/*
 * RecyclerView that measures normally, then clamps its measured height between minHeight and
 * maxHeight. setIntercept switches it into a mode that takes all touches away from its children
 * and from RecyclerView's own handling.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * When true, onInterceptTouchEvent returns true so children receive no touches. onTouchEvent
     * also returns true without calling super, so touch scrolling stops.
     */
    private boolean intercepting;
    private int maxHeight;
    private int minHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        this.intercepting = false;
        initAttrs(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.intercepting = false;
        initAttrs(context, attributeSet);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.intercepting = false;
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        this.maxHeight = UiUtils.dpToPx(420);
        // The defaults are 420dp at most and no lower bound. A minHeight of -1 never exceeds a
        // measured height, which is never negative.
        this.minHeight = -1;
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightRecyclerView);
            this.maxHeight = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.MaxHeightRecyclerView_maxHeight, this.maxHeight);
            this.minHeight = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.MaxHeightRecyclerView_minHeight, this.minHeight);
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.intercepting || super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with maxHeight 1000, a measured height of 1500 becomes 1000 and 300 stays 300.
        // If minHeight is greater than maxHeight, maxHeight wins because Math.min is applied last.
        setMeasuredDimension(getMeasuredWidth(), Math.min(this.maxHeight, Math.max(this.minHeight, getMeasuredHeight())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.intercepting || super.onTouchEvent(motionEvent);
    }

    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }
}
