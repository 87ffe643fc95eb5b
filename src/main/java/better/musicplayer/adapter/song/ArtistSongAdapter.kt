/*
 * Shows Song items in a RecyclerView, binding the title, an artist-album line, favourite and
 * now-playing icons, theme-derived colours and artwork, and supplies alphabet sections for a fast
 * scroller. songList mirrors the adapter data and is the queue a row tap sends to
 * MusicPlayerRemote, so updateSongs changes both together. getSections fills sectionPositions and
 * sectionIndexMap, which getPositionForSection then reads, so sections must be requested before
 * any jump. Each view holder logs an analytics event chosen by the runtime type of fragment, both
 * for row taps and for its menu button.
 */
package better.musicplayer.adapter.song

import android.view.View
import android.widget.SectionIndexer
import androidx.fragment.app.FragmentActivity
import theme.ThemeManager
import glide.AlbumArtModelFactory
import glide.ImageLoader
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.adapter.menu.SortMenuSpinner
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
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.CharLanguageDetector
import better.musicplayer.util.UiUtils
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper
import musicplayer.mp3player.musicapp.R
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import ui.clicklisteners.AlbumClickListener2
import app.menu.BottomMenu
import extensions.ViewUtils
import analytics.Analytics
import colors.DrawableTintUtil
import theme.ThemeColors
import java.util.ArrayList

class ArtistSongAdapter(
    activity: FragmentActivity,
    dataSet: List<Song>,
    itemLayoutRes: Int,
    fragment: AlbumClickListener2?,
    usePalette: Boolean = true,
    clickListener: View.OnClickListener? = null
) :
    BaseQuickAdapter<Song, ArtistSongAdapter.SongViewHolder>(
        itemLayoutRes
    ),
    SectionIndexer {
    /**
     * This is the queue handed to MusicPlayerRemote on a tap and the source of item ids.
     */
    var songList: List<Song>
        private set
    protected  val activity: FragmentActivity
    /**
     * Used only to pick analytics event names by runtime type; a null value or an unlisted type
     * logs nothing.
     */
    var fragment: AlbumClickListener2?
        private set
    val clickListener: View.OnClickListener?
     private var sectionIndexMap = java.util.HashMap<Int, Int>()
    /**
     * Start position of each section in the adapter data, indexed through sectionIndexMap; null
     * until getSections runs.
     */
    private var sectionPositions: ArrayList<Int>? = null

    init {
        this.songList = dataSet
        this.activity = activity
        this.fragment = fragment
        this.clickListener = clickListener
        setList(dataSet)
        CharLanguageDetector()
    }

    /**
     * Joins artist and album with " - " when both are non-empty and otherwise falls back to
     * whichever one is non-empty, so artist "X" with an empty album gives "X".
     */
    protected fun getArtistAlbumText(song: Song): String {
        if (song.artistName.length > 0 && song.albumName.length > 0) {
            return song.artistName + " - " + song.albumName
        }
        if (song.artistName.length > 0) {
            return song.artistName
        }
        if (song.albumName.length > 0) {
            return song.albumName
        }
        return ""
    }

    fun setSortSpinner(sortMenuSpinner: SortMenuSpinner) {

    }

    protected fun getTitleText(song: Song): String {
        return song.title
    }

    override fun convert(holder: SongViewHolder, item: Song) {
        var song: Song = item
        holder.menuButton?.let { ViewUtils.show(it) }
        holder.title?.text = getTitleText(song)
        holder.text?.text = getArtistAlbumText(song)
        holder.subtitle?.text = getArtistAlbumText(song)
        // Favourite and playing state are read on each bind, so icons follow a change only after a
        // rebind; the playing icon's animation is started or stopped to match.
        if (AllSongRepositoryManager.isFavoriteSong(song)) {
            ViewUtils.show(holder.favoriteIcon)
        } else {
            ViewUtils.hide(holder.favoriteIcon)
        }

        var isPlay=AllSongRepositoryManager.isCurrentSong(song)
        if (isPlay) {
            holder.playingIcon?.let { ViewUtils.show(it) }
            UiUtils.setAnimationRunning(holder.playingIcon, true)
        } else {

            holder.playingIcon?.let { ViewUtils.hide(it) }
            UiUtils.setAnimationRunning(holder.playingIcon, false)

        }

        loadArtwork(song,holder)
        // A non-empty theme_model selects a theme by key, and theme!! throws if that key is
        // missing from the map; otherwise colours come from the context's theme attributes. Either
        // way the primary colour tints both icons, textColor94 colours the title and textColor48
        // the second line and menu button.
        val themeModel = AppPrefs.getStringPrefOr("theme_model","")
        if (themeModel.isNotEmpty()) {
            val theme = ThemeManager.getThemesByKey()[themeModel]

            var colorPrimary: Int = ThemeManager.getThemeAttrData(R.attr.colorPrimary, theme!!)
            holder.playingIcon?.let { DrawableTintUtil.tint(it, colorPrimary) }
            holder.favoriteIcon?.let { DrawableTintUtil.tint(it, colorPrimary) }

            var textColor94 = ThemeManager.getThemeAttrData(musicplayer.mp3player.musicapp.R.attr.textColor94, theme!!)
            var textColor48 = ThemeManager.getThemeAttrData(musicplayer.mp3player.musicapp.R.attr.textColor48, theme!!)
            holder.title?.setTextColor(textColor94)
            holder.text?.setTextColor(textColor48)
            holder.menuButton?.let { DrawableTintUtil.tint(it, textColor48) }

        }else {
            holder.playingIcon?.let {
                DrawableTintUtil.tint(
                    it,
                    ThemeColors.getColor(context, R.attr.colorPrimary)
                )
            }
            holder.favoriteIcon?.let {
                DrawableTintUtil.tint(
                    it,
                    ThemeColors.getColor(context, R.attr.colorPrimary)
                )
            }
            var textColor94 = ThemeColors.getColor(context, musicplayer.mp3player.musicapp.R.attr.textColor94)
            var textColor48 = ThemeColors.getColor(context, musicplayer.mp3player.musicapp.R.attr.textColor48)

            holder.title?.setTextColor(textColor94)
            holder.text?.setTextColor(textColor48)
            holder.menuButton?.let { DrawableTintUtil.tint(it, textColor48) }

        }
    }

    protected open fun loadArtwork(song: Song,holder: SongViewHolder?) {
        if (holder?.image == null) {
            return
        }

        val model = AlbumArtModelFactory.getSongModel(song)
        val options: RequestOptions =
            RequestOptions().placeholder(musicplayer.mp3player.musicapp.R.drawable.default_audio_songlist)
        ImageLoader.with(activity)
            .load(model)
            .loadSong(song)
            .apply(options)

            .into(holder?.image!!)
    }

    fun updateSongs(dataSet: List<Song>) {
        // songList gets its own copy of the new list.
        songList = ArrayList<Song>(dataSet)
        setList(dataSet)
    }

    override fun getItemId(position: Int): Long {
        // Ids come from songList with no header adjustment, so they line up with rows only while
        // songList and the adapter data share the same order.
        return songList[position].id
    }

    /**
     * Throws if getSections has not run or the section is not a key of sectionIndexMap. With map
     * {2→1} and positions [0, 14], section 2 goes to row 14.
     */
    override fun getPositionForSection(section: Int): Int = sectionPositions!![sectionIndexMap[section]!!]

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }


    override fun getSections(): Array<String> {
        val sections: MutableList<String> = ArrayList(27)
        val indexer = SectionIndexer2()
        // Only the first entry of the built index is used: its ids become sectionPositions and its
        // names become the section labels, in the same order.
        val nameId = indexer.buildSongIndex(data)
        sectionPositions = nameId[0].ids as ArrayList<Int>?
        val names: List<String> = nameId[0].names
        for (name in names) {
            sections.add(name)
        }
        // The translator lets getPositionForSection turn a section index into an index into
        // sectionPositions.
        sectionIndexMap = SectionIndexHelper.buildSectionTranslator(names, sections)
        return sections.toTypedArray()
    }

    open inner class SongViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {
        protected var selected = false
        protected var playlist: PlaylistEntity? = null
        /**
         * Resolved on each access from layoutPosition minus headerLayoutCount, so it follows the
         * holder's current position.
         */
        protected val song: Song
            get() = getItem(layoutPosition - headerLayoutCount)

        init {
            if (menuButton != null) {
                // The menu logic sits in a SongMenuBase subclass that asks this holder for its
                // playlist, song and favourite flag when needed.
                menuButton.setOnClickListener(object :
                    SongMenuHelper.SongMenuBase(this@ArtistSongAdapter.activity) {
                    override fun getPlaylistEntity(): PlaylistEntity? {
                        return this@SongViewHolder.playlist
                    }

                    override fun getSong(): Song {
                        return this@SongViewHolder.song
                    }

                    override fun getFavorite(): Boolean {
                        return this@SongViewHolder.selected
                    }

                    override fun onItemClick(
                        menu: BottomMenu,
                        view: View
                    ) {
                        onMenuItemSelected(menu)
                    }

                    override fun onClick(v: View) {
                        // The base click runs first, then an event is logged by fragment type;
                        // FolderContentFragment has no menu event.
                        super.onClick(v)
                        when (fragment) {
                            is SongsFragment -> {
                                Analytics.getInstance().logEvent("songs_menu_click")
                            }

                            is ArtistDetailsFragment -> {
                                Analytics.getInstance().logEvent("artist_pg_song_menu_click")
                            }

                            is AlbumDetailsFragment -> {
                                Analytics.getInstance().logEvent("album_pg_song_menu_click")
                            }

                            is GenreDetailsFragment -> {
                                Analytics.getInstance().logEvent("genre_pg_song_menu_click")
                            }
                        }
                    }
                })
            }
        }

        override fun onClick(v: View?) {

            when (fragment) {
                is SongsFragment -> {
                    Analytics.getInstance().logEvent("songs_list_play")
                }

                is ArtistDetailsFragment -> {
                    Analytics.getInstance().logEvent("artist_pg_play")
                }

                is AlbumDetailsFragment -> {
                    Analytics.getInstance().logEvent("album_pg_play")
                }

                is GenreDetailsFragment -> {
                    Analytics.getInstance().logEvent("genre_pg_play")
                }

                is FolderContentFragment -> {
                    Analytics.getInstance().logEvent("folder_pg_play")
                }
            }
            // The analytics event and the external clickListener both fire before the header
            // check, so they run for header taps too.
            clickListener?.onClick(v)
            if (layoutPosition < headerLayoutCount) return
            try {
                val item = getItem(layoutPosition - headerLayoutCount)
                // Skip restarting the queue when this song is already playing from the same list
                if (AllSongRepositoryManager.isCurrentSong(item) && MusicPlayerRemote.isPlaying) {
                    // Only sizes are compared, not songs. While a 20-song queue plays, tapping the
                    // current song in a 20-song list returns here, while in a 12-song list it
                    // reopens the queue.
                    if (songList.size > 0 && songList.size == MusicPlayerRemote.playingQueue.size) {
                        return
                    }

                }
                // Opens songList as the queue from the tapped data index, so with one header a tap
                // at layout position 4 starts at songList[3].
                MusicPlayerRemote.openQueue(songList, layoutPosition - headerLayoutCount, true,true)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        init {
            MultiSongAdapter::class.java.simpleName
        }
    }
}
