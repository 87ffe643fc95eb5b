// Small working replacement for CropIwa's CropIwaView (com.steelkiwi.cropiwa), which no registry
// serves: shows an image under a fixed centred square frame; dragging moves the image and pinching
// zooms it (it always covers the frame), and crop() cuts out what lies inside the frame.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.InputStream;

public class CropIwaView extends View {
    /** Longest side of the image shown (the crop itself reads the full image). */
    private static final int PREVIEW_SIZE = 2048;

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /** Image rectangle in view coordinates. */
    private final RectF imageRect = new RectF();
    private float lastX, lastY;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setImageUri(Uri uri) {
        // The image is decoded on the calling thread, and a failed decode just leaves the view
        // empty; CropIwa loads it in the background and reports failures to its error listener.
        bitmap = decode(getContext(), uri, PREVIEW_SIZE);
        imageRect.setEmpty();
        fitImage();
        invalidate();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The centred square crop frame, 80 % of the shorter side. */
    private RectF frame() {
        // The frame ignores any aspect ratio or shape set on the overlay config; CropIwa's crop
        // area follows those settings and can be set to let the user resize it.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2f, top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /** Scales the image so it covers the frame, centred. */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0) return;
        RectF frame = frame();
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set(frame.centerX() - w / 2, frame.centerY() - h / 2, frame.centerX() + w / 2, frame.centerY() + h / 2);
    }

    /** Keeps the image over the whole frame. */
    private void keepCovering() {
        RectF frame = frame();
        float scale = Math.max(1f, Math.max(frame.width() / imageRect.width(), frame.height() / imageRect.height()));
        if (scale > 1f) {
            Matrix m = new Matrix();
            m.setScale(scale, scale, frame.centerX(), frame.centerY());
            m.mapRect(imageRect);
        }
        imageRect.offset(Math.min(0, frame.left - imageRect.left) + Math.max(0, frame.right - imageRect.right),
                Math.min(0, frame.top - imageRect.top) + Math.max(0, frame.bottom - imageRect.bottom));
    }

    private void zoom(float factor, float focusX, float focusY) {
        Matrix m = new Matrix();
        m.setScale(factor, factor, focusX, focusY);
        m.mapRect(imageRect);
        keepCovering();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            imageRect.offset(event.getX() - lastX, event.getY() - lastY);
            keepCovering();
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        if (imageRect.isEmpty()) fitImage();
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF frame = frame();
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        // Only the border colour and width are read from the overlay config; CropIwa's overlay
        // also draws configurable parts such as the grid and corner handles.
        borderPaint.setColor(overlayConfig.getBorderColor());
        borderPaint.setStrokeWidth(overlayConfig.getBorderStrokeWidth());
        canvas.drawRect(frame, borderPaint);
    }

    /**
     * The part of the image inside the frame, cut from the full-resolution image of the config, or
     * null without an image. sync: the crop runs on the calling thread and is returned (the only
     * way this replacement crops; the program calls it off the main thread).
     */
    public Bitmap crop(CropIwaSaveConfig saveConfig, boolean sync) {
        // Unlike CropIwa, whose crop(CropIwaSaveConfig) returns nothing and writes the result to
        // the config's destination in the background, reporting through a listener, this reads the
        // config's Uri as the source image and ignores sync.
        if (bitmap == null || imageRect.isEmpty()) return null;
        Bitmap source = saveConfig != null ? decode(getContext(), saveConfig.getImageUri(), 0) : null;
        if (source == null) source = bitmap;
        float scale = source.getWidth() / imageRect.width();
        RectF frame = frame();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int size = Math.round(frame.width() * scale);
        size = Math.min(size, Math.min(source.getWidth() - left, source.getHeight() - top));
        if (size <= 0) return null;
        return Bitmap.createBitmap(source, left, top, size, size);
    }
}
