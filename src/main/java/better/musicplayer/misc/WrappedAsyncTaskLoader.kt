package better.musicplayer.misc

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

abstract class WrappedAsyncTaskLoader<D>(context: Context) : AsyncTaskLoader<D>(context) {


    /**
     * Last delivered data, kept so onStartLoading can hand it back without reloading.
     */
    private var result: D? = null

    override fun deliverResult(data: D?) {
        // Data that finishes after a reset is dropped and not cached.
        if (isReset) {
            return
        }
        result = data
        super.deliverResult(data)
    }

    override fun onReset() {
        super.onReset()
        // Cancel any running load before the cached result is cleared.
        onStopLoading()
        result = null
    }

    override fun onStartLoading() {
        super.onStartLoading()
        if (result != null) deliverResult(result)
        // A load is forced when nothing is cached or the content changed;
        // takeContentChanged() also clears the pending flag.
        if (takeContentChanged() || result == null) forceLoad()
    }

    override fun onStopLoading() {
        super.onStopLoading()
        cancelLoad()
    }
}
