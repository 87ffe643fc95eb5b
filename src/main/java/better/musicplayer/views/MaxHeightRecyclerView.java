/*
 * RecyclerView whose height is capped: the cap is read from XML once at construction and applied
 * as an AT_MOST height spec in every measure pass.
 */
package better.musicplayer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import musicplayer.mp3player.musicapp.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // A missing or zero dimension at index 0 makes the cap the display width in pixels, so a
        // 1080-pixel-wide screen gives a 1080-pixel height limit. A set value is truncated to int.
        float customMaxHeight = typedArray.getDimension(0, 0);
        if (customMaxHeight == 0) {
            maxHeight = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            maxHeight = (int) customMaxHeight;
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int measureSpec = heightSpec;
        // Apply a maximum height to this view
        if (maxHeight > 0) {
            // The parent's height spec is replaced rather than combined, so even an exact height
            // from the parent becomes at most maxHeight.
            measureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        // Now do the superclass stuff
        super.onMeasure(widthSpec, measureSpec);
    }
}
