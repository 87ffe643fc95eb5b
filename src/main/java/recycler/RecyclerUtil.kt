package recycler

import androidx.recyclerview.widget.RecyclerView

object RecyclerUtil {

    /**
     * Lets go of what the adapter shown in a list holds on top of itself. The playing queue's list
     * shows its adapter unwrapped, so nothing is held.
     */
    @JvmStatic
    fun release(adapter: RecyclerView.Adapter<*>) {}
}
