/*
 * A view that paints one filled shape with two stacked drop shadows. The shape is a rounded
 * rectangle when a uniform radius is set, and otherwise a path with four separately sized corners.
 * initAttributes builds both paints once at construction, taking sizes, offsets, colours and radii
 * from styled attributes, with dimension-resource defaults for the first shadow. onDraw draws the
 * same shape twice, first with the primary shadow paint and then with the secondary one. onMeasure
 * resolves a width or height of -1 to the measured size, and the setters change geometry or shadow
 * colour and then request a redraw.
 */
package better.musicplayer.appwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import musicplayer.mp3player.musicapp.R;

public class ShaderView extends View {

    private Paint shadowPaint;
    private Paint secondShadowPaint;
    private int shadeLeft;
    private int shadeTop;
    private int shadeWidth;
    private int shadeHeight;
    private RectF shadeBounds = new RectF();
    private float roundRadius;
    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int shadowColor1;
    private int shadowRadius1;
    private int shadowDx1;
    private int shadowDy1;
    /**
     * Read only by onDraw, for the top-left corner of the path shape.
     */
    float cornerRadiusTopLeft;
    private float cornerRadiusTopRight;
    private float cornerRadiusBottomLeft;
    private float cornerRadiusBottomRight;
    private Path path = new Path();

    public ShaderView(Context context) {
        super(context);
        shadowPaint = new Paint();
        secondShadowPaint = new Paint();
        initAttributes(context, null);
    }

    public ShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint = new Paint();
        secondShadowPaint = new Paint();
        initAttributes(context, attrs);
    }

    public ShaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new Paint();
        secondShadowPaint = new Paint();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Hardware-accelerated canvases on older Android versions do not draw Paint.setShadowLayer
        // for shapes, so a software layer is needed for the shadows to appear.
        setLayerType(LAYER_TYPE_SOFTWARE, null); //关闭硬件加速
        // These resource values are the first shadow's defaults when no attributes are given or an
        // attribute is absent.
        shadowRadius = getResources().getDimensionPixelOffset(R.dimen.dimen_30dp);
        shadowDx = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        // Negated, so the default shadow is offset upwards.
        shadowDy = -getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        shadowColor = ContextCompat.getColor(context, R.color.color_26000000);
        // Stays 0, a fully transparent fill colour, unless the attributes supply one.
        int paintColor = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderView);
            // Numeric indices into R.styleable.ShaderView. They must match that array's attribute
            // order.
            shadeWidth = a.getDimensionPixelOffset(17, 0);
            shadeHeight = a.getDimensionPixelOffset(11, 0);
            roundRadius = a.getDimensionPixelOffset(14, 0);

            shadowRadius = a.getDimensionPixelOffset(10, shadowRadius);
            shadowDx = a.getDimensionPixelOffset(12, shadowDx);
            shadowDy = a.getDimensionPixelOffset(13, shadowDy);

            // The second shadow's fields start at 0, so without these attributes its radius is 0,
            // and setShadowLayer with radius 0 removes that paint's shadow layer.
            shadowRadius1 = a.getDimensionPixelOffset(5, shadowRadius1);
            shadowDx1 = a.getDimensionPixelOffset(6, shadowDx1);
            shadowDy1 = a.getDimensionPixelOffset(7, shadowDy1);
            shadeLeft = a.getDimensionPixelOffset(15, shadeLeft);
            shadeTop = a.getDimensionPixelOffset(16, shadeTop);

            cornerRadiusTopLeft = a.getDimensionPixelOffset(1, 0);
            cornerRadiusTopRight = a.getDimensionPixelOffset(3, 0);
            cornerRadiusBottomLeft = a.getDimensionPixelOffset(0, 0);
            cornerRadiusBottomRight = a.getDimensionPixelOffset(2, 0);

            shadowColor = a.getColor(8, shadowColor);
            // The colour attribute's value is passed to ThemeUtils.resolveColor as the fallback,
            // together with the string attribute.
            shadowColor = ThemeUtils.resolveColor(context, a.getString(9), shadowColor);

            shadowColor1 = a.getColor(4, shadowColor1);


            // The fill colour follows the same two steps: first a colour attribute, then
            // ThemeUtils.resolveColor with a string attribute, using that colour as the fallback.
            int defColor = a.getColor(18, 0);
            paintColor = ThemeUtils.resolveColor(context, a.getString(19), defColor);
            // Every value has been read by this point, so the TypedArray can be released.
            a.recycle();
        }
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(paintColor);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        secondShadowPaint.setAntiAlias(true);
        secondShadowPaint.setColor(paintColor);
        secondShadowPaint.setShadowLayer(shadowRadius1, shadowDx1, shadowDy1, shadowColor1);
    }

    /**
     * Rebuilds the bounds from the current fields into the same RectF that onDraw reuses, so a
     * caller that keeps the returned object sees it change on the next draw.
     */
    public RectF getShadeBord() {
        shadeBounds.set(shadeLeft, shadeTop, shadeLeft + shadeWidth, shadeTop + shadeHeight);
        return shadeBounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, left 10 with width 100 gives a right edge of 110.
        int shadeRigth = shadeLeft + shadeWidth;
        int shadeBoom = shadeTop + shadeHeight;
        shadeBounds.set(shadeLeft, shadeTop, shadeRigth, shadeBoom);
        // A positive uniform radius takes precedence, and the four per-corner radii are then
        // ignored.
        if (roundRadius > 0) {
            canvas.drawRoundRect(shadeBounds, roundRadius, roundRadius, shadowPaint);
            canvas.drawRoundRect(shadeBounds, roundRadius, roundRadius, secondShadowPaint);
        } else {
            // rewind clears the reused path but keeps its storage, which avoids a new allocation
            // on every frame.
            path.rewind();
            // The outline runs clockwise from the top edge, and each corner is a quadratic curve
            // whose control point is the sharp corner. With right edge 110, top 10 and a top-right
            // radius of 8, the line ends at (102,10) and the curve ends at (110,18).
            path.moveTo(shadeLeft + cornerRadiusTopLeft, shadeTop);
            path.lineTo(shadeRigth - cornerRadiusTopRight, shadeTop);
            path.quadTo(shadeRigth, shadeTop, shadeRigth, shadeTop + cornerRadiusTopRight);
            path.lineTo(shadeRigth, shadeBoom - cornerRadiusBottomRight);
            path.quadTo(shadeRigth, shadeBoom, shadeRigth - cornerRadiusBottomRight, shadeBoom);
            path.lineTo(shadeLeft + cornerRadiusBottomLeft, shadeBoom);
            path.quadTo(shadeLeft, shadeBoom, shadeLeft, shadeBoom - cornerRadiusBottomLeft);
            path.lineTo(shadeLeft, shadeTop + cornerRadiusTopLeft);
            path.quadTo(shadeLeft, shadeTop, shadeLeft + cornerRadiusTopLeft, shadeTop);

            // The secondary paint is drawn after the primary, so its shape and shadow land on top.
            canvas.drawPath(path, shadowPaint);
            canvas.drawPath(path, secondShadowPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // -1 is replaced only while it is still -1, so the first measured size is kept and later
        // size changes do not update it.
        if (shadeWidth == -1) {
            shadeWidth = getMeasuredWidth();
        }
        if (shadeHeight == -1) {
            shadeHeight = getMeasuredHeight();
        }
    }

    /**
     * postInvalidate can be called from any thread, unlike invalidate, which the other setters use
     * and which must run on the UI thread.
     */
    public void setRound(float roundRadius) {
        this.roundRadius = roundRadius;
        postInvalidate();
    }


    /**
     * The shadow layer has to be set again because the Paint holds radius, offsets and colour
     * together, and changing the field alone would not affect drawing.
     */
    public void setShaderColor(int shaderColor) {
        this.shadowColor = shaderColor;
        this.shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        invalidate();
    }

    public void setShaderColor1(int shaderColor) {
        this.shadowColor1 = shaderColor;
        this.secondShadowPaint.setShadowLayer(shadowRadius1, shadowDx1, shadowDy1, shadowColor1);
        invalidate();
    }

    /**
     * A -1 passed here is resolved only on a later measure pass, because invalidate redraws
     * without measuring again.
     */
    public void setShaderHeight(int shadeHeight) {
        this.shadeHeight = shadeHeight;
        invalidate();
    }

    public void setShaderTop(int shaderTop) {
        this.shadeTop = shaderTop;
        invalidate();
    }
}
