/*
 * Scales a bitmap to an exact width and height, using a single shared instance that getInstance
 * creates on first use.
 */
package better.musicplayer.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.LruCache;

public class BitmapHelper {
    private static BitmapHelper instance;

    private BitmapHelper() {
        // LruCache sized to an eighth of the max memory, in KB
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static BitmapHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if (instance == null) {
            synchronized (BitmapHelper.class) {
                if (instance == null) {
                    instance = new BitmapHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The X and Y factors are computed separately, so the aspect ratio is not kept: scaling 100x50
     * to 200x200 gives scaleX 2 and scaleY 4. The final true argument asks for filtering while the
     * matrix scales the pixels.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleX = width / (float) bitmapWidth;
        float scaleY = height / (float) bitmapHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
}
