package better.musicplayer.appwidgets.base

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** Drawing helpers shared by the home-screen widgets. */
abstract class BaseAppWidget {
    companion object {
        /**
         * The drawable drawn at width x height, with each corner rounded by its own radius (0 keeps
         * it square). Null when there is no drawable.
         */
        fun createRoundedBitmap(
            drawable: Drawable?,
            width: Int,
            height: Int,
            topLeft: Float,
            topRight: Float,
            bottomLeft: Float,
            bottomRight: Float,
        ): Bitmap? {
            if (drawable == null) return null
            val source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(source))

            val rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val path = Path()
            // Path takes the radii clockwise from the top left: TL, TR, BR, BL.
            path.addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft),
                Path.Direction.CW,
            )
            Canvas(rounded).drawPath(path, paint)
            return rounded
        }
    }
}
