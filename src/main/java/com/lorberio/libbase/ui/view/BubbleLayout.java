/*
 * Draws a filled rounded rectangle with a triangular pointer on one side, behind the children.
 * initAttrs reads the color, corner radius, pointer size, pointer position and side. It also pads
 * the pointer's side by the pointer height, so children stay inside the rectangle. dispatchDraw
 * calls drawBubble in an offscreen layer before drawing the children, but only when the pointer
 * width and height are both positive. drawBubble computes the rectangle and the pointer's three
 * points into reused fields, swapping left and right under RTL.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import better.musicplayer.util.UiUtils;
import utils.GeometryUtils;

import musicplayer.mp3player.musicapp.R;

public class BubbleLayout extends RelativeLayout {

    private final Path bubblePath = new Path();
    private final RectF bubbleRect = new RectF();
    private final Paint bubblePaint = new Paint();

    /**
     * These hold the pointer's two base corners and its tip, recomputed on every draw. tempPoint
     * is scratch space for the rounded tip.
     */
    private final PointF arrowStart = new PointF();
    private final PointF arrowTip = new PointF();
    private final PointF arrowEnd = new PointF();
    private final PointF tempPoint = new PointF();

    private int bubbleColor = Color.WHITE;
    private int bubbleRadius = UiUtils.dpToPx(8);

    /**
     * Side of the pointer, taken from the branches in drawBubble: 0 left, 1 top, 2 right, 3
     * bottom. The default is the bottom.
     */
    private int indicateIn = 3;
    /**
     * Position of the pointer along its side, between the two corner radii. At 0 the base starts
     * just after the first corner radius, at 1 it ends just before the far one, and 0.5 centers
     * it.
     */
    private float indicateRatio = 0.5f;
    private int indicateWidth = 0;
    private int indicateHeight = 0;
    /**
     * Distance cut back from the tip to round it. At 0 the tip stays sharp.
     */
    private int indicateCorner = 0;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BubbleLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    /**
     * The rectangle gives up an indicateHeight strip on the pointer's side, and the tip reaches
     * into that strip. Sides outside 0..3 match no branch, so the rectangle and points keep their
     * values from the previous draw.
     */
    private void drawBubble(Canvas canvas, int width, int height) {
        int direction = this.indicateIn;
        if (UiUtils.isRtl(this)) {
            if (direction == 0) {
                direction = 2;
            } else if (direction == 2) {
                direction = 0;
            }
        }
        if (direction == 0) {
            this.bubbleRect.set(this.indicateHeight, 0.0f, width, height);
            float freeLength = this.bubbleRect.height() - this.indicateWidth;
            int radius = this.bubbleRadius;
            float range = freeLength - (radius * 2);
            // Example on the left side: height 100, indicateWidth 20, radius 8 and ratio 0.5 give
            // freeLength 80, range 64 and offset 40. The base spans y 40 to 60, and the tip sits
            // at y 50, x 0.
            float offset = radius + (this.indicateRatio * range);
            this.arrowStart.set(this.bubbleRect.left, this.bubbleRect.top + offset);
            this.arrowTip.set(this.bubbleRect.left - this.indicateHeight, this.bubbleRect.top + offset + (this.indicateWidth / 2.0f));
            this.arrowEnd.set(this.bubbleRect.left, this.bubbleRect.top + offset + this.indicateWidth);
        } else if (direction == 1) {
            this.bubbleRect.set(0.0f, this.indicateHeight, width, height);
            float freeLength = this.bubbleRect.width() - this.indicateWidth;
            int radius = this.bubbleRadius;
            float range = freeLength - (radius * 2);
            float offset = radius + (this.indicateRatio * range);
            this.arrowStart.set(this.bubbleRect.left + offset, this.bubbleRect.top);
            this.arrowTip.set(this.bubbleRect.left + offset + (this.indicateWidth / 2.0f), this.bubbleRect.top - this.indicateHeight);
            this.arrowEnd.set(this.bubbleRect.left + offset + this.indicateWidth, this.bubbleRect.top);
        } else if (direction == 2) {
            this.bubbleRect.set(0.0f, 0.0f, width - this.indicateHeight, height);
            float freeLength = this.bubbleRect.height() - this.indicateWidth;
            int radius = this.bubbleRadius;
            float range = freeLength - (radius * 2);
            float offset = radius + (this.indicateRatio * range);
            this.arrowStart.set(this.bubbleRect.right, this.bubbleRect.top + offset);
            this.arrowTip.set(this.bubbleRect.right + this.indicateHeight, this.bubbleRect.top + offset + (this.indicateWidth / 2.0f));
            this.arrowEnd.set(this.bubbleRect.right, this.bubbleRect.top + offset + this.indicateWidth);
        } else if (direction == 3) {
            this.bubbleRect.set(0.0f, 0.0f, width, height - this.indicateHeight);
            float freeLength = this.bubbleRect.width() - this.indicateWidth;
            int radius = this.bubbleRadius;
            float range = freeLength - (radius * 2);
            float offset = radius + (this.indicateRatio * range);
            this.arrowStart.set(this.bubbleRect.left + offset, this.bubbleRect.bottom);
            this.arrowTip.set(this.bubbleRect.left + offset + (this.indicateWidth / 2.0f), this.bubbleRect.bottom + this.indicateHeight);
            this.arrowEnd.set(this.bubbleRect.left + offset + this.indicateWidth, this.bubbleRect.bottom);
        }
        canvas.save();
        RectF rectF = this.bubbleRect;
        int radius = this.bubbleRadius;
        canvas.drawRoundRect(rectF, radius, radius, this.bubblePaint);
        // rewind clears the reused path so that points from the last draw do not carry over.
        this.bubblePath.rewind();
        this.bubblePath.moveTo(this.arrowStart.x, this.arrowStart.y);
        // When rounding is on, the sharp tip becomes a quadratic curve with the tip as its control
        // point. The curve runs between points that GeometryUtils.moveTowards writes into
        // tempPoint from each base corner, the tip and indicateCorner.
        if (this.indicateCorner > 0) {
            // round the arrow tip with a quadratic curve
            GeometryUtils.moveTowards(this.arrowStart, this.arrowTip, this.indicateCorner, this.tempPoint);
            this.bubblePath.lineTo(this.tempPoint.x, this.tempPoint.y);
            GeometryUtils.moveTowards(this.arrowEnd, this.arrowTip, this.indicateCorner, this.tempPoint);
            Path path = this.bubblePath;
            PointF tip = this.arrowTip;
            float tipX = tip.x;
            float tipY = tip.y;
            PointF corner = this.tempPoint;
            path.quadTo(tipX, tipY, corner.x, corner.y);
        } else {
            this.bubblePath.lineTo(this.arrowTip.x, this.arrowTip.y);
        }
        this.bubblePath.lineTo(this.arrowEnd.x, this.arrowEnd.y);
        // Closing back to arrowStart makes a filled triangle. It uses the same paint as the
        // rectangle, so the two merge into one shape.
        this.bubblePath.lineTo(this.arrowStart.x, this.arrowStart.y);
        canvas.drawPath(this.bubblePath, this.bubblePaint);
        canvas.restore();
    }

    /**
     * Attributes are read only when an attribute set is given. Otherwise the field defaults are
     * kept.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.BubbleLayout);
            this.bubbleColor = obtainStyledAttributes.getColor(R.styleable.BubbleLayout_bubbleColor, this.bubbleColor);
            this.bubbleRadius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.BubbleLayout_bubbleRadius, this.bubbleRadius);
            this.indicateWidth = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.BubbleLayout_indicateWidth, this.indicateWidth);
            this.indicateHeight = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.BubbleLayout_indicateHeight, this.indicateHeight);
            this.indicateCorner = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.BubbleLayout_indicateCorner, this.indicateCorner);
            this.indicateRatio = obtainStyledAttributes.getFloat(R.styleable.BubbleLayout_indicateRatio, this.indicateRatio);
            this.indicateIn = obtainStyledAttributes.getInt(R.styleable.BubbleLayout_indicateIn, this.indicateIn);
            obtainStyledAttributes.recycle();
        }
        this.bubblePaint.setAntiAlias(true);
        this.bubblePaint.setColor(this.bubbleColor);
        this.bubblePaint.setStyle(Paint.Style.FILL);
        // reserve room for the arrow on the side it points to
        int[] padding = new int[4];
        for (int i = 0; i < 4; i++) {
            padding[i] = i == this.indicateIn ? this.indicateHeight : 0;
        }
        setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (this.indicateWidth > 0 && this.indicateHeight > 0) {
            // With a zero pointer width or height, neither the pointer nor the rectangle is drawn.
            // Only the children appear.
            int saveLayer = canvas.saveLayer(0.0f, 0.0f, width, height, null);
            drawBubble(canvas, width, height);
            canvas.restoreToCount(saveLayer);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Changes the paint directly. bubbleColor keeps its old value. None of these setters
     * invalidate, so changes appear on the next draw.
     */
    public void setBubbleBg(int color) {
        this.bubblePaint.setColor(color);
    }

    public void setBubbleRadius(int radius) {
        this.bubbleRadius = radius;
    }

    public void setIndicateHeight(int height) {
        this.indicateHeight = height;
    }

    public void setIndicateIn(int indicateIn) {
        this.indicateIn = indicateIn;
    }

    public void setIndicateRatio(float ratio) {
        this.indicateRatio = ratio;
    }

    public void setIndicateWidth(int width) {
        this.indicateWidth = width;
    }
}
