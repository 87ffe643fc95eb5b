/*
 * Text view that can draw an outlined or shadowed look, with settings read from
 * R.styleable.BorderTextView. With stroke on, onDraw draws the text twice: first filled and
 * stroked in strokeColor, moved by the shadow offsets, then filled in textColor at its normal
 * place. It uses the text layout when one exists and otherwise two super.onDraw passes. With only
 * shadow on, a shadow layer in strokeColor is set on the text paint before the normal draw.
 */
package better.musicplayer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import musicplayer.mp3player.musicapp.R;
import better.musicplayer.util.UiUtils;

public class BorderTextView extends AppCompatTextView {
    private boolean hasStroke;
    private Paint layoutPaint;
    private boolean hasShadow;


    /**
     * The defaults are converted from dp and stay in effect when the matching attribute is absent.
     */
    private float strokeWidth = UiUtils.dpToPx(2.0F);
    private int shadowOffsetX = UiUtils.dpToPx(2);
    private int shadowOffsetY = UiUtils.dpToPx(2);
    private int shadowRadius = UiUtils.dpToPx(1);
    private int strokeColor = Color.parseColor("#B82A2A");
    private int textColor = Color.parseColor("#000000");
    public BorderTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }



    private void readAttributes(Context context, AttributeSet attrs) {
        // Passed only as the highlight paint to Layout.draw. The text itself is drawn with the
        // view's own paint.
        layoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The indexes are positions in R.styleable.BorderTextView and must follow that array's
        // order.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        hasShadow = a.getBoolean(4, hasShadow);
        // Stroke stays off unless the attribute is set.
        hasStroke=a.getBoolean(7,false);
        textColor=a.getColor(6,textColor);
        strokeWidth = a.getDimension(0, strokeWidth);
        shadowOffsetX = a.getDimensionPixelOffset(2, shadowOffsetX);
        shadowOffsetY = a.getDimensionPixelOffset(3, shadowOffsetY);
        shadowOffsetX = a.getDimensionPixelOffset(2, shadowOffsetX);
        shadowRadius = a.getDimensionPixelOffset(5, shadowRadius);
        strokeColor  = a.getColor(1, strokeColor);
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (hasStroke) {
            // The layout can be null before the view has been laid out, hence the fallback branch.
            Layout layout = getLayout();
            if (layout != null) {
                // The layout draws with the view's paint, so changing getPaint() here sets how
                // both passes look.
                Paint paint = getPaint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // Save and restore keep the offset for the outline pass only.
                canvas.save();
                canvas.translate(shadowOffsetX, shadowOffsetY);
                layout.draw(canvas, null, layoutPaint, 0);
                canvas.restore();
                // Switching back to FILL makes the second pass draw plain text over the outline.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                layout.draw(canvas, null, layoutPaint, 0);
            } else {
                Paint paint = getPaint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth);
                // super.onDraw takes its paint color from the view's text color, so that color is
                // swapped to strokeColor for this pass and back to textColor for the next.
                setTextColor(strokeColor);
                paint.setColor(strokeColor);
                paint.setStrokeJoin(Paint.Join.ROUND);
                canvas.save();
                canvas.translate(shadowOffsetX, shadowOffsetY);
                super.onDraw(canvas);
                canvas.restore();
                setTextColor(textColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                super.onDraw(canvas);
            }

        } else if (hasShadow) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The shadow layer stays on the paint after this draw.
            paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY,
                                 strokeColor);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }

    }


}
