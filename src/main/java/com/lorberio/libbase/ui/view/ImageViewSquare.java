/*
 * Keeps itself square. An exact positive width spec is passed for both axes; failing that, an
 * exact positive height spec is passed for both. Otherwise it measures normally and copies the
 * measured width into the height. Example: an exact width of 120 gives 120x120.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSquare extends AppCompatImageView {

    public ImageViewSquare(Context context) {
        super(context);
    }

    public ImageViewSquare(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageViewSquare(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY && size > 0) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else if (mode2 == MeasureSpec.EXACTLY && size2 > 0) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }
}
