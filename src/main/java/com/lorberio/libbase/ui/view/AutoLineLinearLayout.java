/*
 * Wraps visible children into lines, like words in text. onMeasure passes the width inside the
 * horizontal padding to measureLines. measureLines measures each child and starts a new line when
 * the next child would pass that width. It tags each child with its line index and records each
 * line's free width. onLayout reads the tags back, puts vertical spacing between lines and moves
 * each line's start by an offset that getLineOffset works out from the free width and the
 * alignment. The tags and lineRemainders carry state from measure to layout, so layout depends on
 * a measure having run first.
 */
package com.lorberio.libbase.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Locale;

import musicplayer.mp3player.musicapp.R;

public class AutoLineLinearLayout extends LinearLayout {

    /**
     * Maps a line index to the width left free on that line. Each measure writes an entry for
     * every line it produces, and getLineOffset reads them.
     */
    private final HashMap<Integer, Integer> lineRemainders = new HashMap<>();

    /**
     * When false, onLayout places the first laid-out child at the padding start without its line's
     * offset. The children after it still start from the offset position.
     */
    private boolean alignFirstLine = true;
    /**
     * Alignment code read by getLineOffset: 0 gives no offset, 1 gives half the free width and 2
     * gives all of it. Any other value gives 0.
     */
    private int lineAlignment;
    private int horizontalSpacing;
    private int verticalSpacing;

    public AutoLineLinearLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public AutoLineLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
    }

    public AutoLineLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttrs(context, attributeSet);
    }

    /**
     * Under RTL, codes 0 and 2 swap, so the lines are pushed toward the other edge. Example: a
     * line with 110 px free gets offset 55 for code 1 and 110 for code 2. A line with no recorded
     * entry gets 0.
     */
    private int getLineOffset(int line) {
        int lineAlignment = this.lineAlignment;
        if (isRtl()) {
            int configuredAlignment = this.lineAlignment;
            if (configuredAlignment == 0) {
                lineAlignment = 2;
            } else if (configuredAlignment == 2) {
                lineAlignment = 0;
            }
        }
        if (lineAlignment != 0) {
            Integer num = this.lineRemainders.get(Integer.valueOf(line));
            if (num != null) {
                if (lineAlignment == 1) {
                    return num.intValue() / 2;
                }
                if (lineAlignment == 2) {
                    return num.intValue();
                }
            }
        }
        return 0;
    }

    /**
     * Looks only at the default locale's text direction, not at this view's own layout direction.
     */
    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Tags each visible child with its line index. Each new line adds verticalSpacing plus the
     * height of the tallest child on the line before it, and the last line's height and vertical
     * padding are added at the end.
     */
    private int measureLines(int maxWidth, int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int lineWidth = 0;
        int totalHeight = 0;
        int line = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Visibility 8 is View.GONE. Gone children take no space and get no line tag.
            if (childAt != null && childAt.getVisibility() != 8) {
                measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                if (measuredWidth + lineWidth > maxWidth) {
                    // remember the free width of the finished line for alignment in onLayout
                    this.lineRemainders.put(Integer.valueOf(line), Integer.valueOf(maxWidth - lineWidth + this.horizontalSpacing));
                    line++;
                    totalHeight += this.verticalSpacing + lineHeight;
                    lineWidth = 0;
                    lineHeight = 0;
                }
                lineHeight = Math.max(lineHeight, measuredHeight);
                // Each child adds its width plus one horizontalSpacing. Widths 100 and 80 with
                // spacing 10 make 200; without the trailing spacing, 110 is free on a 300 px line.
                lineWidth += measuredWidth + this.horizontalSpacing;
                childAt.setTag(R.id.autoLineIndex, Integer.valueOf(line));
            }
        }
        // The last line never overflows, so its free width is recorded here, after the loop.
        this.lineRemainders.put(Integer.valueOf(line), Integer.valueOf(maxWidth - lineWidth + this.horizontalSpacing));
        totalHeight += lineHeight;
        // totalHeight is the sum of each line's tallest child plus the spacing between lines.
        // Example: two lines of heights 40 and 30 with spacing 8 give 78 before padding.
        return totalHeight + getPaddingBottom() + getPaddingTop();
    }

    /**
     * With a null attribute set, the defaults apply: alignFirstLine stays true, alignment is 0 and
     * both spacings are 0.
     */
    protected void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.AutoLineLinearLayout);
        this.alignFirstLine = obtainStyledAttributes.getBoolean(R.styleable.AutoLineLinearLayout_alignFirstLine, this.alignFirstLine);
        this.lineAlignment = obtainStyledAttributes.getInt(R.styleable.AutoLineLinearLayout_lineAlignment, 0);
        this.horizontalSpacing = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.AutoLineLinearLayout_horizontalSpacing, 0);
        this.verticalSpacing = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.AutoLineLinearLayout_verticalSpacing, 0);
        obtainStyledAttributes.recycle();
    }

    public boolean isRtl() {
        // True if either the view's resolved direction or the default locale is right-to-left.
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || isRtlLocale();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        boolean align = this.alignFirstLine;
        int lastLine = -1;
        boolean firstChild = true;
        int lineHeight = 0;
        int childTop = getPaddingTop();
        int childLeft = 0;
        int firstLineOffset = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null && childAt.getVisibility() != 8) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                Object tag = childAt.getTag(R.id.autoLineIndex);
                if (tag instanceof Integer) {
                    int intValue = ((Integer) tag).intValue();
                    if (lastLine != intValue) {
                        if (intValue > 0) {
                            childTop += this.verticalSpacing + lineHeight;
                        }
                        lineHeight = 0;
                        int lineOffset = getLineOffset(intValue);
                        if (firstChild) {
                            firstLineOffset = lineOffset;
                        }
                        childLeft = getPaddingStart() + lineOffset;
                        lastLine = intValue;
                    }
                    if (firstChild) {
                        firstChild = false;
                    }
                    if (align) {
                        childAt.layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight);
                    } else {
                        // only the first laid out child is shifted back by the first line's offset
                        int shiftedLeft = childLeft - firstLineOffset;
                        childAt.layout(shiftedLeft, childTop, shiftedLeft + measuredWidth, childTop + measuredHeight);
                        align = true;
                    }
                    // Steps right by the child's width plus one horizontalSpacing, the same step
                    // measureLines used, so the children match the free widths it recorded.
                    childLeft += measuredWidth + this.horizontalSpacing;
                    lineHeight = Math.max(lineHeight, measuredHeight);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        View.MeasureSpec.getMode(heightMeasureSpec);
        View.MeasureSpec.getSize(heightMeasureSpec);
        // The measured width is the width spec's size in every mode. The height comes only from
        // measureLines, so the height spec does not limit it.
        setMeasuredDimension(size, measureLines(size - getPaddingStart() - getPaddingEnd(), widthMeasureSpec, heightMeasureSpec));
    }
}
