/*
 * Binds a list of songs to list rows, with play, multi-select, fast-scroll sections and a per-song
 * menu. Rows are built by onCreateViewHolder through the overridable newViewHolder and filled by
 * onBindViewHolder. Icons and menu visibility in each row come from selection state and
 * AllSongRepositoryManager. A normal tap hands the whole dataSet to MusicPlayerRemote as the play
 * queue, starting at the tapped row, while taps in selection mode toggle the row through
 * ItemAdapter. getSections must run before getPositionForSection, because it fills the section
 * tables that getPositionForSection reads.
 */
package better.musicplayer.adapter.song

import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import app.adapter2.ItemAdapter
import analytics.Analytics
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.bean.NameIdLists
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.folder.FolderContentFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.songs.SongsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.SongMenuHelper
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.UiUtils
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper
import ui.clicklisteners.AlbumClickListener2
import com.bumptech.glide.request.RequestOptions
import glide.AlbumArtModelFactory
import glide.ImageLoader
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors
import extensions.ViewUtils

/**
 * Subclasses can override newViewHolder and loadSongArt; with showIndicator false the menu button
 * is hidden on every row, and clickListener runs on each normal tap before the queue logic.
 */
open class MultiSongAdapter(
    protected val activity: FragmentActivity,
    var dataSet: List<Song>,
    @param:LayoutRes protected val layoutRes: Int,
    open val host: AlbumClickListener2?,
    private val showIndicator: Boolean = true,
    val clickListener: View.OnClickListener? = null
) : ItemAdapter<MultiSongAdapter.SongViewHolder?, Song?>(activity, host, R.menu.menu_media_selection), SectionIndexer {
    /**
     * Row positions where each section starts, filled by getSections and null until it has run.
     */
    private var sectionPositions: ArrayList<Int>? = null
    /**
     * Maps an index in the array returned by getSections to an index in sectionPositions.
     */
    private var sectionIndexMap: HashMap<Int, Int> = HashMap()
    var sortMenuSpinner: SortMenuSpinner? = null
    /**
     * Selection key for a row; getOrNull gives null for an out-of-range position instead of
     * throwing.
     */
    override fun getIdentifier(position: Int): Song? = dataSet.getOrNull(position)
    protected open fun newViewHolder(view: View): SongViewHolder {
        return SongViewHolder(view)
    }

    /**
     * Returns the index of the first song the repository reports as current, or -1 when none is,
     * which includes an empty list.
     */
    fun findFirstSelectedPosition(): Int {
        for (s in dataSet) {
            if (AllSongRepositoryManager.isCurrentSong(s)) {
                return dataSet.indexOf(s)
            }
        }
        return -1
    }

    /**
     * Joins artist and album with " - " when both are non-empty, otherwise returns whichever one
     * is non-empty, else an empty string; artist "A" with album "" gives "A".
     */
    protected fun getSongSubtitle(song: Song): String {
        return if (song.artistName.length > 0 && song.albumName.length > 0) {
            song.artistName + " - " + song.albumName
        } else if (song.artistName.length > 0) {
            song.artistName
        } else if (song.albumName.length > 0) {
            song.albumName
        } else {
            ""
        }
    }

    protected fun getSongTitle(song: Song): String {
        return song.title
    }

    /**
     * Layouts without an image view skip loading; the placeholder is the theme's default_audio
     * attribute resolved against the activity.
     */
    protected open fun loadSongArt(song: Song, holder: SongViewHolder) {
        if (holder.image == null) return

        val options: RequestOptions = RequestOptions()
            .placeholder(ThemeColors.resolveAttribute(activity, R.attr.default_audio))

        ImageLoader.with(activity)
            .load(AlbumArtModelFactory.getSongModel(song))
            .loadSong(song)
            .apply(options)
            .into(holder.image!!)
    }

    /**
     * Rebuilds the index from the current dataSet on every call and, as side effects, replaces
     * sectionPositions and sectionIndexMap; the first element of the index result is cast to
     * NameIdLists and its ids to ArrayList<Int>.
     */
    override fun getSections(): Array<String> {

        val alphabet: ArrayList<String> = ArrayList(27)
        val sections: ArrayList<String> = ArrayList()

        val data = SectionIndexer2().buildSongIndex(dataSet)

        val idList = data[0] as NameIdLists

        sectionPositions = idList.ids as ArrayList<Int>
        val names = idList.names
        for (name in names) {
            sections.add(name)
        }
        sectionIndexMap = SectionIndexHelper.buildSectionTranslator(names, sections)
        return sections.toTypedArray()
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song: Song = dataSet[position]
        val selected = containsItem(song)
        holder.itemView.isActivated = selected
        // INVISIBLE rather than gone keeps the row's layout width the same whether or not the
        // button shows.
        if (selected || !showIndicator) {
            holder.menuButton?.visibility = View.INVISIBLE
        } else {
            if (holder.menuButton != null) {
                ViewUtils.show(holder.menuButton!!)
            }
        }
        if (holder.title != null) {
            holder.title!!.text = getSongTitle(song)
        }
        if (holder.text != null) {
            holder.text!!.text = getSongSubtitle(song)
        }
        // Layouts may carry either text or subtitle; both receive the same artist/album line.
        if (holder.subtitle != null) {
            holder.subtitle!!.text = getSongSubtitle(song)
        }

        if (AllSongRepositoryManager.isFavoriteSong(song)) {
            if (holder.favoriteIcon != null) {
                ViewUtils.show(holder.favoriteIcon!!)
            }
        } else {
            if (holder.favoriteIcon != null) {
                ViewUtils.hide(holder.favoriteIcon!!)
            }
        }
        // Icon and animation are set both ways, so a recycled row that showed the playing song
        // stops animating when rebound to another song.
        if (AllSongRepositoryManager.isCurrentSong(song)) {
            if (holder.playingIcon != null) {
                ViewUtils.show(holder.playingIcon!!)
            }
            UiUtils.setAnimationRunning(holder.playingIcon, true)
        } else {
            if (holder.playingIcon != null) {
                ViewUtils.hide(holder.playingIcon!!)
            }
            UiUtils.setAnimationRunning(holder.playingIcon, false)
        }
        loadSongArt(song, holder)
    }

    /**
     * Falls back to R.layout.item_list when layoutRes cannot be found as a resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val view: View = try {
            LayoutInflater.from(activity).inflate(
                layoutRes, parent, false
            )
        } catch (e: Resources.NotFoundException) {
            LayoutInflater.from(activity)
                .inflate(R.layout.item_list, parent, false)
        }
        return newViewHolder(view)
    }

    /**
     * Copies the list so the adapter keeps its own list object, then redraws every row.
     */
    open fun replaceData(dataSet: List<Song>) {
        this.dataSet = java.util.ArrayList(dataSet)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The row id is the song's id; an out-of-range position throws.
     */
    override fun getItemId(position: Int): Long {
        return dataSet[position].id
    }

    /**
     * Goes through sectionIndexMap to sectionPositions, so both must come from the same
     * getSections call; a section missing from the map throws.
     */
    override fun getPositionForSection(section: Int): Int {
        return sectionPositions!![sectionIndexMap[section]!!]
    }

    /**
     * Every position reports section 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    /**
     * Inner class, so it reads the adapter's current dataSet; playlist and isSelected are null and
     * false here and are what the song menu receives unless a subclass overrides them.
     */
    open inner class SongViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {
        protected open val playlist: PlaylistEntity? = null
        protected open val isSelected: Boolean = false

        /**
         * Falls back to Song.emptySong() on any exception, such as an invalid layoutPosition while
         * the list is changing.
         */
        protected open val song: Song
            protected get() {
                return try {
                    dataSet[layoutPosition]
                } catch (e: Exception) {
                    Song.emptySong()
                }
            }

        /**
         * In selection mode a tap only toggles the row; otherwise it logs one event chosen by host
         * type, calls clickListener, then may open the queue.
         */
        override fun onClick(v: View?) {
            if (isInSelectionMode()) {
                toggleSelection(layoutPosition)
            } else {
                if (host is ArtistDetailsFragment) {
                    Analytics.getInstance().logEvent("artist_pg_play")
                } else if (host is AlbumDetailsFragment) {
                    Analytics.getInstance().logEvent("album_pg_play")
                } else if (host is GenreDetailsFragment) {
                    Analytics.getInstance().logEvent("genre_pg_play")
                } else if (host is FolderContentFragment) {
                    Analytics.getInstance().logEvent("folder_pg_play")
                }
                if (clickListener != null) {
                    clickListener.onClick(v)
                }
                // The queue is reopened unless this song is already current and playing and the
                // queue has as many songs as this list; tapping the playing song in a 10-song list
                // with a 10-song queue does nothing more, but with a 12-song queue it reopens at
                // this row.
                if (!AllSongRepositoryManager.isCurrentSong(song) || !MusicPlayerRemote.isPlaying() || dataSet.size <= 0 || dataSet.size != MusicPlayerRemote.getPlayingQueue().size) {
                    MusicPlayerRemote.openQueue(
                        dataSet, layoutPosition, true, true
                    )
                }
            }
        }

        /**
         * Long press enters or changes selection and returns the toggle result as the consumed
         * flag.
         */
        override fun onLongClick(v: View?): Boolean {
            return toggleSelection(layoutPosition)
        }

        /**
         * The menu getters read the holder's song, playlist and isSelected when the menu is used,
         * not when the holder is created, so they follow the row's position at that moment.
         */
        init {
            if (menuButton != null) {
                menuButton!!.setOnClickListener(object : SongMenuHelper.SongMenuBase(activity) {
                    override fun getSong(): Song {
                            return  this@SongViewHolder.song
                        }

                    override fun getPlaylistEntity(): PlaylistEntity? {
                            return this@SongViewHolder.playlist
                        }

                    override fun getFavorite(): Boolean {
                            return this@SongViewHolder.isSelected
                        }

                    override fun onItemClick(menu: BottomMenu, view: View) {
                        onMenuItemSelected(menu)
                    }

                    // Runs the base menu handling first, then logs one event; the queue case is
                    // checked against this adapter's own type rather than against host.
                    override fun onClick(v: View) {
                        super.onClick(v)
                        if (host is SongsFragment) {
                            Analytics.getInstance().logEvent("songs_menu_click")
                        } else if (host is ArtistDetailsFragment) {
                            Analytics.getInstance().logEvent("artist_pg_song_menu_click")
                        } else if (host is AlbumDetailsFragment) {
                            Analytics.getInstance().logEvent("album_pg_song_menu_click")
                        } else if (host is GenreDetailsFragment) {
                            Analytics.getInstance().logEvent("genre_pg_song_menu_click")
                        } else if (this@MultiSongAdapter is PlayingQueueAdapter) {
                            Analytics.getInstance().logEvent("queue_song_menu_click")
                        }
                    }
                })
            }
        }
    }

    companion object {
        private val TAG = MultiSongAdapter::class.java.simpleName
    }
}
