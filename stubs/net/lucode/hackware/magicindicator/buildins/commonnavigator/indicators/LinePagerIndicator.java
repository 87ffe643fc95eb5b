// Small working replacement for MagicIndicator's LinePagerIndicator: a rounded line under the
// current title, sliding to the next one as the pager moves. Its width follows the title view
// (MODE_MATCH_EDGE), the title's text (MODE_WRAP_CONTENT) or lineWidth (MODE_EXACTLY), less xOffset
// on each side; it sits yOffset above the bottom.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Takes the title views themselves instead of the library's list of position data, and moves both
 * edges of the line linearly with positionOffset, whereas MagicIndicator's LinePagerIndicator runs
 * the start and end edges through separate interpolators.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<View> titleViews = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3.0);
        lineWidth = UIUtil.dip2px(context, 10.0);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /** One colour per page, repeated when there are more pages. */
    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float[] lineBounds(View title) {
        float center = (title.getLeft() + title.getRight()) / 2f;
        float half;
        if (mode == MODE_EXACTLY) {
            half = lineWidth / 2f;
        } else if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            half = text.getPaint().measureText(text.getText().toString()) / 2f;
        } else {
            half = (title.getRight() - title.getLeft()) / 2f;
        }
        return new float[]{center - half + xOffset, center + half - xOffset};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An out-of-range position draws nothing here, while the library extrapolates imitative
        // bounds past the first or last title.
        if (titleViews.isEmpty() || position < 0 || position >= titleViews.size()) return;
        float[] from = lineBounds(titleViews.get(position));
        float[] to = position + 1 < titleViews.size() ? lineBounds(titleViews.get(position + 1)) : from;
        if (!colors.isEmpty()) {
            int color = colors.get(position % colors.size());
            int next = colors.get((position + 1) % colors.size());
            paint.setColor((int) new ArgbEvaluator().evaluate(positionOffset, color, next));
        }
        float bottom = getHeight() - yOffset;
        lineRect.set(from[0] + (to[0] - from[0]) * positionOffset, bottom - lineHeight,
                from[1] + (to[1] - from[1]) * positionOffset, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
