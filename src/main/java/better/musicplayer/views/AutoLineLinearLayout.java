/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would pass the width inside the padding. onMeasure calls measureLines, which measures each
 * child, tags it with its row index under R.id.tag_line_num and stores each row's leftover width
 * in remainingSpaceByLine. onLayout reads those tags and that map, so it relies on a measure pass
 * having run first. The alignment setting shifts each row by none, half or all of its leftover
 * width, and start and end swap under RTL.
 */
package better.musicplayer.views;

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
	 * Read by getLineOffset: 0 keeps rows at the start, 1 centres them and 2 pushes them to the
	 * end; any other value acts like 0.
	 */
	private int alignment;
	private int horizontalSpacing;
	/**
	 * Maps a row index to the width left unused in that row, including the spacing added back
	 * after the row's last child.
	 */
	private final HashMap<Integer, Integer> remainingSpaceByLine = new HashMap<>();
	/**
	 * When false, onLayout moves only the first laid-out child left by its row offset.
	 */
	private boolean reverseOrder = true;
	private int verticalSpacing;

	public AutoLineLinearLayout(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public AutoLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public AutoLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}


	/**
	 * Turns the alignment into a pixel shift for one row. Example: 30px left over with alignment 1
	 * gives 15. A row with no map entry gets 0.
	 */
	private int getLineOffset(int lineNum) {
		int align = alignment;

		// In RTL, start and end alignment swap
		if (this.isRtl()) {
			if (alignment == 0) {
				align = 2;
			} else if (alignment == 2) {
				align = 0;
			}
		}

		if (align == 0) {
			return 0;
		}

		final Integer space = remainingSpaceByLine.get(lineNum);
		if (space == null) {
			return 0;
		}

		if (align == 1) {
			return space / 2;
		}

		if (align == 2) {
			return space;
		}

		return 0;
	}


	private void readAttributes(Context context, AttributeSet attrs) {
		// The indexes are positions in R.styleable.AutoLineLinearLayout and must follow that
		// array's order.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLineLinearLayout);
		reverseOrder = a.getBoolean(1, reverseOrder);
		alignment = a.getInt(0, 0);
		horizontalSpacing = a.getDimensionPixelOffset(2, 0);
		verticalSpacing = a.getDimensionPixelOffset(3, 0);
		a.recycle();
	}

	/**
	 * Looks only at the default locale, not at this view's layout direction.
	 */
	public static boolean isLocaleRtl() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
				== View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Returns the total content height. Each row adds the height of its tallest child, and each row
	 * after the first also verticalSpacing. Example: two rows of 30px children with spacing 8 give
	 * 30 + 8 + 30 = 68, plus padding.
	 */
	private int measureLines(int boundWidth, int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = this.getChildCount();
		int lineHeight = 0;
		int currentUsedWidth = 0;
		int lineCount = 0;
		int lineWidth = 0;
		int rowHeight = 0;

		for (int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			// Visibility 8 is View.GONE, so gone children take no space, but invisible children
			// still do.
			if (child != null && child.getVisibility() != 8) {
				this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				lineWidth = child.getMeasuredWidth();
				int lh = child.getMeasuredHeight();
				// Each placed child also adds horizontalSpacing to the used width. Example: bound
				// 100, 40px children, spacing 10: the second child fits at 50 + 40, and the third
				// wraps, leaving 10 recorded for row 0.
				if (currentUsedWidth + lineWidth > boundWidth) {
					remainingSpaceByLine.put(lineCount, boundWidth - currentUsedWidth + horizontalSpacing);
					currentUsedWidth = 0;
					lineCount++;
					lineHeight += rowHeight + verticalSpacing;
					rowHeight = 0;
				}

				rowHeight = Math.max(rowHeight, lh);

				currentUsedWidth += lineWidth + horizontalSpacing;
				child.setTag(R.id.tag_line_num, lineCount);
			}
		}

		// The last row is recorded after the loop. With no visible children, row 0 gets boundWidth
		// plus horizontalSpacing.
		remainingSpaceByLine.put(lineCount, boundWidth - currentUsedWidth + horizontalSpacing);
		return lineHeight + rowHeight + this.getPaddingBottom() + this.getPaddingTop();
	}

	/**
	 * True if either the view's direction or the default locale is right-to-left.
	 */
	public boolean isRtl() {
		return LAYOUT_DIRECTION_RTL == this.getLayoutDirection() || isLocaleRtl();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		int childMeasuredWidth = 0;
		int currentLineHeight = this.getPaddingTop();
		int rowHeight = 0;
		// Starting at -1 makes the first tagged child always open a new row.
		int lineNum = -1;
		int childLeft = 0;
		int firstElementLeft = 0;
		boolean isFirstOnLine = true;
		boolean layoutDeclare = this.reverseOrder;

		for (int i = 0; i < childCount; ++i) {
			View view = this.getChildAt(i);
			if (view != null && view.getVisibility() != 8) {
				childMeasuredWidth = view.getMeasuredWidth();
				int childMeasuredHeight = view.getMeasuredHeight();
				Object objTag = view.getTag(R.id.tag_line_num);
				if (objTag instanceof Integer) {
					int tagLineNum = ((Integer) objTag).intValue();
					if (lineNum != tagLineNum) {
						lineNum = tagLineNum;
						if (tagLineNum > 0) {
							// Row tops advance by the same rule as measureLines: the height of the
							// row above's tallest child plus verticalSpacing.
							currentLineHeight += rowHeight + this.verticalSpacing;
						}
						rowHeight = 0;

						int lineOffset = this.getLineOffset(tagLineNum);
						// Only the first row reached sets firstElementLeft, because isFirstOnLine
						// turns false after the first child.
						if (isFirstOnLine) {
							firstElementLeft = lineOffset;
						}

						// Every row restarts at the start padding plus that row's alignment
						// offset.
						childLeft = this.getPaddingStart() + lineOffset;
					}

					if (isFirstOnLine) {
						isFirstOnLine = false;
					}

					if (layoutDeclare) {
						view.layout(
								childLeft, currentLineHeight, childLeft + childMeasuredWidth,
								currentLineHeight + childMeasuredHeight);
					} else {
						// Example: start padding 8 and offset 20 put childLeft at 28, so the first
						// child is laid out at 28 - 20 = 8.
						int shiftedLeft = childLeft - firstElementLeft;
						view.layout(
								shiftedLeft, currentLineHeight, shiftedLeft + childMeasuredWidth,
								currentLineHeight + childMeasuredHeight);
						layoutDeclare = true;
					}

					childLeft += this.horizontalSpacing + childMeasuredWidth;
					rowHeight = Math.max(rowHeight, childMeasuredHeight);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width size is used as the measured width whatever its mode, and the height mode and
		// size are not read. The bound passed to measureLines is that width minus the start and
		// end padding.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		this.setMeasuredDimension(widthSize, this.measureLines(
				widthSize - this.getPaddingStart() - this.getPaddingEnd(), widthMeasureSpec,
				heightMeasureSpec));
	}
}
