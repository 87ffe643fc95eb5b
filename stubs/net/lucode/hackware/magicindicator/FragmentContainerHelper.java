// Small working replacement for MagicIndicator's FragmentContainerHelper: drives the indicator
// from page selections, moving it at once or sliding it over the pages between.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Drives a single indicator, given to the constructor; the library's helper keeps a list of
 * indicators and adds them with attachMagicIndicator.
 */
public class FragmentContainerHelper {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 2;

    private final MagicIndicator indicator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) return;
        if (animator != null) animator.cancel();
        if (smooth) {
            animator = ValueAnimator.ofFloat(lastSelectedIndex, selectedIndex);
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                int position = (int) Math.floor(value);
                indicator.onPageScrolled(position, value - position, 0);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    indicator.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
            });
            indicator.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
            animator.start();
        } else {
            indicator.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            indicator.onPageScrolled(selectedIndex, 0f, 0);
        }
        indicator.onPageSelected(selectedIndex);
        lastSelectedIndex = selectedIndex;
    }
}
