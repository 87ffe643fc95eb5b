/*
 * ConstraintLayout that clips its own drawing to a rectangle with curved corners. Radii are read
 * from the RoundBgLinearLayout attributes at construction, and onLayout records the current size.
 * onDraw then builds the clip path from that size before the normal drawing.
 */
package better.musicplayer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import musicplayer.mp3player.musicapp.R;

public class RoundBgConstraintLayout extends ConstraintLayout {

    float viewWidth;
    float viewHeight;
    private float radius;
    float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundBgConstraintLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public RoundBgConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RoundBgConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Below API 18 a hardware-accelerated canvas cannot clip to a path, so the view falls back
        // to a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a1 = context.obtainStyledAttributes(attrs, R.styleable.RoundBgLinearLayout);
        radius = a1.getDimension(2, 0);
        // A nonzero uniform radius at index 2 overrides the four per-corner values, which are read
        // only when it is zero.
        if (radius != 0) {
            topLeftRadius = radius;
            topRightRadius = radius;
            bottomLeftRadius = radius;
            bottomRightRadius = radius;
        } else {
            topLeftRadius = a1.getDimension(1, 0);
            topRightRadius = a1.getDimension(4, 0);
            bottomLeftRadius = a1.getDimension(0, 0);
            bottomRightRadius = a1.getDimension(3, 0);
        }
        a1.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped until the recorded size exceeds 12 pixels (the width may equal 12).
        // Before the first layout both values are 0.
        if (viewWidth >= 12 && viewHeight > 12) {
            Path path = new Path();
            // Each corner is a quadratic curve with the corner point as its control. For a 200x100
            // view with radius 10, the top edge runs from x=10 to 190, then bends through (200,0)
            // to (200,10).
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // No save precedes the clip, so it stays on this canvas for everything drawn after it
            // in this pass.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored after super lays out, so the next onDraw builds its path from the
        // final bounds.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
