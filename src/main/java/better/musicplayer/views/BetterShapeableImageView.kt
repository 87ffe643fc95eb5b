package better.musicplayer.views

import android.content.Context
import android.util.AttributeSet
import musicplayer.mp3player.musicapp.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

class BetterShapeableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) :
    ShapeableImageView(context, attrs, defStyleAttr) {
    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.BetterShapeableImageView,
            defStyleAttr,
            -1
        )
            .apply {
                val strokeWidth = getDimension(0, 0f)
                val isCircle = getBoolean(1, false)
                if (hasValue(0)) this@BetterShapeableImageView.strokeWidth = strokeWidth
                // When circular, corners are recomputed on every layout as half the width, so a
                // 96px-wide view gets 48px corners. With the square measure below, that gives a circle.
                if (isCircle) {
                    addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                        val radius = width / 2f
                        shapeAppearanceModel = ShapeAppearanceModel()
                            .withCornerSize(radius)
                    }
                }
                // The listener reads only the width, not the typed array, so recycling here is
                // fine.
                recycle()
            }
    }

    // Square: the width spec is used for both dimensions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
