/*
 * Holds its own mutable copy of the queue and the index of the playing song, `current`.
 * `swapDataSet` replaces both at once. `removeItemAt` and `moveItem` change the list in place and
 * shift `current`, so the accent colour stays on the same song. `onBindViewHolder` compares each
 * position with `current` to pick the title colour.
 */
package better.musicplayer.adapter.song

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import glide.AlbumArtModelFactory
import glide.ImageLoader
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/**
 * The playing queue as a list: cover, title and artist of each song, the playing one in the accent
 * colour. A tap plays the song; a long press drags it elsewhere (QueueDragManager) and a swipe removes it
 * (QueueSwipeHelper).
 */
class PlayingQueueAdapter(
    private val activity: FragmentActivity,
    private var dataSet: MutableList<Song>,
    private var current: Int,
    @LayoutRes private val itemLayoutRes: Int
) : RecyclerView.Adapter<PlayingQueueAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.title)
        val text: TextView = itemView.findViewById(R.id.text)
    }

    fun getDataSet(): List<Song> = dataSet

    /**
     * `toMutableList` makes a new list, so later removals and moves leave the caller's queue
     * untouched. Every row is redrawn because the playing row may have moved as well.
     */
    fun swapDataSet(queue: List<Song>, position: Int) {
        dataSet = queue.toMutableList()
        current = position
        notifyDataSetChanged()
    }

    fun removeItemAt(index: Int) {
        // An index outside the list is ignored rather than thrown.
        if (index !in dataSet.indices) return
        dataSet.removeAt(index)
        // Only rows above the playing one shift it: with `current` 5, removing row 2 gives 4.
        // Removing row 5 itself leaves `current` at 5, the song that slid into that place.
        if (index < current) current--
        notifyItemRemoved(index)
    }

    /** Moves a row while it is dragged; the playing row's index follows it. */
    fun moveItem(from: Int, to: Int) {
        dataSet.add(to, dataSet.removeAt(from))
        // Dragging down from 1 to 4 with `current` 3 gives 2, since rows 2..4 slide up. Dragging
        // up from 4 to 1 with `current` 2 gives 3, since rows 1..3 slide down.
        current = when {
            current == from -> to
            current in (from + 1)..to -> current - 1
            current in to until from -> current + 1
            else -> current
        }
        notifyItemMoved(from, to)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false))

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = dataSet[position]
        holder.title.text = song.title
        holder.text.text = song.artistName
        val color = if (position == current) R.attr.colorAccent else R.attr.textColor94
        holder.title.setTextColor(ThemeColors.resolveColor(activity, color))
        ImageLoader.with(activity).asBitmap().load(AlbumArtModelFactory.getSongModel(song))
            .placeholder(R.drawable.default_album_big).error(R.drawable.default_album_big)
            .into(holder.image)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, because a position captured at bind time goes
            // stale after moves and removals.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) MusicPlayerRemote.playSongAt(index)
        }
    }
}
