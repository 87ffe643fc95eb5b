/*
 * Clips an image view's content to a rounded rectangle and can size itself from stored image
 * dimensions. Corner radii are read from XML attributes at construction. Each onDraw rebuilds a
 * clip path over the padded content area before the superclass draws the image into it. When
 * background drawing is enabled and no drawable is set, the clipped area is filled with a fixed
 * color. onMeasure replaces normal measurement only when both stored image dimensions are
 * positive.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import musicplayer.mp3player.musicapp.R;

/**
 * 圆角imageView
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Reused on every draw so drawing allocates no rectangle; only clipToRoundRect writes it.
     */
    private final RectF contentRect = new RectF();
    float cornerRadius;
    private Path clipPath;
    /**
     * Eight radii, an x and a y value per corner in the order top-left, top-right, bottom-right,
     * bottom-left, which is the layout Path.addRoundRect reads.
     */
    private float[] cornerRadii;

    private boolean useInit;//使用默认的宽高。

    private int imageHeight;//图片高度
    private int imageWidth;//图片宽度

    private int showMaxHeight;//显示控件的最大高度
    private int bgColor; //背景颜色
    private boolean drawBgColor; //是否绘制背景

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        bgColor = Color.parseColor("#33D5D5D5");
        cornerRadii = new float[8];
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // A nonzero uniform radius overrides the four per-corner attributes, which are read only
        // when it is zero. The uniform value is truncated to whole pixels; the per-corner ones
        // keep fractions.
        cornerRadius = ta.getDimensionPixelOffset(R.styleable.RoundImageView_cornerRadius, 0);
        if (cornerRadius != 0) {
            for (int i = 0; i < 8; i++) {
                cornerRadii[i] = cornerRadius;
            }
        } else {
            float topLeftRadius = ta.getDimension(R.styleable.RoundImageView_topLeftRadius, 0);
            float topRightRadius = ta.getDimension(R.styleable.RoundImageView_topRightRadius, 0);
            float bottomRightRadius = ta.getDimension(R.styleable.RoundImageView_bottomRightRadius, 0);
            float bottomLeftRadius = ta.getDimension(R.styleable.RoundImageView_bottomLeftRadius, 0);
            // Each corner gets equal x and y radii, so every corner is a circular arc.
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
        }
        ta.recycle();
        clipPath = new Path();
    }

    /**
     * Called from onDraw before the superclass draws, so the clip covers both the image and the
     * background fill.
     */
    public void clipToRoundRect(Canvas canvas) {
        contentRect.set(
                getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // rewind empties the path but keeps its storage for the next draw.
        clipPath.rewind();
        clipPath.addRoundRect(
                contentRect, cornerRadii, Path.Direction.CW
        );
        canvas.clipPath(clipPath);
        if (drawBgColor && getDrawable() == null)//没有设置Drawable时绘制背景色
        {
            canvas.drawColor(bgColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipToRoundRect(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 400x300 image, a width spec of 200 and showMaxHeight 100. The ratio 0.75
        // gives height 150, which exceeds 100, so width becomes 200*100/150 = 133 and height
        // becomes 100, keeping the aspect ratio.
        if (imageWidth > 0 && imageHeight > 0) {
            if (useInit) {
                setMeasuredDimension(imageWidth, imageHeight);
            } else {//重新修改宽高，以控件的宽为基准
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                float ratio = (float) imageHeight / imageWidth;
                if (width > 0) height = (int) (width * ratio);
                if (showMaxHeight > 0 && height > showMaxHeight) {
                    width = (int) ((width * showMaxHeight) / (float) height);
                    height = showMaxHeight;
                }
                setMeasuredDimension(width, height);
            }
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Stores the array itself, not a copy, and requests no redraw. addRoundRect needs at least
     * eight entries in it.
     */
    public void setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    /**
     * Writes into the current array in place, so an array earlier passed to setCornerRadii is
     * modified too.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        for (int i = 0; i < 8; i++) {
            cornerRadii[i] = this.cornerRadius;
        }
        postInvalidate();
    }

    public void setDrawBgColor(boolean drawBgColor) {
        this.drawBgColor = drawBgColor;
    }

    public void setShowMaxHeight(int showMaxHeight) {
        this.showMaxHeight = showMaxHeight;
    }

    public void setUseInit(boolean useInit) {
        this.useInit = useInit;
    }
}
