/*
 * FrameLayout that keeps width divided by height equal to ratio. The default 1.3333334 makes the
 * width about 4/3 of the height. A whRatio attribute parsed by StringUtils.parseSize replaces the
 * ratio only when both parts are positive. onMeasure works out the missing side from whichever
 * side is given exactly.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SizeF;
import android.widget.FrameLayout;

import strings.StringUtils;

import musicplayer.mp3player.musicapp.R;

public class RatioHeightFrameLayout extends FrameLayout {

    private float ratio;

    public RatioHeightFrameLayout(Context context) {
        super(context);
        this.ratio = 1.3333334f;
        initAttrs(context, null);
    }

    public RatioHeightFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.ratio = 1.3333334f;
        initAttrs(context, attributeSet);
    }

    public RatioHeightFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.ratio = 1.3333334f;
        initAttrs(context, attributeSet);
    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.RatioHeightFrameLayout);
            SizeF size = StringUtils.parseSize(obtainStyledAttributes.getString(R.styleable.RatioHeightFrameLayout_whRatio));
            // A null result or a non-positive part keeps the default. This also keeps a zero
            // height from being used as a divisor.
            if (size != null && size.getWidth() > 0.0f && size.getHeight() > 0.0f) {
                this.ratio = size.getWidth() / size.getHeight();
            }
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an exact width of 400 gives height (int)(400 / 1.3333334) = 299, because the
        // float is slightly above 4/3 and the cast truncates.
        if (mode == MeasureSpec.EXACTLY && size > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (size / this.ratio), MeasureSpec.EXACTLY));
        } else if (mode2 == MeasureSpec.EXACTLY && size2 > 0) {
            // An exact positive height gives width = height × ratio, also truncated. Example: 300
            // gives 400.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (size2 * this.ratio), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            // With neither side exact, it measures normally, then keeps the measured width and
            // derives the height from it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(measuredWidth, (int) (measuredWidth / this.ratio));
        }
    }

    /**
     * requestLayout makes the next measure pass use the new ratio.
     */
    public void setWHRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
