/*
 * ScrollView that stores the latest vertical scroll offset and passes it to one optional
 * ScrollListener on each scroll change. A new listener replaces the old one.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import subscription.ScrollListener;

public class MyScrollView extends ScrollView {

    private int myTop = 0;
    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public int getMyTop() {
        return this.myTop;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // myTop is updated before the callback, so getMyTop inside onScroll returns the current
        // offset.
        this.myTop = scrollY;
        ScrollListener onScrollChangeListener = this.scrollListener;
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScroll(scrollY);
        }
    }

    public void setMyOnScrollChangeListener(ScrollListener onScrollChangeListener) {
        this.scrollListener = onScrollChangeListener;
    }
}
