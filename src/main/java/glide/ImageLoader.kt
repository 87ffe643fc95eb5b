/*
 * Each with call first makes sure the audio-cover loader and the BitmapWrapper transcoder are in
 * Glide's registry. It then returns the request manager from a retriever whose factory builds
 * AppRequestManager, which is why the cast holds.
 */
package glide

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import audiocover.AudioFileCover
import better.musicplayer.glide.AppRequestManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.manager.RequestManagerRetriever
import graphics.BitmapWrapper
import java.io.InputStream

/**
 * Glide for the app: hands out [AppRequestManager]s, whose builders carry the cover helpers, and
 * teaches Glide the app's own models (covers embedded in audio files, [BitmapWrapper] results).
 */
object ImageLoader {

    private val retriever = RequestManagerRetriever { glide, lifecycle, treeNode, context ->
        AppRequestManager(glide, lifecycle, treeNode, context)
    }
    /**
     * Keeps register from changing the registry more than once; register is synchronized, so two
     * first calls cannot both add entries.
     */
    private var registered = false

    @JvmStatic
    fun with(context: Context): AppRequestManager {
        register(context)
        return retriever.get(context) as AppRequestManager
    }

    @JvmStatic
    fun with(fragment: Fragment): AppRequestManager {
        register(fragment.requireContext())
        return retriever.get(fragment) as AppRequestManager
    }

    @Synchronized
    private fun register(context: Context) {
        if (registered) return
        val registry = Glide.get(context).registry
        // prepend puts this loader ahead of any other loader registered for AudioFileCover.
        registry.prepend(AudioFileCover::class.java, InputStream::class.java, AudioFileCoverLoader.Factory())
        // Turns a decoded Bitmap into a BitmapWrapper, so requests can ask for BitmapWrapper as
        // their resource type.
        registry.register(
            Bitmap::class.java,
            BitmapWrapper::class.java,
            ResourceTranscoder { resource, _ -> SimpleResource(BitmapWrapper(resource.get())) }
        )
        registered = true
    }
}
