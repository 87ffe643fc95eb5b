package better.musicplayer.fragments.base

import androidx.recyclerview.widget.RecyclerView
import app.binding.PermissionGuideBinding
import better.musicplayer.util.DeviceUtil

/**
 * A library list that can show as a grid, sorted in an order the subclass keeps in the
 * preferences.
 */
abstract class AbsRecyclerViewCustomGridSizeFragment<A : RecyclerView.Adapter<*>?, LM : RecyclerView.LayoutManager?> :
    AbsRecyclerViewFragment<A, LM>() {
    private var sortOrder: String? = null

    /** The list screen's views; throws outside the view's lifetime. */
    @get:JvmName("requireGuideBinding")
    val binding: PermissionGuideBinding
        get() = getBinding()

    /** The list screen's views, or null once the view is gone. */
    fun guideBinding(): PermissionGuideBinding? = bindingOrNull

    fun getAdapter(): A? = adapterOrNull

    /** Grid columns: 6 on a tablet in landscape, 4 on a tablet in portrait, else 2. */
    fun getSpanCount(): Int = if (DeviceUtil.isTablet()) {
        if (DeviceUtil.isLandscape()) 6 else 4
    } else {
        2
    }

    protected abstract fun defaultSortOrder(): String

    protected abstract fun saveSortOrder(sortOrder: String)

    protected abstract fun onSortOrderChanged(sortOrder: String)

    open fun currentSortOrder(): String {
        return sortOrder ?: defaultSortOrder().also { sortOrder = it }
    }

    fun setSortOrder(sortOrder: String) {
        this.sortOrder = sortOrder
        saveSortOrder(sortOrder)
        onSortOrderChanged(sortOrder)
    }

    /** The data is in: the list replaces the loading views. */
    fun finishLoading() {
        if (bindingOrNull != null) {
            stopRefreshing()
        }
        updateViewVisibility()
    }
}
