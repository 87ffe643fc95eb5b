/*
 * NestedScrollView that stores the latest vertical scroll offset and forwards it to one optional
 * listener on each scroll change. Setting a listener replaces the previous one, and null leaves
 * none.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import listener.MyOnScrollChangeListener;

public class MyNestedScrollView extends NestedScrollView {

    private int myTop = 0;
    private MyOnScrollChangeListener scrollListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public int getMyTop() {
        return this.myTop;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // myTop is set before the listener is called, so a listener that calls getMyTop sees the
        // new offset.
        this.myTop = scrollY;
        MyOnScrollChangeListener onScrollChangeListener = this.scrollListener;
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(scrollY);
        }
    }

    public void setMyOnScrollChangeListener(MyOnScrollChangeListener onScrollChangeListener) {
        this.scrollListener = onScrollChangeListener;
    }
}
