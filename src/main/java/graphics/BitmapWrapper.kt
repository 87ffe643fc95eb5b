package graphics

import android.graphics.Bitmap

/** A decoded cover, the resource type of ImageLoader's asCover() requests. */
class BitmapWrapper(val bitmap: Bitmap)
