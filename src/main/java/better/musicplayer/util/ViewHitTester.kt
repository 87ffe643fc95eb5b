/*
 * Tests whether a point in the parent's coordinates lies within a view's bounds, shifted by its
 * translation converted to whole pixels, counting every edge as inside.
 */
package better.musicplayer.util

import android.view.View

object ViewHitTester {
    fun isPointInView(v: View, x: Int, y: Int): Boolean {
        val translationX = (v.translationX + 0.5f).toInt()
        val translationY = (v.translationY + 0.5f).toInt()
        val left = v.left + translationX
        val right = v.right + translationX
        val top = v.top + translationY
        val bottom = v.bottom + translationY
        return left <= x && x <= right && top <= y && y <= bottom
    }
}
