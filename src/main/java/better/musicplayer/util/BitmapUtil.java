/*
 * Center-crops a bitmap to a target aspect ratio, and takes the bitmap out of a drawable.
 */
package better.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    public static Bitmap cropToAspectRatio(Bitmap originalBitmap, int width, int height) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float originalAspectRatio = (float) originalWidth / originalHeight;
        float modifiedAspectRatio = (float) width / height;

        // The ratios are compared as exact floats, so only an exact match returns the input bitmap
        // unchanged.
        if (originalAspectRatio == modifiedAspectRatio) {
            return originalBitmap;
        }

        int dstWidth, dstHeight, x, y;
        // A source wider than the target keeps its full height and loses equal strips on the left
        // and right. For example, cropping 1000x500 for a 1:1 target compares 2.0 with 1.0 and
        // gives a 500x500 region at x=250. Otherwise the full width is kept and the top and bottom
        // are trimmed.
        if (originalAspectRatio > modifiedAspectRatio) {
            dstHeight = originalHeight;
            dstWidth = (int) (dstHeight * modifiedAspectRatio);
            x = (originalWidth - dstWidth) / 2;
            y = 0;
        } else {
            dstWidth = originalWidth;
            dstHeight = (int) (dstWidth / modifiedAspectRatio);
            x = 0;
            y = (originalHeight - dstHeight) / 2;
        }

        return Bitmap.createBitmap(originalBitmap, x, y, dstWidth, dstHeight);
    }

    public static final Bitmap drawableToBitmap(Drawable drawable) {
        // Only a BitmapDrawable is accepted; any other drawable makes this cast throw
        // ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

}
