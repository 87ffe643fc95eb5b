/*
 * Holds one widget background skin: either a drawable resource or a gradient built from color
 * resources. It turns the skin into drawables for display or into rounded bitmaps for rendering.
 * Rendered bitmaps go into a static cache shared by all skins, keyed by the skin key plus size and
 * corner radius.
 */
package better.musicplayer.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorRes;

import better.musicplayer.MainApplication;
import better.musicplayer.appwidgets.base.BaseAppWidget;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

public class WidgetSkin {
    private String key;
    private boolean selected = false;
    private int previewRes;
    private int colorStart;
    private int colorMid;
    private int colorEnd;
    private int backgroundRes;

    /**
     * This class only ever adds entries. If a cached bitmap has been recycled, it is rendered
     * again and the new one replaces the entry.
     */
    static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * The color fields hold resource ids, resolved through the application instance. When colorMid
     * is 0, as setColors leaves it, the gradient has two stops; otherwise it has three, running
     * right to left.
     */
    public GradientDrawable createGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        int[] colors;
        if (colorMid <= 0) {
            colors = new int[2];
            colors[0] = MainApplication.Companion.getInstance().getColor(colorStart);
            colors[1] = MainApplication.Companion.getInstance().getColor(colorEnd);
        } else {
            colors = new int[3];
            colors[0] = MainApplication.Companion.getInstance().getColor(colorStart);
            colors[1] = MainApplication.Companion.getInstance().getColor(colorMid);
            colors[2] = MainApplication.Companion.getInstance().getColor(colorEnd);
        }
        drawable.setColors(colors);

        return drawable;
    }

    public Bitmap renderBitmap(int width, int height, int radius) {
        // For example, key "wiget_skin_color7" at 300x150 with radius 16 is cached as
        // "wiget_skin_color7_300x150x16". The same skin at another size or radius gets a separate
        // entry.
        String keyWithSize = key + "_" + width + "x" + height + "x" + radius;
        Bitmap b = bitmapCache.get(keyWithSize);
        if (b == null || b.isRecycled()) {
            // A positive backgroundRes takes precedence over the gradient, and all four corners
            // get the same radius.
            if (backgroundRes > 0) {
                b = BaseAppWidget.Companion.createRoundedBitmap(ContextCompat.getDrawable(MainApplication.Companion.getInstance(), backgroundRes), width, height, radius, radius, radius, radius);
            } else {
                b = BaseAppWidget.Companion.createRoundedBitmap(createGradientDrawable(), width, height, radius, radius, radius, radius);
            }
            bitmapCache.put(keyWithSize, b);
        }
        return b;
    }

    /**
     * Follows the same precedence as renderBitmap, but goes straight to a drawable without using
     * the bitmap cache.
     */
    public Drawable getBackgroundDrawable() {
        if (backgroundRes > 0) {
            return ContextCompat.getDrawable(MainApplication.Companion.getInstance(), backgroundRes);
        }
        return createGradientDrawable();
    }

    /**
     * Falls back to the gradient when no preview resource is set, which is the case for the color
     * skins made by WidgetSkins.
     */
    public Drawable getPreviewDrawable() {
        if (previewRes > 0) {
            return ContextCompat.getDrawable(MainApplication.Companion.getInstance(), previewRes);
        }
        return createGradientDrawable();
    }

    public boolean isLegacy() {
        return false;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Resets colorMid to 0 so that createGradientDrawable takes the two-stop path.
     */
    public void setColors(@ColorRes int colorStart, @ColorRes int colorEnd) {
        this.colorStart = colorStart;
        this.colorMid = 0;
        this.colorEnd = colorEnd;
    }

    /**
     * set key
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setPreviewRes(int previewRes) {
        this.previewRes = previewRes;
    }
}
