/*
 * Keeps only a weak reference to the Context passed in, so the task does not keep it alive, and
 * returns null once it has been collected.
 */
package better.musicplayer.misc

import android.content.Context
import android.os.AsyncTask

import java.lang.ref.WeakReference

abstract class WeakContextAsyncTask<Params, Progress, Result>(context: Context) : AsyncTask<Params, Progress, Result>() {
    private val contextRef: WeakReference<Context> = WeakReference(context)

    protected val context: Context?
        get() = contextRef.get()
}
