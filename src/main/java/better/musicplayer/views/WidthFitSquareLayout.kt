/*
 * Frame layout that measures itself square, so its height follows whatever width the parent
 * offers.
 */
package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class WidthFitSquareLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Square: the width spec is used for both dimensions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An exact 300px width yields a 300x300 layout, whatever height was requested.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
