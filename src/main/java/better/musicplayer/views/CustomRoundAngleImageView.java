/*
 * Image view that clips its drawing to a rounded rectangle inside its padding and, when it has no
 * drawable, can fill that area with the colour R.color.color_33D5D5D5. The corner radii come from
 * XML or from code. init fills the eight-value radii array once. onDraw opens an offscreen layer,
 * clipToRoundRect rebuilds the clip path from the current size and radii, and the image is drawn
 * inside that clip. onMeasure can replace normal measuring with a size derived from originalWidth
 * and originalHeight, optionally capped by maxHeight.
 */
package better.musicplayer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import better.musicplayer.util.ErrorUtils;

import musicplayer.mp3player.musicapp.R;

public class CustomRoundAngleImageView extends AppCompatImageView {
    private final RectF clipRect = new RectF();
    /**
     * Eight values in the order Path.addRoundRect expects: an x and y radius for top-left,
     * top-right, bottom-right and bottom-left.
     */
    private float[] cornerRadii;
    float cornerRadius;
    private Path clipPath;
    private int originalHeight;
    private int originalWidth;
    private int maxHeight;
    private boolean useInit;
    private boolean drawBgColor = false;
    private int bgColor;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bgColor = ContextCompat.getColor(context, R.color.color_33D5D5D5);
        cornerRadii = new float[8];
        TypedArray a1 = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        // A nonzero uniform radius at index 4 wins and is truncated to whole pixels, so 7.5px
        // becomes 7. Only when it is zero are the four separate values read, each copied into both
        // the x and y slot of its corner.
        cornerRadius = a1.getDimensionPixelOffset(4, 0);
        if (cornerRadius != 0) {
            for (int i = 0; i < 8; i++) {
                cornerRadii[i] = cornerRadius;
            }
        } else {
            float radTopLeft = a1.getDimension(1, 0);
            float radTopRight = a1.getDimension(3, 0);
            float radBottomLeft = a1.getDimension(0, 0);
            float radBottomRight = a1.getDimension(2, 0);
            cornerRadii[0] = radTopLeft;
            cornerRadii[1] = radTopLeft;
            cornerRadii[2] = radTopRight;
            cornerRadii[3] = radTopRight;
            cornerRadii[4] = radBottomRight;
            cornerRadii[5] = radBottomRight;
            cornerRadii[6] = radBottomLeft;
            cornerRadii[7] = radBottomLeft;
        }
        a1.recycle();
        clipPath = new Path();
    }

    public void clipToRoundRect(Canvas canvas) {
        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // rewind clears the previous shape but keeps the path object, so the clip follows the
        // current size and padding on every draw.
        clipPath.rewind();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The fill comes after the clip, so the colour only covers the rounded area.
        if (drawBgColor && getDrawable() == null) {
            canvas.drawColor(bgColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied inside this layer, and restoreToCount later removes both the layer
        // and the clip from the canvas.
        int state = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null);
        clipToRoundRect(canvas);
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ErrorUtils.handleError(e);
        }
        canvas.restoreToCount(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (originalWidth > 0 && originalHeight > 0) {
            if (useInit) {
                // With useInit set, the stored original size becomes the exact measured size and
                // the parent's specs are ignored.
                setMeasuredDimension(originalWidth, originalHeight);
                return;
            }

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: original 200x100 gives scale 0.5, so a 300px width yields height 150. With
            // maxHeight 100, width becomes 300*100/150 = 200 and height becomes 100, which keeps
            // the ratio.
            float scale = ((float) originalHeight) / originalWidth;
            if (width > 0) {
                height = (int) (width * scale);
            }
            if (maxHeight > 0 && height > maxHeight) {
                width = (int) ((float) (width * maxHeight) / (float) height);
                height = maxHeight;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The array is stored by reference, not copied. setCornerRadius later writes eight entries
     * into it, so it must hold at least eight.
     */
    public void setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        for (int i = 0; i < 8; i++) {
            this.cornerRadii[i] = this.cornerRadius;
        }
        postInvalidate();
    }

    public void setDrawBgColor(boolean drawBgColor) {
        this.drawBgColor = drawBgColor;
    }

    public void setShowMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setUseInit(boolean useInit) {
        this.useInit = useInit;
    }
}
