/*
 * Shrinks a TextView's text so it fits the view's width within its line limit, searching between
 * zero and a maximum size and never going below a minimum. create or createWithAttributes enables
 * the helper, which attaches a text watcher and a layout listener. Each edit, layout change or
 * setter change runs adjustTextSize, which measures with a private TextPaint through autofit,
 * findBestSize and computeLineCount, sets the size in pixels and notifies listeners.
 * defaultTextSize holds the size restored when auto-sizing is turned off, and isSettingTextSize
 * keeps that value from being overwritten while a fitted size is applied.
 */
package better.musicplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import musicplayer.mp3player.musicapp.R;

import java.util.ArrayList;

public class AutoSizeTextHelper {
    private TextView textView;
    private boolean enabled;
    private TextPaint textPaint;
    private int maxLines;
    private float minTextSize;
    private float maxTextSize;
    private float precision;
    /**
     * Size in pixels restored by setEnabled(false); it starts as the view's size at construction.
     */
    private float defaultTextSize;
    /**
     * True only while adjustTextSize is applying a fitted size, so setDefaultTextSizeInUnit
     * ignores calls made during that window.
     */
    private boolean isSettingTextSize;
    private ArrayList<OnTextSizeChangeListener> listeners;

    private TextWatcher textWatcher = new TextChangeListener();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    /**
     * Starts with the view's current size as both default and maximum, a minimum of 8dp converted
     * by screen density, and a precision of 1px; at density 2.0, for example, the minimum is 16px.
     * The line limit is read once here, so later changes on the view need setMaxLines.
     */
    private AutoSizeTextHelper(TextView textView) {
        final float density = textView.getContext().getResources().getDisplayMetrics().density;
        this.textView = textView;
        this.textPaint = new TextPaint();
        applyDefaultTextSize(textView.getTextSize());
        this.maxLines = getMaxLines(textView);
        this.minTextSize = 8 * density;
        this.maxTextSize = defaultTextSize;
        this.precision = 1.0f;
    }


    private void adjustTextSize() {
        final float textSizeBeforeAdjust = textView.getTextSize();
        isSettingTextSize = true;
        autofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        isSettingTextSize = false;
        final float textSizeAfterAdjust = textView.getTextSize();
        if (textSizeAfterAdjust != textSizeBeforeAdjust) {
            notifyTextSizeChanged(textSizeAfterAdjust, textSizeBeforeAdjust);
        }
    }

    /**
     * Re size the font so the specified text fits in the text box * assuming
     * the text box is the specified width.
     */
    private static void autofit(final TextView textView, final TextPaint paint,
                                final float minTextSize, final float maxTextSize, final int maxLines,
                                final float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }
        // Before the first layout the width is 0, so nothing happens until the layout listener
        // calls again with a real width.
        final int targetWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        if (targetWidth <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        // Measuring the transformed text, such as single-line or all-caps output, makes the
        // measurement match what the view draws.
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, textView);
        }
        final Context context = textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;
        if (context != null) {
            r = context.getResources();
        }
        displayMetrics = r.getDisplayMetrics();
        // The shared paint copies the view's typeface and style on every call and is probed at the
        // maximum size first.
        paint.set(textView.getPaint());
        paint.setTextSize(maxTextSize);
        float textSize = maxTextSize;
        // The search runs only when the maximum is too big: either a single line wider than the
        // target or a layout with more lines than allowed. Otherwise the maximum is used as is.
        if ((maxLines == 1 && paint.measureText(text, 0, text.length())
                > targetWidth)
                || computeLineCount(text, paint, maxTextSize, targetWidth,
                displayMetrics) > maxLines) {
            textSize = findBestSize(text, paint,
                    targetWidth, maxLines, 0, maxTextSize, precision,
                    displayMetrics);
        }
        // The result is raised to minTextSize when the search went lower, so the text can still
        // overflow at the minimum.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize < minTextSize ? minTextSize : textSize);
    }

    public static AutoSizeTextHelper create(TextView textView) {
        return AutoSizeTextHelper.createWithAttributes(textView, null, 0);
    }

    /**
     * Reads the styleable by position: index 2 as the enabled flag (default true), index 0 as a
     * pixel minimum (default the 8dp minimum) and index 1 as precision (default 1). The min and
     * precision setters each refit immediately. A fresh helper's enabled field is already false,
     * so setEnabled attaches listeners only when passed true.
     */
    public static AutoSizeTextHelper createWithAttributes(TextView textView,
                                                          AttributeSet attrs, int defStyleAttr) {
        AutoSizeTextHelper helper = new AutoSizeTextHelper(textView);
        boolean enabled = true;
        if (attrs != null) {
            TypedArray a = textView.getContext().obtainStyledAttributes(
                    attrs, R.styleable.AutoSizeTextView, defStyleAttr, 0);
            enabled = a.getBoolean(2, true);
            int minSize = a.getDimensionPixelSize(0,
                    (int) helper.getMinTextSize());
            float precision = a.getFloat(1,
                    helper.getPrecision());
            a.recycle();
            helper.setMinTextSizeInUnit(TypedValue.COMPLEX_UNIT_PX, minSize)
                    .setPrecision(precision);
        }
        return helper.setEnabled(enabled);
    }

    /**
     * Recursive bisection of [minTextSize, maxTextSize] in pixels. Too many lines, or a widest
     * line wider than the target, moves to the lower half; fewer lines, or a narrower widest line,
     * moves to the upper half. Once the range is narrower than precision the lower bound is
     * returned, and an exact width match returns mid. Example with a maximum of 48 and precision
     * 1, for text that wraps to two narrow lines up to 30px and three above: probes 24, 36, 30,
     * 33, 31.5, 30.75 and 30.375 return 30.
     */
    private static float findBestSize(CharSequence text, TextPaint paint,
                                      float targetWidth, int maxLines, float minTextSize,
                                      float maxTextSize, float precision, DisplayMetrics metrics) {
        final float mid = (minTextSize + maxTextSize) / 2f;
        int lineCount = 1;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                mid, metrics));
        StaticLayout layout = null;
        // Single-line mode skips the layout and leaves lineCount at 1, so only the measured width
        // steers the search.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }
        if (lineCount > maxLines) {
            if (maxTextSize - minTextSize < precision) {
                return minTextSize;
            }
            return findBestSize(text, paint, targetWidth, maxLines,
                    minTextSize, mid, precision, metrics);
        } else if (lineCount < maxLines) {
            return findBestSize(text, paint, targetWidth, maxLines,
                    mid, maxTextSize, precision, metrics);
        } else {
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if ((maxTextSize - minTextSize) < precision) {
                return minTextSize;
            } else if (maxLineWidth > targetWidth) {
                return findBestSize(text, paint, targetWidth, maxLines,
                        minTextSize, mid, precision, metrics);
            } else if (maxLineWidth < targetWidth) {
                return findBestSize(text, paint, targetWidth, maxLines,
                        mid, maxTextSize, precision, metrics);
            } else {
                return mid;
            }
        }
    }

    private static int computeLineCount(CharSequence text, TextPaint paint,
                                        float size, float targetWidth, DisplayMetrics metrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                size, metrics));
        // Wraps at the target width with normal spacing and font padding included, the same
        // settings findBestSize uses.
        StaticLayout layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * SingleLineTransformationMethod means one line. Otherwise API 16 and up use the view's own
     * limit, and older versions give -1, which turns auto-sizing off.
     */
    private static int getMaxLines(TextView textView) {
        int maxLines = -1;
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod) {
            // Single line mode
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= 16) {
            maxLines = textView.getMaxLines();
        }
        return maxLines;
    }

    private void notifyTextSizeChanged(float textSize, float oldTextSize) {
        if (listeners == null) {
            return;
        }
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(textSize, oldTextSize);
        }
    }

    private void applyMaxTextSize(float size) {
        if (size != maxTextSize) {
            maxTextSize = size;
            adjustTextSize();
        }
    }

    private void applyMinTextSize(float size) {
        if (size != minTextSize) {
            minTextSize = size;
            adjustTextSize();
        }
    }

    /**
     * Only stores the size; unlike the min and max setters, it does not refit.
     */
    private void applyDefaultTextSize(float size) {
        if (defaultTextSize != size) {
            defaultTextSize = size;
        }
    }

    /**
     * The list is created on first use, and a listener added twice is notified twice.
     */
    public AutoSizeTextHelper addListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Turning on attaches the watchers and fits at once; turning off detaches them and restores
     * defaultTextSize. Passing the current state does nothing.
     */
    public AutoSizeTextHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                adjustTextSize();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }
        }
        return this;
    }

    public AutoSizeTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            adjustTextSize();
        }
        return this;
    }

    /**
     * Size is in sp and is converted with the view's display metrics; for example, 20sp with a
     * scaled density of 3 becomes 60px.
     */
    public AutoSizeTextHelper setMaxTextSize(float size) {
        return setMaxTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutoSizeTextHelper setMaxTextSizeInUnit(int unit, float size) {
        final Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyMaxTextSize(TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics()));
        return this;
    }

    public AutoSizeTextHelper setMinTextSizeInUnit(int unit, float size) {
        final Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyMinTextSize(TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics()));
        return this;
    }

    public AutoSizeTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            adjustTextSize();
        }
        return this;
    }

    /**
     * Records the size to restore when auto-sizing is turned off. Calls arriving while
     * adjustTextSize applies a fitted size are dropped, so the fitted value is not taken for the
     * default.
     */
    public void setDefaultTextSizeInUnit(int unit, float size) {
        if (isSettingTextSize) {
            return;
        }
        final Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyDefaultTextSize(TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics()));
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change refits using the current width.
            adjustTextSize();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Layout changes trigger a refit, including the first one, which gives the view a real
            // width.
            adjustTextSize();
        }
    }

    public interface OnTextSizeChangeListener {
        /**
         * Receives the new size first and then the previous one, both in pixels.
         */
        void onTextSizeChanged(float textSize, float oldTextSize);
    }
}
