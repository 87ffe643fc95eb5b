/*
 * Glide target that stores each loaded bitmap in the shared reference and sets it back to null
 * when Glide clears the load, so the holder sees only current artwork.
 */
package better.musicplayer.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref

class ArtworkTarget(private val ref: Ref.ObjectRef<Bitmap>) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        ref.element = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        ref.element = null
    }
}
