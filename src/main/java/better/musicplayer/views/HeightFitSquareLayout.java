/*
 * FrameLayout that, while heightFit is true, passes the height spec for both dimensions, so the
 * parent's height constraint also constrains the width. When that spec is exact, the result is a
 * square sized by the height. With heightFit false it measures normally.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeightFitSquareLayout extends FrameLayout {

    private boolean heightFit = true;

    public HeightFitSquareLayout(Context context) {
        super(context);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightFit ? heightMeasureSpec : widthMeasureSpec, heightMeasureSpec);
    }
}
