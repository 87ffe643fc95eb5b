/*
 * Draws a fixed icon of three white, anti-aliased, rounded vertical bars that span the full
 * content height: one at the left edge, one centred and one at the right edge of the padded area.
 * Bar width and corner radius are both 2dp, converted through UiUtils.dpToPx.
 */
package better.musicplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import better.musicplayer.util.UiUtils;

public class PlayingView extends View {
    private RectF rect;
    private int barWidth;
    private int barRadius;
    private final Paint paint;

    public PlayingView(Context context) {
        this(context, null);
    }

    public PlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barWidth = UiUtils.dpToPx(2);
        barRadius = UiUtils.dpToPx(2);
        paint = new Paint();
        rect = new RectF();
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating by the padding lets every bar use coordinates relative to the content box.
        // The restore below undoes the translation so it cannot affect later drawing.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int viewWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        rect.set(0, 0, barWidth, viewHeight);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);
        // Centred bar: with a content width of 20px and a bar width of 4px, it spans x 8 to 12.
        rect.set((viewWidth - barWidth) / 2f, 0f, ((viewWidth - barWidth) / 2f) + barWidth, viewHeight);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);

        // The right bar ends exactly at the content width, mirroring the left bar that starts at
        // 0.
        rect.set(viewWidth - barWidth, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rect, barRadius, barRadius, paint);
        canvas.restore();
    }
}
