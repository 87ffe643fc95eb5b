package better.musicplayer.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

/** Tells a listener, on the main thread, when the device gains or loses its network connection. */
object EventBusHelper {

    interface EventBusListener {
        fun onConnected()
        fun onDisconnected()
    }

    private val callbacks = HashMap<Context, ConnectivityManager.NetworkCallback>()

    @JvmStatic
    fun register(context: Context?, listener: EventBusListener) {
        if (context == null) return
        unregister(context)
        val handler = Handler(Looper.getMainLooper())
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                handler.post { listener.onConnected() }
            }

            override fun onLost(network: Network) {
                handler.post { listener.onDisconnected() }
            }
        }
        connectivity(context).registerDefaultNetworkCallback(callback)
        callbacks[context] = callback
    }

    @JvmStatic
    fun unregister(context: Context?) {
        val callback = callbacks.remove(context ?: return) ?: return
        connectivity(context).unregisterNetworkCallback(callback)
    }

    /** Whether a prompt may open over the activity now: it is still there and not closing. */
    @JvmStatic
    fun canShowDialog(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
