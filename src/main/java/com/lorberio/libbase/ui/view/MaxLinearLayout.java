/*
 * LinearLayout that measures normally, then caps its measured height at maxHeight. The cap is
 * 432dp by default or set by the maxHeight attribute. Children keep the sizes from the uncapped
 * measure.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public class MaxLinearLayout extends LinearLayout {

    private int maxHeight;

    public MaxLinearLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public MaxLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    public MaxLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        this.maxHeight = UiUtils.dpToPx(432);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MaxLinearLayout);
            this.maxHeight = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.MaxLinearLayout_maxHeight, this.maxHeight);
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measuring 1200 px with a cap of 900 px reports 900. Content of 500 px
        // stays 500.
        setMeasuredDimension(getMeasuredWidth(), Math.min(this.maxHeight, getMeasuredHeight()));
    }
}
