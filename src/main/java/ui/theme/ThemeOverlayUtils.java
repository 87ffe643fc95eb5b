/*
 * Wraps a view's context with the theme overlay resolved from materialThemeOverlay, then reapplies
 * any theme set on the view itself so that theme keeps priority. readStyleResourceId finds the
 * overlay through the attributes and default style, readThemeResourceId finds the view theme, and
 * wrapThemeContext combines the two or returns the context unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import musicplayer.mp3player.musicapp.R;
import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {
    /**
     * Order matters: in readThemeResourceId, index 0 (android:theme) wins over index 1 (the app
     * theme attribute).
     */
    private static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = new int[] {R.attr.materialThemeOverlay};

    private static int readThemeResourceId(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int primaryResourceId = a.getResourceId(0, 0);
        int secondaryResourceId = a.getResourceId(1, 0);
        a.recycle();
        return primaryResourceId != 0 ? primaryResourceId : secondaryResourceId;
    }

    private static int readStyleResourceId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = a.getResourceId(0, 0);
        a.recycle();
        return resourceId;
    }

    public static Context wrapThemeContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResourceId = readStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a wrapper built from this overlay, so nested
        // views do not stack the same overlay again.
        boolean isWrapped = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == styleResourceId;
        if (styleResourceId != 0 && !isWrapped) {
            Context wrappedContext = new ContextThemeWrapper(context, styleResourceId);
            int themeResourceId = readThemeResourceId(context, attrs);
            if (themeResourceId != 0) {
                // force true lets the view's own theme override values the overlay set; the view
                // theme is read from the unwrapped context.
                wrappedContext.getTheme().applyStyle(themeResourceId, /* force= */ true);
            }
            return wrappedContext;
        }
        return context;
    }
}
