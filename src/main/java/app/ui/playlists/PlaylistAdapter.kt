/*
 * Shows playlists with their songs as rows in a selectable item adapter: row 0 is a "create
 * playlist" entry and row 1 gets a favorite icon and no menu. onCreateViewHolder inflates the
 * configured layout and passes it to createViewHolder, which subclasses may override.
 * onBindViewHolder then sets the title, song count and icons, and for ordinary rows loads cover
 * art into a Glide target that each holder keeps. The holder's menu button and click handler read
 * dataSet at the holder's layoutPosition when the event happens, so dataSet must match what the
 * adapter has been told about.
 */
package app.ui.playlists

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import app.adapter2.ItemAdapter
import app.adapter2.ItemViewHolder
import app.menu.BottomMenu
import app.song.convert.entitiesToSongs
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.CreatePlaylistNewDialog
import better.musicplayer.helper.menu.PlaylistMenuHelper
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import ui.clicklisteners.AlbumClickListener2
import ui.clicklisteners.PlaylistClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import extensions.hide
import extensions.show
import glide.AlbumArtModelFactory
import glide.ImageLoader
import musicplayer.mp3player.musicapp.R


open class PlaylistAdapter(
    private val activity: FragmentActivity,
    open var dataSet: MutableList<PlaylistWithSongs>,
    private var itemLayoutRes: Int,
    callback: AlbumClickListener2?,
    private val listener: PlaylistClickListener
) :
    ItemAdapter<PlaylistAdapter.PlaylistViewHolder, PlaylistWithSongs>(
        activity,
        callback,
        R.menu.menu_playlists_selection
    ) {

    companion object {
        val TAG: String = PlaylistAdapter::class.java.simpleName
    }

    /**
     * getOrNull returns null for an out-of-range position instead of throwing.
     */
    override fun getIdentifier(position: Int): PlaylistWithSongs? = dataSet.getOrNull(position)

    /**
     * onCreateViewHolder always builds holders through this hook, so a subclass can return its own
     * PlaylistViewHolder subtype.
     */
    open fun createViewHolder(view: View): PlaylistViewHolder {
        return PlaylistViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val playlistData = dataSet[position]
        // The activated state mirrors whether this playlist is in the current selection, so the
        // layout's activated styling shows which rows are selected.
        val isChecked = this.containsItem(playlistData)
        holder.itemView.isActivated = isChecked
        // Position 0 is the "new playlist" entry, position 1 the favorites playlist.
        when (position) {
            0 -> {
                holder.titleText?.text = activity.resources.getString(R.string.new_playlist_title)
                holder.subtitleText?.hide()
                holder.menu?.hide()
                holder.createIcon?.show()
                holder.favoriteIcon?.hide()
                // INVISIBLE rather than GONE keeps the cover's space in the layout.
                holder.coverImage?.visibility = View.INVISIBLE
            }
            // The favorites row shows a title and song count like ordinary rows, but it never
            // shows the overflow menu.
            1 -> {
                holder.favoriteIcon?.show()
                holder.createIcon?.hide()
                holder.coverImage?.visibility = View.INVISIBLE
                holder.subtitleText?.show()
                holder.titleText?.text = getPlaylistTitle(playlistData.playlistEntity)
                holder.subtitleText?.text = getSongCountText(playlistData)
                holder.menu?.hide()
            }
            else -> {
                holder.createIcon?.hide()
                holder.favoriteIcon?.hide()
                holder.coverImage?.visibility = View.VISIBLE
                holder.subtitleText?.show()
                holder.titleText?.text = getPlaylistTitle(playlistData.playlistEntity)
                holder.subtitleText?.text = getSongCountText(playlistData)
                // Past row 1 the menu is still hidden for any entity that MusicUtil treats as the
                // favorites playlist.
                when (MusicUtil.isFavoritesPlaylist(playlistData.playlistEntity)) {
                    true -> {
                        holder.menu?.hide()
                    }
                    else -> {
                        holder.menu?.show()
                    }
                }
                // Clearing the holder's previous target cancels a pending load from an earlier
                // bind, so a recycled row does not receive another playlist's cover.
                holder.coverTarget?.let { ImageLoader.with(activity).clear(it) }
                holder.coverTarget = ImageLoader.with(activity)
                    .asDrawable()
                    .load(AlbumArtModelFactory.playlistModel(playlistData))
                    .error(R.drawable.ic_cover_playlist)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(
                        object : CustomTarget<Drawable>() {
                            // On failure Glide supplies the error drawable set above,
                            // ic_cover_playlist, and it is shown as the cover.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                holder.coverImage?.setImageDrawable(errorDrawable)
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                holder.coverImage?.setImageDrawable(resource)
                            }

                            // Nothing is reset when the load is cleared, so the last image stays
                            // until the next bind sets a new one.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        }
                    )
            }
        }

        // Font scaling is applied on every bind, with base sizes of 14 for the title and 12 for
        // the subtitle.
        holder.titleText?.let {
            FontUtils.applyFontScale(14,it)
        }
        holder.subtitleText?.let {
            FontUtils.applyFontScale(12,it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlaylistViewHolder {
        return createViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false))
    }

    /**
     * Item ids come from the playlist id, so rows for the same playlist keep one id across data
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return dataSet[position].playlistEntity.playListId.toLong()
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The count is the size of the list after entitiesToSongs converts the song entities.
     */
    private fun getSongCountText(playlist: PlaylistWithSongs): String {
        return MusicUtil.getSongCountText(
            activity,
            playlist.songs.entitiesToSongs().size
        )
    }

    /**
     * The favorites playlist always gets the localized favorite title, whatever name is stored.
     * Otherwise, a null or empty name such as "" is shown as "-".
     */
    private fun getPlaylistTitle(playlist: PlaylistEntity): String {
        if (MusicUtil.isFavoritesPlaylist(playlist)) {
            return activity.getString(R.string.favorite)
        }
        return if (TextUtils.isEmpty(playlist.playlistName)) {
            "-"
        } else {
            playlist.playlistName
        }
    }

    open inner class PlaylistViewHolder(itemView: View) : ItemViewHolder(itemView) {
        var coverTarget: CustomTarget<Drawable>? = null

        init {
            // The playlist is looked up by layoutPosition when the menu is clicked, not when the
            // row is bound, so the menu acts on whatever row currently holds that position.
            menu?.setOnClickListener(object :
                PlaylistMenuHelper.PlaylistMenuClickListener(activity) {
                override val playlistWithSongs: PlaylistWithSongs
                    get() = dataSet[layoutPosition]

                override fun onItemClick(menu: BottomMenu, view: View) {
                    super.dispatchMenuItem(menu)
                }
            })
            // This removes the card's elevation and makes its background transparent, so the row
            // draws flat.
            cardView?.let {
                it.cardElevation = 0f
                it.setCardBackgroundColor(0)
            }
        }
        override fun onClick(view: View?) {
            // While selection mode is active, a tap only toggles this row's selection, and the
            // create entry and the listener are bypassed.
            if (isInSelectionMode()) {
                toggleSelection(layoutPosition)
            } else {
                // The row gets the transition name "playlist" before it is passed on.
                ViewCompat.setTransitionName(itemView, "playlist")
                // Row 0 opens the create-playlist dialog with an empty song list instead of
                // calling the listener.
                if (layoutPosition == 0) {
                    CreatePlaylistNewDialog.newInstance(
                        emptyList()
                    ).show(
                        activity.supportFragmentManager,
                        "ShowCreatePlaylistDialog"
                    )
                } else {
                    listener.onPlaylistClick(dataSet[layoutPosition], view!!)
                }
            }
        }

        /**
         * Returning true consumes the long click, and this holder does nothing else with it.
         */
        override fun onLongClick(view: View?): Boolean {
            return true
        }
        
    }
}
