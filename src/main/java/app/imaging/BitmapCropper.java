/*
 * Crops a source bitmap into a new 500 by 500 ARGB_8888 bitmap. fromBounds turns the crop and
 * target RectFs into integer Rects relative to the source bounds' top-left corner. renderCrop
 * scales the target Rect from crop-rect units into source pixels, then draws that region stretched
 * over the whole output.
 */
package app.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapCropper {

    private final Rect cropRect;
    private final Rect targetRect;


    public BitmapCropper(Rect cropRect, Rect targetRect) {
        this.cropRect = cropRect;
        this.targetRect = targetRect;
    }


    public static BitmapCropper fromBounds(RectF sourceBounds, RectF cropBounds, RectF targetBounds) {
        return new BitmapCropper(toRect(sourceBounds, cropBounds), toRect(sourceBounds, targetBounds));
    }

    /**
     * Multiplies src by crop in int arithmetic, divides by the float target, then rounds; e.g. src
     * 1000, crop 50, target 200 gives round(250.0) = 250.
     */
    private int scale(int src, int crop, float target) {
        return Math.round(src * crop / target);
    }

    /**
     * Subtracts the parent's top-left corner and rounds each edge; e.g. parent left 10 and rect
     * left 35.6 give round(25.6) = 26.
     */
    private static Rect toRect(RectF parentBounds, RectF rectF) {
        float originX = parentBounds.left;
        float originY = parentBounds.top;
        return new Rect(Math.round(rectF.left - originX),
                Math.round(rectF.top - originY),
                Math.round(rectF.right - originX),
                Math.round(rectF.bottom - originY));
    }

    /**
     * Example: a source 1000 wide, cropRect width 200, targetRect left 50 and width 100 give x =
     * 250 and a region 500 source pixels wide.
     */
    public Bitmap renderCrop(Bitmap source, boolean truncateTransparent) {
        int x = scale(source.getWidth(), targetRect.left, cropRect.width());
        int y = scale(source.getHeight(), targetRect.top, cropRect.height());
        int targetWidth = scale(source.getWidth(), targetRect.width(), cropRect.width());
        int targetHeight = scale(source.getHeight(), targetRect.height(), cropRect.height());
        Bitmap target = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(target);
        if (!truncateTransparent) {
            // -1 is opaque white, so without truncation any transparent source pixels end up
            // white.
            c.drawColor(-1);
        }
        //The rectangle defining where and how to draw the bitmap on the canvas
        Rect destRect = new Rect();
        //The rectangle defining the portions of the bitmap to draw
        Rect bounds0 = new Rect();
        bounds0.left = x;
        bounds0.top = y;
        bounds0.right = x + targetWidth;
        bounds0.bottom = y + targetHeight;
        destRect.left = 0;
        destRect.top = 0;
        destRect.right = 500;
        destRect.bottom = 500;
        c.drawBitmap(source, bounds0, destRect, null);
        return target;
    }
}
