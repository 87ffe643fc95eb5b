package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.adapter.song.PlayingQueueAdapter
import better.musicplayer.helper.MusicPlayerRemote
import org.greenrobot.eventbus.EventBus

/** Removes a song from the playing queue when its row is swiped away to either side. */
class QueueSwipeHelper {

    fun attachRecyclerView(recyclerView: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapter = recyclerView.adapter as? PlayingQueueAdapter ?: return
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val song = adapter.getDataSet()[position]
                MusicPlayerRemote.removeFromQueue(song)
                // As the song menu's remove: the queue screen drops the row and recounts.
                EventBus.getDefault().post(song)
            }
        }).attachToRecyclerView(recyclerView)
    }
}
