package dragdrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.adapter.song.PlayingQueueAdapter
import better.musicplayer.helper.MusicPlayerRemote

/**
 * Reorders the playing queue: a long-pressed row follows the finger up or down, and when it is let
 * go the service's queue gets the same move.
 */
class QueueDragManager {

    private var adapter: PlayingQueueAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var dragFrom = RecyclerView.NO_POSITION
    private var dragTo = RecyclerView.NO_POSITION

    private val touchHelper = ItemTouchHelper(object :
        ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (dragFrom == RecyclerView.NO_POSITION) dragFrom = from
            dragTo = to
            adapter?.moveItem(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (dragFrom != RecyclerView.NO_POSITION && dragFrom != dragTo) {
                MusicPlayerRemote.moveSong(dragFrom, dragTo)
            }
            dragFrom = RecyclerView.NO_POSITION
            dragTo = RecyclerView.NO_POSITION
        }
    })

    /** The list shows [adapter] itself; rows are moved through it. */
    fun createWrappedAdapter(adapter: PlayingQueueAdapter): RecyclerView.Adapter<*> {
        this.adapter = adapter
        return adapter
    }

    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /** Ends a drag in progress, by detaching from the list and attaching again. */
    fun cancelDrag() {
        val list = recyclerView ?: return
        touchHelper.attachToRecyclerView(null)
        touchHelper.attachToRecyclerView(list)
    }

    fun release() {
        touchHelper.attachToRecyclerView(null)
        recyclerView = null
        adapter = null
    }
}
