/*
 * Text view that adds automatic text-size fitting to BorderTextView's outline and shadow drawing.
 * Each constructor creates an AutoSizeTextHelper bound to this view and registers the view as its
 * size-change listener. Line-count and text-size setters call the superclass first and then pass
 * the same value to the helper. The null checks cover calls that arrive before initAutoFit has
 * run, which can happen while the superclass constructor is still running.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import better.musicplayer.util.AutoSizeTextHelper;

public class AutoFitTextView extends BorderTextView
        implements AutoSizeTextHelper.OnTextSizeChangeListener {

    private AutoSizeTextHelper autoFitHelper;

    public AutoFitTextView(Context context) {
        super(context);
        initAutoFit(context, null, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoFit(context, attrs, 0);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoFit(context, attrs, defStyleAttr);
    }

    /**
     * Listener callback from the helper; this class takes no action when the fitted size changes.
     */
    @Override
    public void onTextSizeChanged(float textSize, float previousTextSize) {

    }

    private void initAutoFit(Context context, AttributeSet attrs, int defStyle) {
        // addListener returns the helper, so the chained result is what gets stored.
        autoFitHelper =
                AutoSizeTextHelper.createWithAttributes(this, attrs, defStyle).addListener(this);
    }

    public AutoSizeTextHelper getAutofitHelper() {
        return autoFitHelper;
    }

    public float getMaxTextSize() {
        return autoFitHelper.getMaxTextSize();
    }

    public float getMinTextSize() {
        return autoFitHelper.getMinTextSize();
    }

    public float getPrecision() {
        return autoFitHelper.getPrecision();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The helper uses the line limit to decide how far it must shrink the text.
        if (autoFitHelper != null) autoFitHelper.setMaxLines(lines);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (autoFitHelper != null) autoFitHelper.setMaxLines(maxlines);
    }

    /**
     * The size is passed through unchanged, and the helper decides how it is interpreted.
     */
    public void setMaxTextSize(float size) {
        autoFitHelper.setMaxTextSize(size);
    }

    public void setMinTextSize(int minSize) {
        // The minimum is always read as sp, unlike setMaxTextSize, which passes a raw value.
        autoFitHelper.setMinTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, minSize);
    }

    public void setPrecision(float precision) {
        autoFitHelper.setPrecision(precision);
    }

    public void setSizeToFit(boolean sizeToFit) {
        // Turns fitting on or off in the helper; the other settings are kept.
        autoFitHelper.setEnabled(sizeToFit);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Gives the helper the size the caller asked for, in the caller's unit, as the size to fit
        // from.
        if (autoFitHelper != null) autoFitHelper.setDefaultTextSizeInUnit(unit, size);
    }
}
