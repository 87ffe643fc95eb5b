/*
 * Renders a five-star rating bar from an inflated layout of five star images and two Lottie
 * animations. Every touch is intercepted and mapped to a count in onTouchEvent, which passes it to
 * setStarNum; setStarNum fills that many stars, shows tinted outlines for the rest, stores starNum
 * and notifies the listener. A jump from zero straight to five instead runs playFiveStarAnimation,
 * which steps through one to four and then plays starAnimation, setting five only when it ends;
 * fivePending blocks any other five meanwhile. loopInfoAnimation reposts itself every 3000 ms and
 * plays the hint only while neither locked nor scaling is set, and playScaleBounce holds scaling
 * for the length of its bounce.
 */
package better.musicplayer.fivestar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import strings.StringUtils;

import musicplayer.mp3player.musicapp.R;

import colors.DrawableTintUtil;
import theme.ThemeColors;

public class FiveStarView extends ConstraintLayout {

    public interface OnStarSelectedListener {
        void onStarSelected(int starNum);
    }

    ImageView star1, star2, star3, star4, star5;
    LottieAnimationView starAnimation, infoAnimation;
    /**
     * Last count applied by setStarNum; the touch mapping only produces values 0 to 5.
     */
    public int starNum = 0;
    /**
     * True from the start of playFiveStarAnimation until starAnimation ends; while it is set,
     * setStarNum ignores a request for five.
     */
    public boolean fivePending = false;
    boolean locked = false;
    /**
     * Set while playScaleBounce runs so that loopInfoAnimation skips playing the hint over the
     * bounce.
     */
    boolean scaling = false;
    boolean infoPlaying;
    /**
     * Called on every applied setStarNum, including repeats of the same count; may be null.
     */
    public OnStarSelectedListener listener;

    public FiveStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    public FiveStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    public FiveStarView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * All three constructors end here; inflating with this as the root attaches the layout, so the
     * findViewById calls below resolve the children.
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.setFocusable(true);
        ViewGroup.inflate(context, R.layout.five_star_rate_bar, this);

        star1 = findViewById(R.id.iv_star_1);
        star2 = findViewById(R.id.iv_star_2);
        star3 = findViewById(R.id.iv_star_3);
        star4 = findViewById(R.id.iv_star_4);
        star5 = findViewById(R.id.iv_star_5);

        starAnimation = findViewById(R.id.lav_star);
        infoAnimation = findViewById(R.id.lav_info);

        // Each star starts as the outline drawable tinted with the theme's textColor32, the same
        // look setStarNum gives an empty star.
        star1.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        star2.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        star3.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        star4.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        star5.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));

    }

    /**
     * Steps are posted on the view's handler: one star now, then two, three and four at 100, 200
     * and 300 ms, and the Lottie burst at 400 ms.
     */
    public void playFiveStarAnimation() {
        // Set first so that a touch mapping to five during the sequence is dropped instead of
        // jumping ahead or restarting it.
        fivePending = true;
        setStarNum(1);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStarNum(2);
            }
        }, 100);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStarNum(3);
            }
        }, 200);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStarNum(4);
            }
        }, 300);

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                starAnimation.setVisibility(View.VISIBLE);
                // Clearing old listeners keeps a single end callback, so repeated runs do not
                // apply five several times.
                starAnimation.removeAllAnimatorListeners();
                starAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        starAnimation.setVisibility(View.GONE);
                        // Cleared before setStarNum(5), otherwise the guard would reject it; since
                        // starNum is four by now, the call fills all five instead of restarting
                        // the animation.
                        fivePending = false;
                        setStarNum(5);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                starAnimation.playAnimation();
            }
        }, 400);

    }

    /**
     * Reschedules itself after 3000 ms on every call, whether or not the hint played, so one call
     * keeps the loop going.
     */
    public void loopInfoAnimation() {
        if (!locked && !scaling) {
            infoAnimation.setVisibility(View.VISIBLE);
            // Replacing the listeners stops each loop from stacking another end callback on the
            // same view.
            infoAnimation.removeAllAnimatorListeners();
            infoAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    infoAnimation.setVisibility(View.GONE);
                    infoPlaying = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            infoAnimation.playAnimation();
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                loopInfoAnimation();
            }
        }, 3000);
    }

    /**
     * Cancels and hides the info hint, then scales the whole bar 1 to 1.2 and back on both axes
     * over 1000 ms with an overshoot.
     */
    public void playScaleBounce() {
        scaling = true;
        infoAnimation.cancelAnimation();
        infoAnimation.setVisibility(View.GONE);
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f);
        // Only scaleX carries the listener; both animators share the set's duration, so its end
        // marks the end of the bounce.
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scaling = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            // Both the one- and two-argument end callbacks clear scaling, so the flag resets
            // whichever one the platform calls.
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                scaling = false;
            }
        });
        set.setDuration(1000);
        set.setInterpolator(new OvershootInterpolator());
        set.play(scaleX).with(scaleY);
        set.start();
    }

    /**
     * Claiming every touch stops the star images from consuming events and routes them all to this
     * view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Maps the touch position to a star count; mirrored for right-to-left layouts.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int totalWidth = getMeasuredWidth();
        // A tenth of the width left after five stars; for example, with a width of 500 and stars
        // 60 wide, this is (500 - 300) / 10 = 20.
        int itemWidth = totalWidth - star1.getWidth() * 5;
        itemWidth /= 10;
        // A sixth of the same spare width; with the numbers above, 200 / 6 = 33 after integer
        // division.
        int offset = (totalWidth - star1.getWidth() * 5) / 6;
        int startStar1Position = itemWidth;
        // Spacing between star positions; for example, stars at x 20 and 420 give 100. The
        // absolute value keeps it positive when the order is mirrored.
        int gap = Math.abs((int) ((star5.getX() - star1.getX()) / 4));
        if (StringUtils.isRtl()) {
            // Right-to-left counts leftward from width minus itemWidth, here 480: a touch at 300
            // lies 180 away, which is under 200, so two stars; a touch at or right of 480 clears
            // the rating.
            int endStar5Position = totalWidth - startStar1Position;
            if (endStar5Position - event.getX() > 0) {
                if (endStar5Position - event.getX() < gap) {
                    setStarNum(1);
                }
                else if (endStar5Position - event.getX() < (gap * 2)) {
                    setStarNum(2);
                }
                else if (endStar5Position - event.getX() < (gap * 3)) {
                    setStarNum(3);
                }
                else if (endStar5Position - event.getX() < (gap * 4)) {
                    setStarNum(4);
                }
                else {
                    setStarNum(5);
                }
            }
            else {
                setStarNum(0);
            }
        }
        else {
            // Left-to-right measures from offset: a touch at 300 gives 267, which exceeds 200 but
            // not 300, so three stars; a touch at or left of 33 gives zero.
            if (event.getX() - offset > 0) {
                if (event.getX() - offset > (gap * 4)) {
                    setStarNum(5);
                }
                else if (event.getX() - offset > (gap * 3)) {
                    setStarNum(4);
                }
                else if (event.getX() - offset > (gap * 2)) {
                    setStarNum(3);
                }
                else if (event.getX() - offset > gap) {
                    setStarNum(2);
                }
                else {
                    setStarNum(1);
                }
            }
            else {
                setStarNum(0);
            }
        }
        // Every event kind, including down, move and up, is consumed and applied, so dragging
        // updates the count continuously.
        return true;
    }

    void setStarNum(int num) {
        // Drops a five while the staged animation is running, because its end callback supplies
        // the five.
        if (fivePending && num == 5) {
            return;
        }
        // From an empty bar, five is reached only through the animation; starNum and the listener
        // see one through four first and five last.
        if (starNum == 0 && num == 5) {
            playFiveStarAnimation();
            return;
        }
        // Star k is filled when num is at least k; a value of zero or below clears all five, and a
        // value above five fills them all.
        if (num > 0) {
            star1.setImageResource(R.drawable.mrb_star_icon_black_36dp);
        }
        else {
            star1.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        }
        if (num > 1) {
            star2.setImageResource(R.drawable.mrb_star_icon_black_36dp);
        }
        else {
            star2.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        }
        if (num > 2) {
            star3.setImageResource(R.drawable.mrb_star_icon_black_36dp);
        }
        else {
            star3.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        }
        if (num > 3) {
            star4.setImageResource(R.drawable.mrb_star_icon_black_36dp);
        }
        else {
            star4.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        }
        if (num > 4) {
            star5.setImageResource(R.drawable.mrb_star_icon_black_36dp);
        }
        else {
            star5.setImageDrawable(DrawableTintUtil.tint(androidx.core.content.ContextCompat.getDrawable(getContext(),R.drawable.mrb_star_border_icon_black_36dp), ThemeColors.instance.getThemeColor(getContext(),R.attr.textColor32)));
        }
        // Stored and reported even when the value is unchanged, so repeated move events notify the
        // listener each time.
        starNum = num;
        if (listener != null) {
            listener.onStarSelected(starNum);
        }
    }

}
