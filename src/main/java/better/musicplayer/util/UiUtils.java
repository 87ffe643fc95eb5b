/*
 * Collects small view and display helpers: density conversion, screen size and size-class queries,
 * visibility setters that tolerate null views, and short toasts. The toasts fall back to the
 * application context when the given activity is going away. Overloads without a Context use
 * MainApplication's instance.
 */
package better.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import better.musicplayer.MainApplication;

public class UiUtils {

    /**
     * Starts or stops the drawable only when it implements Animatable; other drawables and null
     * views are ignored.
     */
    public static void setAnimationRunning(ImageView imageView, boolean running) {
        try {
            if (null == imageView || !(imageView.getDrawable() instanceof Animatable)) {
                return;
            }
            if (running) {
                ((Animatable) imageView.getDrawable()).start();
            } else {
                ((Animatable) imageView.getDrawable()).stop();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the system display metrics, not those of a given context; e.g. 10 dp at density 2.75
     * gives 27.5.
     */
    public static float dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    public static int getScreenHeight() {
        return getScreenHeight(MainApplication.Companion.requireInstance());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps only the size bits of screenLayout and drops the other flags packed into it.
     */
    public static int getScreenLayoutSize(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        return screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getScreenWidth() {
        return getScreenWidth(MainApplication.Companion.requireInstance());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The LARGE and XLARGE size classes both count as tablets.
     */
    public static boolean isTablet(Context context) {
        int size = getScreenLayoutSize(context);
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A null view counts as not visible.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Null views are ignored, and any exception from setVisibility is swallowed.
     */
    public static void setVisibilitySafe(@Nullable View view, int visibility) {
        if (view != null) {
            try {
                view.setVisibility(visibility);
            } catch (Exception ignored) {
            }
        }
    }

    public static void setVisibleOrGone(@Nullable View view, boolean visible) {
        setVisibilitySafe(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibleOrInvisible(@Nullable View view, boolean visible) {
        setVisibilitySafe(view, visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A zero id shows nothing; a finishing or destroyed activity is replaced by the application
     * context so the toast can still appear.
     */
    public static void showToast(Context context, int messageResId) {
        if (messageResId == 0) return;
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    context = MainApplication.Companion.requireInstance();
                }
            }
            if (context != null) {
                Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    public static void showToast(Context context, String message) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    context = MainApplication.Companion.requireInstance();
                }
            }
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

}
