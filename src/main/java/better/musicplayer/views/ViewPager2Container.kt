/*
 * Wrapper around a ViewPager2 that decides, for each touch, whether its own parent may take the
 * gesture. On each down it records the start point. On each move it compares horizontal and
 * vertical travel against the pager's orientation and current page, letting the parent take over
 * only for cross-axis drags or drags past the first or last page. Up and cancel hand control back
 * to the parent.
 */
package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ViewPager2Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set once in onFinishInflate to the first direct ViewPager2 child; later methods dereference
     * it with !!, so a layout without one fails at inflation.
     */
    private var pager: ViewPager2? = null

    /**
     * Start of the current gesture in whole pixels, written on ACTION_DOWN and used for the move
     * deltas.
     */
    private var downX = 0

    private var downY = 0
    private var userInputEnabled = true

    /**
     * Reports every nested fling as not consumed and does not pass it further up.
     */
    override fun onNestedFling(
        target: View, velocityX: Float, velocityY: Float, consumed: Boolean
    ): Boolean {
        return false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ViewPager2) {
                pager = child
                break
            }
        }
        run { checkNotNull(pager) { "The root child of ViewPager2Container must contains a ViewPager2" } }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // With input off, or an adapter holding zero or one page, the pager has nothing to scroll,
        // so the parent is left to intercept as usual.
        var disable = !pager!!.isUserInputEnabled || pager?.adapter!= null && pager?.adapter!!.itemCount <= 1
        Log.e("jdoe","ev = $ev")
        if (disable) return super.onInterceptTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(!userInputEnabled)
            }

            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x.toInt()
                val currentY = ev.y.toInt()
                val xDiff = abs(currentX - downX)
                val yDiff = abs(currentY - downY)
                if (pager!!.orientation == ViewPager2.ORIENTATION_VERTICAL)
                    handleVerticalScroll(currentY, xDiff, yDiff)
                else if (pager!!.orientation == ViewPager2.ORIENTATION_HORIZONTAL)
                    handleHorizontalScroll(currentX, xDiff, yDiff)
            }

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        // Defers to the RelativeLayout result; this view only steers its parent through
        // requestDisallowInterceptTouchEvent.
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleVerticalScroll(currentY: Int, xDiff: Int, yDiff: Int) {
        if (pager?.adapter== null) return
        val position = pager?.currentItem
        val size = pager?.adapter!!.itemCount
        // Along the pager's axis the parent is kept out unless the drag pulls down on page 0 or up
        // on the last page; e.g. down at y=200 on page 0, now y=260, gives yDiff 60 over a smaller
        // xDiff, so the parent may intercept.
        if (yDiff > xDiff) {
            val disableParentHandle =
                (position != null && position == 0 && currentY - downY > 0
                         || position != null && position == size - 1 && currentY - downY < 0)
            parent.requestDisallowInterceptTouchEvent(!disableParentHandle)
        } else if (xDiff > yDiff) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    private fun handleHorizontalScroll(currentX: Int, xDiff: Int, yDiff: Int) {
        if (pager?.adapter == null) return
        val position = pager?.currentItem
        val size = pager?.adapter!!.itemCount

        // A drag counts as horizontal once x travel beats y travel or exceeds 10px; e.g. on the
        // last of 5 pages, down at x=300 and now x=250, the drag runs past the end, so the parent
        // may intercept.
        if (xDiff > yDiff || xDiff > 10) {
            if (position != null && position == 0 && currentX - downX > 0) {
                parent.requestDisallowInterceptTouchEvent(false)
            } else if (position == null || position != size - 1 || currentX - downX >= 0) {

                parent.requestDisallowInterceptTouchEvent(true)
            } else {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        } else if (yDiff > xDiff) {
            // A mostly vertical drag on a horizontal pager belongs to the parent.
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }
}
