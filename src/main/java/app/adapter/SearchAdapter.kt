/*
 * Shows a mixed list of search results (albums, artists, songs, genres, playlists, videos and
 * plain header entries) in one RecyclerView, choosing a layout and binding for each element by its
 * runtime class. getItemViewType maps each dataSet element to a type number. onCreateViewHolder
 * inflates a layout for that number, ItemViewHolder's init wires the overflow menu for that type,
 * and onBindViewHolder fills in text and images. Taps reach ItemViewHolder.onClick, which opens a
 * details fragment, starts playback or launches the video player. All of these read the same
 * dataSet by position, so replacing it through updateDataSet refreshes every row together.
 */
package app.adapter

import analytics.Analytics
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.MainActivity
import better.musicplayer.activities.VideoPlayActivity
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.dialogs.BottomAlbumMenuDialog
import better.musicplayer.dialogs.BottomArtistMenuDialog
import better.musicplayer.dialogs.BottomVideoMenuDialog
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.playlists.BuildPlaylistDetailsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.AlbumMenuHelper
import better.musicplayer.helper.menu.ArtistMenuHelper
import better.musicplayer.helper.menu.SongMenuHelper
import better.musicplayer.helper.menu.VideoMenuHelper
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Genre
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FileUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.PinyinUtil
import extensions.ViewUtils
import glide.AlbumArtModelFactory
import glide.ImageLoader
import ui.clicklisteners.MediaItemClickListener
import app.menu.BottomMenu
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder as BaseViewHolder
import java.util.Locale

class SearchAdapter(
    private val activity: MainActivity,
    dataSet: List<Any>) :
    RecyclerView.Adapter<SearchAdapter.ItemViewHolder>() {

    /**
     * Maps an artist's colorInt to one of five palette colours. Null or any value outside 0..4
     * falls back to the colour of index 2, so index 7 gives color_21c1ff. Here it is called only
     * by the artist menu, which passes the resulting colour int to the dialog as its decimal
     * string.
     */
    fun getColorByIndex(index:Int?): Int {
        return when (index) {
            0 -> ContextCompat.getColor(activity, R.color.color_ff51d9)
            1 -> ContextCompat.getColor(activity, R.color.color_ff4e45)
            2 -> ContextCompat.getColor(activity, R.color.color_21c1ff)
            3 -> ContextCompat.getColor(activity, R.color.color_ffc621)
            4 -> ContextCompat.getColor(activity, R.color.color_ac5efd)
            else -> ContextCompat.getColor(activity, R.color.color_21c1ff)
        }
    }

    /**
     * Builds the song subtitle by plain concatenation, so artist "X" and album "Y" give "X - Y".
     */
    protected fun getSongSubtitle(song: Song): String {
        return song.artistName + " - " + song.albumName
    }

    
    /**
     * Backing list for every row, where each element's class decides its view type. Any
     * assignment, including through updateDataSet, calls notifyDataSetChanged, so all rows rebind
     * instead of animating individual changes.
     */
    private var dataSet: List<Any> = dataSet
        
        set(dataSet) {
            field = dataSet
            notifyDataSetChanged();
        }
        
        /**
         * Swaps in new results through the setter above, so the list redraws straight away.
         */
        fun updateDataSet(dataSet: List<Any>) {
            this.dataSet = dataSet
        }

    
    /**
     * Dispatches on the number getItemViewType returns and then casts dataSet[position] to the
     * matching class; the cast holds because getItemViewType chose that number by testing the same
     * element's class. Holders are recycled across positions of the same type, so each branch
     * reassigns its texts and reapplies the font scale.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        when (getItemViewType(position)) {
            1 -> {
                holder.divider?.visibility = View.VISIBLE
                val album:Album = dataSet[position] as Album
                holder.title?.text = album.title
                holder.text?.text = album.artistName
                // The album art request shows ic_cover_album until the art loads. image!! throws
                // if the inflated layout has no image view.
                holder.let {
                    val request = ImageLoader.with(activity)
                        .load(AlbumArtModelFactory.albumModel(album))
                        .placeholder(R.drawable.ic_cover_album)
                    request.into(it.image!!)
                }
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
            }
            2 -> {
                holder.divider?.visibility = View.VISIBLE
                val artist:Artist = dataSet[position] as Artist
                holder.title?.text = artist.artistname
                holder.text?.text = MusicUtil.getArtistInfo(activity,artist)
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
                holder.let {
                    // Without an artist image, show the first letter on a coloured background
                    if ("${AlbumArtModelFactory.artistModel(artist)}" == "null"){
                        // The tile letter is the first character of the pinyin initial,
                        // upper-cased with Locale.ROOT so the device language cannot change it. An
                        // empty initial gives "#", and an initial of "ab" would show "A".
                        val pinyin = PinyinUtil.getPinyinInitial(artist.name)
                        val tv_char = if (pinyin.isNotEmpty()) pinyin.substring(0,1).uppercase(Locale.ROOT) else "#"
                        it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.let { it1 -> ViewUtils.show(it1) }
                        it.itemView.findViewById<TextView>(R.id.tv_colors)?.let { it1 -> ViewUtils.show(it1) }
                        it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.text = tv_char
                        // colorInt picks a tinted rounded background and a matching letter colour.
                        // Values outside 0..4 match no branch, so neither is set here.
                        when(artist.colorInt) {
                            0 -> {
                                it.image?.setImageResource(R.drawable.shape_radius_4dp_ff51d9_18alpha)
                                val color = activity.getColor(R.color.color_ff51d9)
                                it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.setTextColor(color)
                            }
                            1 -> {
                                it.image?.setImageResource(R.drawable.shape_radius_4dp_ffff4e45_18alpha)
                                val color = activity.getColor(R.color.color_ff4e45)
                                it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.setTextColor(color)
                            }
                            2 -> {
                                it.image?.setImageResource(R.drawable.shape_radius_4dp_21c1ff_18alpha)
                                val color = activity.getColor(R.color.color_21c1ff)
                                it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.setTextColor(color)
                            }
                            3 -> {
                                it.image?.setImageResource(R.drawable.shape_radius_4dp_ffc621_18alpha)
                                val color = activity.getColor(R.color.color_ffc621)
                                it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.setTextColor(color)
                            }
                            4 -> {
                                it.image?.setImageResource(R.drawable.shape_radius_4dp_ac5efd_18alpha)
                                val color = activity.getColor(R.color.color_ac5efd)
                                it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.setTextColor(color)
                            }
                        }
                    }else{
                        // When an artist model exists, the artist image is loaded and the letter
                        // view is hidden, so a recycled holder that last showed a letter tile does
                        // not keep the letter.
                        val request = ImageLoader.with(activity).asDrawable()
                            .loadArtist(artist,activity)
                            .load(AlbumArtModelFactory.artistModel(artist))
                        request.into(holder.image!!)
                        it.itemView.findViewById<TextView>(R.id.tv_title_ins)?.let { it1 -> ViewUtils.hide(it1) }
                    }
                }
            }

            3 -> {
                holder.divider?.visibility = View.VISIBLE
                val song :Song = dataSet[position] as Song
                holder.title?.text = song.title
                holder.text?.text = getSongSubtitle(song)
                // subtitle gets the same "artist - album" text as text.
                holder.subtitle?.text = getSongSubtitle(song)
                // The theme's default_audio drawable is set before the request starts, so a
                // recycled row does not keep showing the previous song's art while the new art
                // loads. The same attribute is also the request's placeholder.
                holder.image?.setImageResource(ThemeColors.resolveAttr(activity, R.attr.default_audio))
                holder.let {
                    val request = ImageLoader.with(activity)
                        .load(AlbumArtModelFactory.songModel(song))
                        .loadSong(song)
                        .placeholder(ThemeColors.resolveAttr(activity, R.attr.default_audio))
                    request.into(holder.image!!)
                }
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
            }

            4 -> {
                val genre: Genre = dataSet[position] as Genre
                holder.title?.text = genre.name
                // A songCount of 3 gives "3 " plus the songs string and 1 gives "1 " plus the song
                // string. 0 also takes the singular, because the test is > 1. Locale.getDefault()
                // formats the number for the device locale.
                holder.text?.text = String.format(
                    Locale.getDefault(),
                    "%d %s",
                    genre.songCount,
                    if (genre.songCount > 1) activity.getString(R.string.songs) else activity.getString(
                        R.string.song
                    )
                )
                holder.let {
                    val request = ImageLoader.with(activity)
                        .load(AlbumArtModelFactory.genreModel(genre))
                        .loadGenre(genre)
                        .placeholder(R.drawable.default_genre_big)
                    request.into(holder.image!!)
                }
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
            }

            // Playlist rows set only a title; no image, subtitle or divider is set for them here.
            5 -> {
                val playlist: PlaylistEntity = dataSet[position] as PlaylistEntity
                holder.title?.text = playlist.playlistName
                holder.title?.let { FontUtils.applyFontScale(14, it) }
            }

            // Album-artist rows load the image straight from the Artist object, without the
            // letter-tile fallback that type 2 uses.
            6 -> {
                holder.divider?.visibility = View.VISIBLE
                val artist: Artist = dataSet[position] as Artist
                holder.title?.text = artist.artistname
                holder.text?.text = MusicUtil.getArtistInfo(activity, artist)
                holder.let {
                    val request = ImageLoader.with(activity)
                        .asDrawable()
                        .loadArtist(artist,activity)
                        .load(artist)
                    request.into(holder.image!!)
                }
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
            }

            // The thumbnail is requested from video.data, and the default_audio drawable is shown
            // if the request fails. Size and duration go through FileUtils and MusicUtil
            // formatting.
            7 -> {
                val video: Video = dataSet[position] as Video
                val request = ImageLoader.with(activity).load(video.data).error(ThemeColors.resolveAttr(activity, R.attr.default_audio))
                request.into(holder.image!!)
                holder.title?.text = video.title
                holder.text?.text =
                    FileUtils.formatFileSize(video.size)
                holder.duration?.text = MusicUtil.formatDuration(video.duration)
                holder.title?.let { FontUtils.applyFontScale(14, it) }
                holder.text?.let { FontUtils.applyFontScale(12, it) }
                holder.duration?.let { FontUtils.applyFontScale(12, it) }
            }

            else -> {
                // Any element that matches no class above (type 0, the header) is shown through
                // toString(), for example a String section title, with a larger font scale of 16.
                holder.title?.text = dataSet[position].toString()
                holder.title?.let { FontUtils.applyFontScale(16, it) }
            }
        }
    }


    /**
     * Type 0 gets sub_header, type 2 gets item_list_layout and type 7 gets item_list_video. Every
     * other type (album, song, genre, playlist, album artist) shares item_list. viewType is passed
     * to ItemViewHolder so its init can attach the matching menu listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = when (viewType) {
            0 -> LayoutInflater.from(activity)
                .inflate(R.layout.sub_header, parent, false)
            2,-> LayoutInflater.from(activity)
                .inflate(R.layout.item_list_layout, parent, false)
            7 -> LayoutInflater.from(activity)
                .inflate(R.layout.item_list_video, parent, false)
            else -> LayoutInflater.from(activity)
                .inflate(R.layout.item_list, parent, false)
        }
        return ItemViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
    
    // 0 header, 1 album, 2 artist, 3 song, 4 genre, 5 playlist, 6 album artist, 7 video
    override fun getItemViewType(position: Int): Int {
        // The tests run in this order, so an element matching several classes takes the first
        // match; for example, Video is checked before Song. Artists split on isAlbumArtist into 6
        // or 2, and an element of no listed class becomes header type 0.
        if (dataSet.get(position) is Album) {
            return 1
        } else if (dataSet.get(position) is Artist) {
            val localArtist: Artist = dataSet[position] as Artist
            return if (localArtist.isAlbumArtist) 6 else 2
        } else if (dataSet.get(position) is Genre) {
            return 4
        } else if (dataSet.get(position) is PlaylistEntity) {
            return 5
        } else if (dataSet.get(position) is Video) {
            return 7
        }else if (dataSet.get(position) is Song) {
            return 3
        }
        return 0
    }

    /**
     * Holder for every row type. As an inner class it reads the adapter's activity and current
     * dataSet. Its menu listeners look up the item at layoutPosition when tapped, not when
     * created, so they follow whatever item the holder is bound to at that moment.
     */
    inner class ItemViewHolder(itemView: View, viewType: Int) :
        BaseViewHolder(itemView) {
        init {
            // Long presses are turned off on every row.
            itemView.setOnLongClickListener(null)

            // Dividers start hidden. onBindViewHolder makes them visible for album, artist, song
            // and album-artist rows, so genre, playlist, video and header rows keep this state.
            divider?.setVisibility(View.INVISIBLE)

            when(viewType){
                // The album menu opens only when the image view holds a drawable, because that
                // drawable is handed to the dialog. Without one, a tap only logs the event.
                1->{
                    menuButton?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            Analytics.getInstance().logEvent("search_pg_song_menu_click")
                            val drawable: Drawable? = image?.drawable
                            if (drawable != null) {
                                val currentData = dataSet.get(layoutPosition) as Album
                                var dialog = BottomAlbumMenuDialog.newInstance(
                                    1005,
                                    0,
                                    drawable,
                                    "",
                                    "",
                                    currentData,
                                    object : MediaItemClickListener {
                                        override fun onItemClick(bottomMenu: BottomMenu, binding: View) {
                                            AlbumMenuHelper.handleAlbumMenuClick(
                                                activity,
                                                bottomMenu,
                                                currentData
                                            )
                                        }
                                    }
                                )
                                dialog.show(activity.supportFragmentManager, "BottomMenuDialog")
                            }
                        }

                    })
                }
                // The artist menu receives the row's drawable plus the same letter and colour the
                // letter tile uses. They are recomputed here from the name and colorInt, so the
                // dialog matches the row.
                2->{
                    menuButton?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            Analytics.getInstance().logEvent("search_pg_song_menu_click")
                            val currentData = dataSet.get(layoutPosition) as Artist
                            val drawable: Drawable? = image?.drawable
                            if (drawable !=null){
                                val pinyin = PinyinUtil.getPinyinInitial(currentData.name)
                                val tv_char = if (pinyin.isNotEmpty()) pinyin.substring(0,1).uppercase(Locale.ROOT) else "#"
                                var dialog = BottomArtistMenuDialog.newInstance(
                                    1006,
                                    0,
                                    drawable,
                                    tv_char,
                                    getColorByIndex(currentData.colorInt).toString(),
                                    currentData,
                                    object : MediaItemClickListener {
                                        override fun onItemClick(bottomMenu: BottomMenu, binding: View) {
                                            ArtistMenuHelper.handleArtistMenu(activity, bottomMenu, currentData)
                                        }
                                    }
                                )
                                dialog.show(activity.supportFragmentManager, "BottomMenuDialog")
                            }
                        }

                    })
                }
                // The video menu opens without checking the image, so it works before a thumbnail
                // has loaded.
                7 -> {
                    menuButton?.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            Analytics.getInstance().logEvent("search_pg_song_menu_click")
                            val currentData = dataSet.get(layoutPosition) as Video

                            BottomVideoMenuDialog.newInstance(
                                1008,
                                currentData,
                                object : MediaItemClickListener {
                                    override fun onItemClick(bottomMenu: BottomMenu, binding: View) {
                                        VideoMenuHelper
                                            .handleVideoMenu(
                                                activity,
                                                bottomMenu,
                                                currentData
                                            )
                                    }
                                }
                            )

                                .show(activity.supportFragmentManager, "BottomMenuDialog")
                        }
                    })
                }

                3 ->{
                    // In this listener playlist is never assigned, so getPlaylistEntity always
                    // returns null and getFavorite always returns false.
                    divider?.setVisibility(View.GONE)
                    menuButton?.setVisibility(View.VISIBLE)
                    // SongMenuBase supplies the song-menu behaviour. This object only provides the
                    // song at the holder's current position and forwards each picked entry to
                    // onMenuItemSelected.
                    menuButton?.setOnClickListener(object :
                        SongMenuHelper.SongMenuBase(activity, true) {
                        private var playlist: PlaylistEntity? = null

                        override fun getPlaylistEntity(): PlaylistEntity? {
                            return playlist
                        }

                        override fun getSong(): Song {
                            return dataSet.get(layoutPosition) as Song
                        }

                        override fun getFavorite(): Boolean? {
                            return false
                        }
                        override fun onItemClick(menu: BottomMenu, view: View) {
                            onMenuItemSelected(menu)
                        }
                    })
                }
            }

            // Only album and artist rows keep their image container, and their images get
            // transition names for shared-element transitions. Every other type hides the view
            // with id imageContainer, if its layout has one.
            when(viewType){
                1-> {
                    image?.transitionName = activity.getString(R.string.transition_album_art)
                }
                2-> {
                    image?.transitionName = activity.getString(R.string.transition_artist_image)
                }
                else->{
                    itemView.findViewById<View>(R.id.imageContainer)?.visibility = View.GONE
                }
            }
        }

        /**
         * Handles row taps. The guards return early on an empty list or a layoutPosition out of
         * range, for example -1 while the holder is not laid out, where dataSet.get would
         * otherwise throw.
         */
        override fun onClick(v: View) {
            if (dataSet.isEmpty()) {
                return
            }
            if (layoutPosition < 0 || layoutPosition >= dataSet.size) {
                return
            }

            val args1: Bundle
            val args2: Bundle


            // itemViewType is the number getItemViewType gave at bind time, so the casts below
            // match the bound element. Types 0 and 6 have no branch here and only log the
            // analytics event.
            when(itemViewType){
                1 -> {
                    // Album details receive the whole Album plus its id and name under separate
                    // keys.
                    args1 = bundleOf(
                        "extra_album" to dataSet.get(layoutPosition) as Album,
                        "extra_album_id" to (dataSet.get(layoutPosition) as Album).id,
                        "extra_album_name" to (dataSet.get(layoutPosition) as Album).albumname
                    )
                    activity.openFragment(AlbumDetailsFragment::class.java,args1)
                }

                2 -> {
                    args2 = bundleOf(
                        "extra_artist" to dataSet.get(layoutPosition) as Artist,
                        "extra_artist_name" to (dataSet.get(layoutPosition) as Artist).artistname
                    )
                    activity.openFragment(ArtistDetailsFragment::class.java,args2)
                }
                3-> {
                    // A tapped song starts a queue holding only that song, not the other song
                    // results.
                    var songList = ArrayList<Song>()
                    songList.add(dataSet.get(layoutPosition) as Song)
                    MusicPlayerRemote.openQueue(
                        songList,
                        -1,
                        true
                    )
                }
                4-> {
                    val args4 = bundleOf(
                        "extra_genre" to dataSet.get(layoutPosition) as Genre
                    )
                    activity.openFragment(GenreDetailsFragment::class.java,args4)
                }
                5-> {
                    // The playlist is looked up by playListId in AllSongRepositoryManager, and the
                    // returned object, not the PlaylistEntity row, is passed under extra_playlist.
                    val args5 = bundleOf(
                        "extra_playlist" to AllSongRepositoryManager.findPlaylistById((dataSet.get(layoutPosition) as PlaylistEntity).playListId)
                    )
                    activity.openFragment(BuildPlaylistDetailsFragment::class.java,args5)
                }
                7 -> {
                    // The player gets a one-item list with extra_pos 0, the index of that only
                    // video.
                    var videoList = ArrayList<Video>()
                    videoList.add(dataSet.get(layoutPosition) as Video)

                    val intent = Intent(activity, VideoPlayActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("video_list", videoList)
                    bundle.putInt("extra_pos", 0)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)

                }
            }
            // Logged for every tap that passes the guards, whatever the row type.
            Analytics.getInstance().logEvent("search_pg_select")
        }
    }
}
