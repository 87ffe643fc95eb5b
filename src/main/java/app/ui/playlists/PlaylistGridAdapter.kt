/*
 * Shows playlists in a grid through HeaderFooterAdapter, with a single first header that acts as a
 * create-playlist button and no second header or footer. The header and each content cell both
 * report taps to the inherited clickListener. The header passes a null item and position 0, and a
 * cell passes its playlist and position. Each cell fills in the title and song count, hides the
 * menu and play views, and loads the playlist cover with a placeholder.
 */
package app.ui.playlists

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.adapter2.HeaderFooterAdapter
import app.adapter2.ViewHolder
import app.song.convert.entitiesToSongs
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import glide.AlbumArtModelFactory
import glide.ImageLoader
import musicplayer.mp3player.musicapp.R

class PlaylistGridAdapter() :
    HeaderFooterAdapter<PlaylistWithSongs>() {


    /**
     * Every content cell uses item_grid and the single view type 0.
     */
    override fun getLayoutRes(position: Int): Int = R.layout.item_grid

    override fun getContentViewType(position: Int): Int = 0
    override fun createFooterView(context: Context, parent: ViewGroup): View? =null

    override fun createSecondHeaderView(context: Context, parent: ViewGroup): View? = null

    override fun createFirstHeaderView(context: Context, root: ViewGroup): View {
        val view = LayoutInflater.from(root.context).inflate(R.layout.item_add_to_plalist_create, root, false)
        view.setOnClickListener {
            // A null item marks the tap as coming from the create header rather than from a
            // playlist.
            clickListener?.onItemClick(null, 0)
        }
        view.findViewById<TextView>(R.id.tv_add_tag).apply {
            FontUtils.applyFontScale(14, this)
        }
        return view
    }

    override fun bindContentViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.context
        // The item list's type allows nulls, but a content position is required to hold a playlist
        // here.
        val item = items[position]!!
        holder.setText(R.id.title, getPlaylistTitle(item.playlistEntity))
        holder.setText(R.id.text, getSongCountText(context,item))

        // Grid cells hide the per-item menu and play controls.
        holder.setVisible(R.id.menu,false)
        holder.setVisible(R.id.iv_play,false)
        val imageView =  holder.findView(R.id.image) as ImageView
        // Loading into the ImageView lets Glide replace any earlier request on that view when
        // cells are recycled.
        ImageLoader.with(context)
            .load(AlbumArtModelFactory.playlistModel(item)).centerCrop()
            .placeholder(R.drawable.ic_cover_playlist)
            .into(imageView)
        // The click listener is replaced on every bind and captures the item and position from
        // that bind.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(item, position)
        }
        FontUtils.applyFontScale(14, holder.itemView.findViewById<View>(R.id.title) as TextView)
        FontUtils.applyFontScale(12, holder.itemView.findViewById<View>(R.id.text) as TextView)
    }



    private fun getSongCountText(context: Context, item: PlaylistWithSongs): String
    {
        return  MusicUtil.getSongCountText(context, item.songs.entitiesToSongs().size)
    }

    /**
     * The favorites playlist gets no special title here, so it shows its stored name, or "-" when
     * that name is null or empty.
     */
    private fun getPlaylistTitle(playlistEntity: PlaylistEntity): String {
        return if (TextUtils.isEmpty(playlistEntity.playlistName)) {
            "-"
        } else {
            playlistEntity.playlistName
        }
    }
}
