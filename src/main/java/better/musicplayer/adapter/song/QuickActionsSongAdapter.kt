/*
 * Puts a quick-actions header row in front of the song rows of MultiSongAdapter. The header is
 * built when view type 0 is requested, and actionType decides which of its sort, shuffle, refresh
 * and multi-select buttons show. The count view is kept in countView so that replaceData can
 * update the count shown in the header. Subclasses supply actionType, host and newViewHolder.
 * QuickActionViewHolder keeps the header row out of selection toggling on long press.
 */
package better.musicplayer.adapter.song

import analytics.Analytics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.folder.FolderContentFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.songs.SongsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import ui.clicklisteners.AlbumClickListener2
import musicplayer.mp3player.musicapp.R
import extensions.ViewUtils

/**
 * host is abstract and overrides the base property, so every host check in the inherited holders
 * uses the subclass's value; host2 only goes to the base constructor.
 */
abstract class QuickActionsSongAdapter(activity: FragmentActivity, dataSet: List<Song>, @LayoutRes layoutRes: Int, private val host2: AlbumClickListener2?, private val defaultActionType: Int = 1) : MultiSongAdapter(activity,dataSet,layoutRes,host2) {
    abstract val actionType:Int
    abstract override val host: AlbumClickListener2?
    private var countView: TextView? = null

    protected abstract override fun newViewHolder(view: View): MultiSongAdapter.SongViewHolder

    /**
     * The header shows the count only for a non-empty list, so 12 songs show "(12)" and an empty
     * list leaves the layout's own text.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        // view type 0 is the quick actions header
        if (viewType== 0){
            val view: View =
                LayoutInflater.from(activity).inflate(R.layout.item_list_main_quick_actions, parent, false)

            countView = view.findViewById(R.id.tv_num)
            if (dataSet.isNotEmpty()){
                if (countView!=null){
                    countView!!.text ="(${dataSet.size.toString()})"
                }

            }

            // 1 and 7 hide multi-select, 4 shows it, 6 hides sort and multi-select, and 5 swaps
            // shuffle, sort and multi-select for the shuffle-refresh button; any other value keeps
            // the layout defaults.
            when(actionType) {
                 1 ->{
                      ViewUtils.hide(view.findViewById<View>(R.id.iv_muti))
                 }
                 4 ->{
                      ViewUtils.show(view.findViewById<View>(R.id.iv_muti))
                 }
                 5 ->{
                     ViewUtils.hide(view.findViewById<View>(R.id.iv_sort))
                     ViewUtils.hide(view.findViewById<View>(R.id.iv_shuffle))
                     ViewUtils.hide(view.findViewById<View>(R.id.iv_muti))
                     ViewUtils.show(view.findViewById<View>(R.id.iv_shuffle_refresh))
                 }
                6 ->{
                    ViewUtils.hide(view.findViewById<View>(R.id.iv_sort))
                    ViewUtils.hide(view.findViewById<View>(R.id.iv_muti))
                }
                7 ->{
                    ViewUtils.hide(view.findViewById<View>(R.id.iv_muti))
                }
            }
            // The header also goes through newViewHolder, so the subclass picks the holder type
            // for it.
            return newViewHolder(view)
        }else{
            return super.onCreateViewHolder(parent, viewType)
        }

    }


    open inner class QuickActionViewHolder constructor(itemView: View) : SongViewHolder(itemView) {
        /**
         * Unlike the base getter there is no fallback here, so an invalid layoutPosition throws.
         */
        override val song: Song
            get() = dataSet[layoutPosition]


        override fun onClick(v: View?) {
                // In selection mode a tap on the header does not toggle; it falls through to the
                // play path.
                if (isInSelectionMode() && itemViewType != 0) {
                    toggleSelection(layoutPosition)
                } else {
                    if (host is SongsFragment) {
                        Analytics.getInstance().logEvent("songs_list_play")
                    } else if (host is ArtistDetailsFragment) {
                        Analytics.getInstance().logEvent("artist_pg_play")
                    } else if (host is AlbumDetailsFragment) {
                        Analytics.getInstance().logEvent("album_pg_play")
                    } else if (host is GenreDetailsFragment) {
                        Analytics.getInstance().logEvent("genre_pg_play")
                    } else if (host is FolderContentFragment) {
                        Analytics.getInstance().logEvent("folder_pg_play")
                    }

                    // Same rule as the base holder: reopen the queue unless this song is already
                    // current and playing with a queue of the same size.
                    if (!AllSongRepositoryManager.isCurrentSong(song) || !MusicPlayerRemote.isPlaying() || dataSet.size <= 0 || dataSet.size != MusicPlayerRemote.getPlayingQueue().size) {
                        MusicPlayerRemote.openQueue(
                            dataSet,
                            layoutPosition,
                            true,
                            true
                        )
                    }
                }

        }

        override fun onLongClick(v: View?): Boolean {
            // A long press on the header is not consumed; on other rows it toggles and always
            // reports consumed, whatever the toggle returns.
            if (itemViewType == 0){
                return false
            }
            toggleSelection(layoutPosition)
            return true
        }
    }


    /**
     * After the base copy and refresh, the header count is updated; an empty list leaves the
     * previous count text in place.
     */
    override fun replaceData(dataSet: List<Song>) {
        super.replaceData(dataSet)
        if (dataSet.isNotEmpty()){
            if (countView!=null){
                countView!!.text ="(${dataSet.size.toString()})"
            }

        }
    }


    override fun getItemCount(): Int {
        return super.getItemCount()
    }


    // position 0 is the header, so song ids are shifted by one
    override fun getItemId(position: Int): Long {
        // Position 0 gives -2, and position 3 gives the id of dataSet[2].
        val id = position - 1
        return if (id < 0)
            -2L
        else
            super.getItemId(id)
    }



    companion object
}
