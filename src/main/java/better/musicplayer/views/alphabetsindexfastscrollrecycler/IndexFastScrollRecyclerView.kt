package better.musicplayer.views.alphabetsindexfastscrollrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import theme.ThemeColors

/**
 * A RecyclerView with an index bar along its right edge. The bar lists the sections of an adapter
 * that is a [SectionIndexer]; touching or dragging on it scrolls to the first row of the section
 * under the finger and shows that section's label in a preview bubble in the middle of the list.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var indexBarVisible = true
    private var highlightCurrent = false
    private var indexTextSize = sp(12f)
    private var cornerRadius = dp(10f)
    private var horizontalMargin = dp(20f)
    private var previewPadding = dp(0f)
    private var previewTextSize = sp(60f)
    private var scrollShowListener: ScrollShowListener? = null

    private var sections: Array<String> = emptyArray()
    private var currentSection = -1
    private var touching = false
    private var scrolling = false
    private val barRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accent = ThemeColors.resolveColor(context, musicplayer.mp3player.musicapp.R.attr.colorAccent, Color.BLUE)
    private val hideButton = Runnable { scrollShowListener?.hideScrollButton() }

    private val sectionsObserver = object : AdapterDataObserver() {
        override fun onChanged() = reloadSections()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = reloadSections()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = reloadSections()
    }

    fun setIndexBarVisibility(visible: Boolean) {
        indexBarVisible = visible
        invalidate()
    }

    fun setIndexTextSize(sizeSp: Int) {
        indexTextSize = sp(sizeSp.toFloat())
        invalidate()
    }

    fun setIndexBarCornerRadius(radiusDp: Int) {
        cornerRadius = dp(radiusDp.toFloat())
        invalidate()
    }

    fun setIndexbarHorizontalMargin(marginDp: Float) {
        horizontalMargin = dp(marginDp)
        invalidate()
    }

    fun setPreviewPadding(paddingDp: Int) {
        previewPadding = dp(paddingDp.toFloat())
    }

    fun setPreviewTextSize(sizeSp: Int) {
        previewTextSize = sp(sizeSp.toFloat())
    }

    /** With this set, the label of the section last touched is drawn in the accent colour. */
    fun setIndexBarHighLightTextVisibility(visible: Boolean) {
        highlightCurrent = visible
        invalidate()
    }

    fun setScrollShowListener(listener: ScrollShowListener?) {
        scrollShowListener = listener
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        this.adapter?.unregisterAdapterDataObserver(sectionsObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(sectionsObserver)
        reloadSections()
    }

    private fun reloadSections() {
        val indexer = adapter as? SectionIndexer
        sections = if (indexer == null || adapter!!.itemCount == 0) emptyArray()
        else indexer.sections.map { it.toString() }.toTypedArray()
        if (currentSection >= sections.size) currentSection = -1
        invalidate()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) {
            scrolling = false
            postDelayed(hideButton, HIDE_DELAY_MS)
        } else if (!scrolling) {
            scrolling = true
            removeCallbacks(hideButton)
            scrollShowListener?.showScrollButton()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!indexBarVisible || sections.isEmpty()) return
        val lineHeight = indexTextSize * 1.4f
        val barWidth = indexTextSize * 2f
        val barHeight = lineHeight * sections.size + indexTextSize
        val top = ((height - barHeight) / 2f).coerceAtLeast(0f)
        barRect.set(width - horizontalMargin - barWidth, top, width - horizontalMargin, top + barHeight)

        paint.color = BAR_COLOR
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint)
        paint.textSize = indexTextSize
        paint.textAlign = Paint.Align.CENTER
        for (i in sections.indices) {
            paint.color = if (highlightCurrent && i == currentSection) accent else LABEL_COLOR
            val baseline = barRect.top + indexTextSize / 2f + lineHeight * (i + 1) - (lineHeight - indexTextSize) / 2f
            canvas.drawText(sections[i], barRect.centerX(), baseline, paint)
        }

        if (touching && currentSection in sections.indices) {
            val label = sections[currentSection]
            paint.textSize = previewTextSize
            val side = previewTextSize + previewPadding * 2f + dp(16f)
            val left = (width - side) / 2f
            val previewTop = (height - side) / 2f
            paint.color = PREVIEW_COLOR
            canvas.drawRoundRect(RectF(left, previewTop, left + side, previewTop + side), cornerRadius, cornerRadius, paint)
            paint.color = Color.WHITE
            val baseline = previewTop + side / 2f - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(label, left + side / 2f, baseline, paint)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN && onBar(e)) return true
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (onBar(e)) {
                touching = true
                parent?.requestDisallowInterceptTouchEvent(true)
                scrollToSectionAt(e.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> if (touching) {
                scrollToSectionAt(e.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (touching) {
                touching = false
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    private fun onBar(e: MotionEvent): Boolean =
        indexBarVisible && sections.isNotEmpty() && barRect.contains(e.x, e.y)

    private fun scrollToSectionAt(y: Float) {
        val indexer = adapter as? SectionIndexer ?: return
        val lineHeight = indexTextSize * 1.4f
        val section = ((y - barRect.top - indexTextSize / 2f) / lineHeight).toInt()
            .coerceIn(0, sections.size - 1)
        currentSection = section
        val position = indexer.getPositionForSection(section)
        val manager = layoutManager
        if (manager is LinearLayoutManager) manager.scrollToPositionWithOffset(position, 0)
        else scrollToPosition(position)
        invalidate()
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    private companion object {
        const val HIDE_DELAY_MS = 1500L
        const val BAR_COLOR = 0x33000000
        const val LABEL_COLOR = 0xFF888888.toInt()
        const val PREVIEW_COLOR = 0xCC000000.toInt()
    }
}
