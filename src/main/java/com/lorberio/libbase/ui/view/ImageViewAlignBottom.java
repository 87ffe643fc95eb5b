/*
 * Draws its drawable itself through a matrix that scales it to the content width and places its
 * bottom on the content area's bottom edge. onDraw recomputes that matrix through alignToBottom
 * before each draw.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewAlignBottom extends AppCompatImageView {

    private final Matrix imageMatrix = new Matrix();

    public ImageViewAlignBottom(Context context) {
        super(context);
        init();
    }

    public ImageViewAlignBottom(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ImageViewAlignBottom(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Example: a content area of 200x300 and a drawable of 100x50 give scale 2 and an image height
     * of 100. The image moves down by paddingTop + 200. If the view has no size yet, or an
     * exception is caught, the matrix keeps its previous value, which starts as identity.
     */
    void alignToBottom() {
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            if (width > 0 && height > 0) {
                int contentWidth = (width - getPaddingLeft()) - getPaddingRight();
                int contentHeight = (height - getPaddingTop()) - getPaddingBottom();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // scale to the content width and move the image down to the bottom edge
                float f = (float) contentWidth / intrinsicWidth;
                this.imageMatrix.setScale(f, f);
                this.imageMatrix.postTranslate(getPaddingLeft(), getPaddingTop() + contentHeight - (intrinsicHeight * f));
            }
        } catch (Exception unused) {
        }
    }

    /**
     * super.onDraw is not called, so the ImageView's own scale type and image matrix are not
     * applied to what is drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            alignToBottom();
            canvas.save();
            canvas.concat(this.imageMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
