/*
 * Lets Glide load an AudioFileCover. buildLoadData keys each request by the model and hands Glide
 * a Fetcher. The Fetcher opens the file at the model's path with MediaMetadataRetriever and passes
 * the embedded picture bytes on as an InputStream. ImageLoader prepends the Factory to Glide's
 * registry, and the Factory builds a new loader each time it is asked.
 */
package glide

import android.media.MediaMetadataRetriever
import audiocover.AudioFileCover
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/** Reads the picture embedded in an audio file's tags, for Glide to decode. */
class AudioFileCoverLoader : ModelLoader<AudioFileCover, InputStream> {

    override fun buildLoadData(
        model: AudioFileCover, width: Int, height: Int, options: Options
    ): ModelLoader.LoadData<InputStream> = ModelLoader.LoadData(ObjectKey(model), Fetcher(model))

    /**
     * Every cover is accepted here, so a file without a picture fails later in the fetcher.
     */
    override fun handles(model: AudioFileCover): Boolean = true

    private class Fetcher(private val model: AudioFileCover) : DataFetcher<InputStream> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // A retriever is made for each load and released in finally, whether the load
            // succeeds, finds nothing or throws.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(model.filePath)
                val picture = retriever.embeddedPicture
                // A missing picture is reported as a FileNotFoundException, so Glide treats it as
                // a failed load.
                if (picture == null) {
                    callback.onLoadFailed(FileNotFoundException("No embedded picture in ${model.filePath}"))
                } else {
                    callback.onDataReady(ByteArrayInputStream(picture))
                }
            } catch (e: Exception) {
                // Errors such as an unreadable path go to the callback instead of being thrown.
                callback.onLoadFailed(e)
            } finally {
                retriever.release()
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.LOCAL
    }

    class Factory : ModelLoaderFactory<AudioFileCover, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AudioFileCover, InputStream> =
            AudioFileCoverLoader()

        override fun teardown() {}
    }
}
