/*
 * Stacks one centred StaticLayout per parsed line along a content axis and draws them so that
 * content coordinate `offset` sits at the view's vertical centre. setLrc parses the text, and
 * relayout rebuilds the layouts and their centres. updateTime picks the highlighted line, and
 * scrollTo animates `offset` toward that line's centre. While dragging, touch events move `offset`
 * directly, and the highlighted line becomes whichever centre is nearest it. relayout must run
 * again whenever the current line, a text size or the width changes, because the current line uses
 * a larger paint and so shifts every centre below it.
 */
package better.musicplayer.lyrics

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors
import java.io.File

/**
 * Shows timed .lrc lyrics, the line being sung centred and highlighted, and scrolls along with the
 * playback time. When dragging is allowed the lines can be scrolled by hand: a time line then marks
 * the centre, and tapping its play mark hands that line's time to the seek listener.
 */
class LrcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Indices are shared with layouts and lineCenters; layouts stays empty while the view has no
     * usable width.
     */
    private var lines: List<LrcLine> = emptyList()
    private var layouts: List<StaticLayout> = emptyList()
    /** The vertical centre of each line, in content coordinates. */
    private var lineCenters = FloatArray(0)
    /**
     * Changed only by updateTime and by a successful seek tap, always to a valid index of lines.
     */
    private var currentLine = 0
    /** The content coordinate shown at the view's vertical centre. */
    private var offset = 0f

    private val currentColor = ThemeColors.resolveColor(context, R.attr.textColor94, Color.WHITE)
    /**
     * Same RGB as currentColor at half opacity (alpha 128 of 255).
     */
    private val normalColor = Color.argb(128, Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))
    private val normalPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val currentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val timelinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineSpacing = dp(16f)
    private val playMarkSize = dp(20f)

    private var seekListener: ((Long) -> Boolean)? = null
    private var scrollListener: ((Long, Boolean) -> Boolean)? = null
    private var draggable = false
    private var touching = false
    private var dragging = false
    private var timelineVisible = false
    private var downY = 0f
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var animator: ValueAnimator? = null
    /**
     * Posted TIMELINE_SHOWN_MS after a touch ends with the time line showing; a new touch, a
     * successful seek tap or detaching removes it first.
     */
    private val hideTimeline = Runnable {
        timelineVisible = false
        scrollListener?.invoke(lineTime(centerLine()), false)
        scrollTo(currentLine)
    }

    init {
        timelinePaint.color = normalColor
        timelinePaint.textSize = sp(12f)
        currentPaint.textSize = sp(18f)
        normalPaint.textSize = sp(16f)
    }

    fun loadLrc(file: File) {
        setLrc(file.readText())
    }

    fun setLrc(lrcText: String) {
        animator?.cancel()
        // The running animation is cancelled first so it cannot keep writing an offset taken from
        // the old line centres.
        lines = LrcParser.parseLrc(lrcText)
        currentLine = 0
        relayout()
        // Stays 0 while there is no width yet; onSizeChanged then centres the current line.
        offset = if (lineCenters.isEmpty()) 0f else lineCenters[0]
        invalidate()
    }

    fun setLyrics(lrcText: String) = setLrc(lrcText)

    fun setNormalTextSize(size: Float) {
        normalPaint.textSize = sp(size)
        relayout()
    }

    fun setCurrentTextSize(size: Float) {
        currentPaint.textSize = sp(size)
        relayout()
    }

    /** Moves the highlight to the line sung at [time] (ms), scrolling to it unless the user is scrolling. */
    fun updateTime(time: Long) {
        if (lines.isEmpty()) return
        var line = 0
        while (line + 1 < lines.size && lines[line + 1].time <= time) line++
        if (line != currentLine) {
            currentLine = line
            // The new current line switches to the larger paint, so heights and centres change.
            relayout()
            // While the user holds or inspects the lyrics only the highlight moves; hideTimeline
            // scrolls back later.
            if (!touching && !timelineVisible) scrollTo(line)
        }
    }

    fun setCurrentTime(time: Long) = updateTime(time)

    /** Allows scrolling by hand; [listener] gets the chosen line's time and returns whether it seeked there. */
    fun setDraggable(draggable: Boolean, listener: (Long) -> Boolean) {
        this.draggable = draggable
        seekListener = listener
    }

    fun setOnSeekListener(draggable: Boolean, listener: (Long) -> Boolean) = setDraggable(draggable, listener)

    fun setSeekable(draggable: Boolean, listener: (Long) -> Boolean) = setDraggable(draggable, listener)

    fun setSeekListener(draggable: Boolean, listener: (Long) -> Boolean) = setDraggable(draggable, listener)

    /** [listener] gets the centred line's time while the user scrolls (true) and once the time line hides (false). */
    fun setOnScrollListener(listener: (Long, Boolean) -> Boolean) {
        scrollListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        relayout()
        // Jumps without animation, since the old offset belonged to the old layout.
        if (lineCenters.isNotEmpty()) offset = lineCenters[currentLine]
    }

    private fun relayout() {
        val width = width - paddingLeft - paddingRight
        // Empty arrays make onDraw retry relayout and make centerLine return 0 until a width
        // exists.
        if (width <= 0) {
            layouts = emptyList()
            lineCenters = FloatArray(0)
            return
        }
        layouts = lines.mapIndexed { index, line ->
            val paint = if (index == currentLine) currentPaint else normalPaint
            StaticLayout(line.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        }
        lineCenters = FloatArray(layouts.size)
        var top = 0f
        for (i in layouts.indices) {
            // E.g. heights 40 and 60 with 16 spacing give centres 20 and 56 + 30 = 86.
            lineCenters[i] = top + layouts[i].height / 2f
            top += layouts[i].height + lineSpacing
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Catches text set before the view had a width.
        if (layouts.size != lines.size) relayout()
        val centerY = height / 2f
        val highlighted = if (timelineVisible) centerLine() else currentLine
        for (i in layouts.indices) {
            val layout = layouts[i]
            // The line whose centre equals offset lands exactly at centerY.
            val top = centerY + lineCenters[i] - offset - layout.height / 2f
            if (top > height || top + layout.height < 0) continue
            // Layouts share the two TextPaints, so the colour is set on every draw rather than
            // once.
            layout.paint.color = if (i == highlighted) currentColor else normalColor
            canvas.save()
            canvas.translate(paddingLeft.toFloat(), top)
            layout.draw(canvas)
            canvas.restore()
        }
        if (timelineVisible && lines.isNotEmpty()) {
            val path = Path()
            // A right-pointing triangle at the left padding forms the play mark that a tap
            // targets.
            path.moveTo(paddingLeft.toFloat(), centerY - playMarkSize / 2)
            path.lineTo(paddingLeft + playMarkSize, centerY)
            path.lineTo(paddingLeft.toFloat(), centerY + playMarkSize / 2)
            path.close()
            canvas.drawPath(path, timelinePaint)
            // The line stops 48 dp short of the right padding to leave room for the time text.
            canvas.drawLine(paddingLeft + playMarkSize * 1.5f, centerY, width - paddingRight - dp(48f), centerY, timelinePaint)
            val time = LrcParser.formatTime(lineTime(centerLine()))
            canvas.drawText(time, width - paddingRight - timelinePaint.measureText(time), centerY + timelinePaint.textSize / 3, timelinePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no lines, lineCenters.first() below would throw, so such touches go to the default
        // handling.
        if (!draggable || lines.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                removeCallbacks(hideTimeline)
                touching = true
                dragging = false
                downY = event.y
                lastY = event.y
                // Keeps a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement within touch slop still counts as a tap, so the play mark can be hit
                // without scrolling.
                if (!dragging && Math.abs(event.y - downY) > touchSlop) {
                    dragging = true
                    timelineVisible = true
                }
                if (dragging) {
                    // Moving the finger down lowers offset and shows earlier lines; clamping keeps
                    // the first or last line from passing the centre.
                    offset = (offset - (event.y - lastY)).coerceIn(lineCenters.first(), lineCenters.last())
                    scrollListener?.invoke(lineTime(centerLine()), true)
                    invalidate()
                }
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                parent?.requestDisallowInterceptTouchEvent(false)
                if (dragging) {
                    // Snaps to the line nearest the centre once the finger lifts.
                    scrollTo(centerLine())
                } else if (timelineVisible && event.actionMasked == MotionEvent.ACTION_UP &&
                    event.x < paddingLeft + playMarkSize * 2 && Math.abs(event.y - height / 2f) < playMarkSize * 2
                ) {
                    val line = centerLine()
                    // The view only jumps when the listener reports that it seeked.
                    if (seekListener?.invoke(lines[line].time) == true) {
                        removeCallbacks(hideTimeline)
                        timelineVisible = false
                        currentLine = line
                        relayout()
                        scrollListener?.invoke(lines[line].time, false)
                        scrollTo(line)
                        performClick()
                        // Returns before the hide timer could be posted again.
                        return true
                    }
                }
                dragging = false
                if (timelineVisible) postDelayed(hideTimeline, TIMELINE_SHOWN_MS)
                performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDetachedFromWindow() {
        // Stops the delayed hide and the animation so neither runs on a detached view.
        removeCallbacks(hideTimeline)
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * A tie keeps the earlier index; with no centres the result is 0.
     */
    private fun centerLine(): Int {
        var nearest = 0
        for (i in lineCenters.indices) {
            if (Math.abs(lineCenters[i] - offset) < Math.abs(lineCenters[nearest] - offset)) nearest = i
        }
        return nearest
    }

    /**
     * Gives 0 for an index past the lines, e.g. centerLine's 0 on empty lyrics.
     */
    private fun lineTime(line: Int): Long = if (line < lines.size) lines[line].time else 0L

    private fun scrollTo(line: Int) {
        // Without layouts there is no target centre, so only a redraw happens and offset is kept.
        if (line >= lineCenters.size) {
            invalidate()
            return
        }
        animator?.cancel()
        // Starts from the current offset, so an interrupted scroll continues smoothly over
        // SCROLL_MS.
        animator = ValueAnimator.ofFloat(offset, lineCenters[line]).apply {
            duration = SCROLL_MS
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    companion object {
        private const val SCROLL_MS = 300L
        private const val TIMELINE_SHOWN_MS = 4000L
    }
}
