/*
 * Binds playlists with their songs into rows that show a name, a song count and a cover, and wires
 * clicks either to open the playlist or to show its menu. Each cover loads through ImageLoader
 * into a PlaylistCoverTarget stored per holder in coverTargets, so rebinding a row first clears
 * that row's earlier load. A row click opens BuildPlaylistDetailsFragment with the playlist in its
 * arguments, and a menu click goes through PlaylistMenuAction to PlaylistMenuHelper. When activity
 * is null, rows are still bound but get no click listeners.
 */
package app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import analytics.Analytics
import bundle.pairsToBundle
import glide.AlbumArtModelFactory
import glide.ImageLoader
import app.menu.BottomMenu
import app.song.convert.entitiesToSongs
import better.musicplayer.MainApplication
import better.musicplayer.activities.MainActivity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.fragments.playlists.BuildPlaylistDetailsFragment
import better.musicplayer.helper.menu.PlaylistMenuHelper
import better.musicplayer.util.MusicUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import musicplayer.mp3player.musicapp.R

class PlaylistIndexAdapter(private val activity: MainActivity?) :
    BaseQuickAdapter<PlaylistWithSongs, BaseViewHolder>(R.layout.item_list_play_list_index) {

    /**
     * Holds one cover target per view holder. The entry is replaced on each bind, and a holder's
     * entry stays in the map after that.
     */
    private val coverTargets = HashMap<BaseViewHolder, PlaylistCoverTarget>()

    override fun convert(helper: BaseViewHolder, item: PlaylistWithSongs) {
        helper.setText(R.id.title, item.playlistEntity.playlistName)
        helper.setText(R.id.text,buildSongCountText(item))
        val artworkModel = AlbumArtModelFactory.getPlaylistArtworkModel(item)
        // Clearing the earlier target stops a slow load for the row's previous playlist from
        // setting a cover after this bind.
        coverTargets[helper]?.let { Glide.with(context).clear(it) }
        val coverTarget = PlaylistCoverTarget(helper)
        coverTargets[helper] = coverTarget
        ImageLoader.with(context).asDrawable().load(artworkModel)
            .error(R.drawable.ic_cover_playlist).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(coverTarget)

        activity?.let {
            helper.getView<View>(R.id.menu).setOnClickListener(PlaylistMenuAction(it,item))
            helper.getView<View>(R.id.cl_item).setOnClickListener { openPlaylist(item) }
        }
    }


    private fun buildSongCountText(songs: PlaylistWithSongs): String {
        // The count is the size of the song list after the entities are converted to songs.
        return MusicUtil.getSongCountText(MainApplication.getInstance(), songs.songs.entitiesToSongs().size)
    }

    fun openPlaylist(playlistWithSongs: PlaylistWithSongs) {
        activity?.openFragment(
            BuildPlaylistDetailsFragment::class.java,
            pairsToBundle(
                "extra_playlist" to playlistWithSongs,
            )
        )
        // The event is logged even when activity is null and nothing opens.
        Analytics.getInstance().logEvent("playlist_list_own_click")
    }

    class PlaylistMenuAction(activity: MainActivity,private val songs: PlaylistWithSongs): PlaylistMenuHelper.PlaylistMenuClickListener(activity) {
        /**
         * Gives the helper the playlist this row was bound with.
         */
        override val playlistWithSongs: PlaylistWithSongs
            get() = songs

        override fun onItemClick(menu: BottomMenu, view: View) {
            // The helper's dispatchMenuItem handles the chosen menu item.
            dispatchMenuItem(menu);


        }

    }

    /**
     * Puts the loaded drawable, or the error drawable, into the holder's image view. A cleared
     * load leaves the current image unchanged.
     */
    class PlaylistCoverTarget(private val holder: BaseViewHolder) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            holder.getView<ImageView>(R.id.image).setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            holder.getView<ImageView>(R.id.image).setImageDrawable(errorDrawable)
        }
    }

}
