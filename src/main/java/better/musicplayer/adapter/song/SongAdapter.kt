/*
 * Backs a RecyclerView song list built on BaseQuickAdapter, mixing three row kinds: song rows, ad
 * rows at fixed positions for non-premium users, and one footer after the last song.
 * getItemViewType picks the kind, onCreateViewHolder inflates its layout and onBindViewHolder
 * fills it. Song rows read favorite and now-playing state from AllSongRepositoryManager and take
 * their colors from the saved theme. Ad adapters obtained while binding are kept so destroyAds can
 * release them. getSections must run before getPositionForSection, because it fills the section
 * lookup state that getPositionForSection reads.
 */
package better.musicplayer.adapter.song

import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.menu.BottomMenu
import theme.ThemeManager
import glide.AlbumArtModelFactory
import glide.ImageLoader
import better.musicplayer.MainApplication
import better.musicplayer.activities.MainActivity
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.bean.NameIdLists
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.fragments.folder.FolderContentFragment
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.songs.SongsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.SongMenuHelper
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.SectionIndexer2
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import better.musicplayer.views.AdContainer
import better.musicplayer.views.alphabetsindexfastscrollrecycler.SectionIndexHelper
import musicplayer.mp3player.musicapp.R
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import ui.clicklisteners.AlbumClickListener2
import com.chad.library.adapter.base.module.DraggableModule
import mediation.ad.adapter.AdLoadListener
import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import extensions.ViewUtils
import analytics.Analytics
import colors.DrawableTintUtil
import theme.ThemeColors

/**
 * The song list is held twice: dataSet holds what the constructor or setSongs gave, and the base
 * class holds its own data list. Item count and the empty check use data, while position lookups
 * use dataSet.
 */
class SongAdapter(private val activity: FragmentActivity, 
                       private val fragment: AbsMainActivityFragment, 
                       private var dataSet: List<Song>, 
                       layoutRes: Int, 
                       private var source: AlbumClickListener2?, 
                       enabled: Boolean = true, 
                       private var itemClickListener: View.OnClickListener? = null) :
 
   com.chad.library.adapter.base.BaseQuickAdapter<Song, BaseViewHolder>(layoutRes), DraggableModule, SectionIndexer {

  /**
   * These view-type codes are the only values onCreateViewHolder accepts; any other code makes it
   * throw.
   */
  private val adViewType = 1
  private val footViewType = 2
  private var songViewType = 0

  /**
   * Every ad adapter that loadTopAd takes or receives is added here, so destroyAds can release all
   * of them later.
   */
  private var adMediationAdapters: ArrayList<IAdMediationAdapter> = ArrayList()

  /**
   * Maps a section index to an index into sectionPositions; getSections rebuilds it each time it
   * runs.
   */
  private var sectionIndexMap = HashMap<Int, Int>()
  /**
   * Holds the adapter position where each section starts; it stays null until getSections has run.
   */
  private var sectionPositions: ArrayList<Int>? = null

  /**
   * The footer's click handler calls this; which screen opens depends on the platform level.
   */
  private fun openFileManager(adapter: SongAdapter, view: View?) {

    // On API 30 and above the system picker is used; on older levels the in-app folder browser
    // opens instead.
    if (Build.VERSION.SDK_INT > 29) {

      // GET_CONTENT with any MIME type and the OPENABLE category asks for files that can be opened
      // as a stream. The launcher belongs to the fragment, so this branch requires the fragment to
      // be a SongsFragment.
      val intent = Intent(Intent.ACTION_GET_CONTENT)
      intent.type = "*/*"
      intent.addCategory(Intent.CATEGORY_OPENABLE)
      (adapter.fragment as SongsFragment).getPickFileLauncher()?.launch(intent)
      Analytics.getInstance().logEvent("file_manager_enter")

    } else {

      (adapter.activity as MainActivity).openFragment(FoldersFragment::class.java, null)
      Analytics.getInstance().logEvent("file_app_go")

    }

  }

  /**
   * Fills the ad container of an ad row, either from a cached ad or by starting an async load.
   */
  private fun loadTopAd(b: AdContainer) {

    // A container that is already visible keeps its ad, so binding the same row again loads
    // nothing new.
    if (b.visibility == View.VISIBLE) return

    // Premium and test-mode users get the container hidden and no ad request.
    if (MainApplication.requireInstance().isPremium || MainApplication.requireInstance().isTestMode) {

      ViewUtils.hide(b)
      return

    }

    val hasAdReady = MainApplication.requireInstance().hasAdReady

    var adapter: IAdMediationAdapter? = null

    // The cached ad is used only when the app-level ready flag and the loader's cache for this
    // slot both agree.
    if (hasAdReady && MediationAdLoader.hasCachedAd("main_mrec", true)) {

      adapter = MediationAdLoader.getCachedAd(activity, null, "main_mrec")
      adapter?.let { adMediationAdapters.add(it) }

    }

    if (adapter == null) {

      // The load completes later; the listener below shows the ad only if the app is still in the
      // foreground at that moment.
      MediationAdLoader.getLoader("main_mrec", activity).loadAd(activity, object : AdLoadListener {
        override fun onAdLoaded(ad: IAdMediationAdapter) {

          if (!MainApplication.requireInstance().isInForeground) return

          adMediationAdapters.add(ad)
          b.showAd(getActivity(), "main_mrec", ad, true)
          MainActivity.setAdShown(true)
          UiUtils.setVisibleOrGone(b, true)
        }

        override fun onAdShown(ad: IAdMediationAdapter) {
        }

        override fun onAdClicked(ad: IAdMediationAdapter) {
        }

        // When the shown ad is closed, the next cached ad for the same slot goes into the
        // container and the whole list is refreshed.
        override fun onAdClosed(ad: IAdMediationAdapter?) {

          if (getActivity() == null) return

          if (!MainApplication.requireInstance().isInForeground) return

          val adapter =
              MediationAdLoader.getCachedAd(getActivity(), null, "main_mrec")

          b?.let {

            it.showAd(getActivity(), "main_mrec", adapter, true)

            notifyDataSetChanged()

          }

          if (!MainApplication.requireInstance().isPremium) {

            if (UiUtils.isVisible(b)) {

              UiUtils.setVisibleOrGone(b, true)
            }

          } else {
            UiUtils.setVisibleOrInvisible(b, false)
          }

        }

        override fun onAdError(s: String) {
        }

      })

    } else {

      // With a cached ad in hand, it is shown at once and MainActivity is told an ad is on screen.
      b?.let {

        it.showAd(activity, "main_mrec", adapter, true)

        MainActivity.setAdShown(true)

      }

      if (!MainApplication.requireInstance().isTestMode) {

        if (UiUtils.isVisible(b)) {

          UiUtils.setVisibleOrGone(b, true)
        }

      } else {
        UiUtils.setVisibleOrInvisible(b, false)
      }

    }

  }

  override fun convert(holder: BaseViewHolder, item: Song) {}

  /**
   * Releases every ad adapter collected by loadTopAd; the host should call this when the list goes
   * away.
   */
  fun destroyAds() {

    for (mediationAdapter in adMediationAdapters) {
      mediationAdapter.destroy()
    }

  }

  protected fun getActivity(): FragmentActivity {

    return activity
  }
  /**
   * Scans the list in order and returns the index of the first current song, or -1 when none
   * matches or the list is empty.
   */
  fun getPlayingSongPosition(): Int {

    for (song in dataSet) {
      // indexOf returns the first equal element, so a song listed twice reports its earlier
      // position.
      if (AllSongRepositoryManager.isCurrentSong(song)) return dataSet.indexOf(song)
    }
    return -1
  }

  fun getSongs(): List<Song> {

    return dataSet
  }

  fun getSource(): AlbumClickListener2? {

    return source
  }

  fun getItemClickListener() : View.OnClickListener? {

    return itemClickListener
  }

  /**
   * Builds the fast-scroll section titles from the adapter's data and stores, as side effects, the
   * start positions and the index translator that getPositionForSection uses.
   */
  override fun getSections(): Array<String> {

    val sections: ArrayList<String> = ArrayList(27)

    val sections2: ArrayList<String> = ArrayList()

    // Only the first entry of the result is read; it is cast to NameIdLists, whose names are the
    // titles and whose ids are the start positions.
    val sectionedPositionMap = SectionIndexer2().buildSongIndex(this.data)

    val lists = sectionedPositionMap[0] as NameIdLists

    sectionPositions = lists.ids as ArrayList<Int>

    val mapData = lists.names

    for (title in mapData) {
      sections2.add(title)
    }

    // The translator is built from the name list and a copy of that same list.
    sectionIndexMap = SectionIndexHelper.buildSectionTranslator(mapData, sections2)

    return sections2.toTypedArray()

  }

  /**
   * Joins artist and album with " - " when both are non-empty. For example, artist "A" with album
   * "B" gives "A - B", artist alone gives "A", and neither gives "".
   */
  protected fun getSubtitle(song: Song): String? {

    return if (song.artistName.length > 0 && song.albumName.length > 0) song.artistName + " - " + song.albumName else if (song.artistName.length > 0) song.artistName else if (song.albumName.length > 0) song.albumName else ""
  }

  protected fun getTitleText(song: Song): String? {

    return song.title
  }

  /**
   * Loads the song's album art into the row image, with a default song drawable as the placeholder
   * while loading.
   */
  fun loadCover(song: Song, viewHolder: BaseViewHolder) {

    val imageView = viewHolder.getView<AppCompatImageView>(R.id.image)

    val errorDrawable = RequestOptions()
        .placeholder(musicplayer.mp3player.musicapp.R.drawable.default_audio_songlist)

    ImageLoader.with(activity)
        .load(AlbumArtModelFactory.getSongModel(song))
        .loadSong(song)
        .apply(errorDrawable)
        .into(imageView)

  }

  fun bindSortSpinner(spinner: SortMenuSpinner?) {}

  /**
   * dataSet gets its own copy of the list, while setList receives the caller's list; any exception
   * raised here is caught and dropped.
   */
  fun setSongs(songs: List<Song>) {
    try {

      dataSet = ArrayList(songs)

      setList(songs)

    } catch (e: Exception) {

    }

  }

  /**
   * One extra slot is added for the footer when there are songs. For example, 10 songs give 11
   * items with the footer at position 10. An empty list shows no footer.
   */
  override fun getItemCount(): Int {

    return if (data.size > 0) data.size + 1 else data.size
  }

  /**
   * Reads the id from dataSet, so the position must be below dataSet's size.
   */
  override fun getItemId(position: Int): Long {

    return dataSet[position].id

  }

  /**
   * Positions 5, 15 and 25 inside the song range become ad rows unless the user is premium.
   * Positions past the last song become the footer. For example, with 30 songs, position 15 is an
   * ad and position 30 is the footer.
   */
  override fun getItemViewType(position: Int): Int {

    var viewType: Int

    if (data.size > 0) {

      viewType = if (position >= 0 && position < dataSet.size) {

        if (position == 5 || position == 15 || position == 25) {

          if (MainApplication.requireInstance().isPremium)
            songViewType
          else
            adViewType

        } else {

          songViewType

        }

      } else footViewType

    } else {

      viewType = songViewType

    }

    return viewType

  }

  /**
   * Relies on the state filled by getSections. The section index is first translated through
   * sectionIndexMap, and the result then indexes sectionPositions.
   */
  override fun getPositionForSection(sectionIndex: Int): Int {

    return sectionPositions!![sectionIndexMap[sectionIndex]!!]
  }

  /**
   * Every position reports section 0.
   */
  override fun getSectionForPosition(position: Int): Int {

    return 0
  }

  /**
   * Dispatches on the same view type that onCreateViewHolder used; the catch block swallows any
   * exception raised while binding.
   */
  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

    try {

      if (getItemViewType(position) == adViewType) {

        loadTopAd(holder.getView<AdContainer>(musicplayer.mp3player.musicapp.R.id.main_top_ad))

      } else if (getItemViewType(position) == songViewType) {

        // The song is looked up by adapter position directly in dataSet.
        val song = dataSet[position]

        val imageViewSettings: AppCompatImageView = holder.getView(musicplayer.mp3player.musicapp.R.id.menu)
        ViewUtils.show(imageViewSettings)

        holder.setText(R.id.title, getTitleText(song))
        holder.setText(R.id.text, getSubtitle(song))

        val imageViewFav: AppCompatImageView = holder.getView(musicplayer.mp3player.musicapp.R.id.iv_fav)
        if (AllSongRepositoryManager.isFavoriteSong(song)) {

          ViewUtils.show(imageViewFav)

        } else {

          ViewUtils.hide(imageViewFav)

        }

        val imageViewPlay: ImageView = holder.getView(musicplayer.mp3player.musicapp.R.id.iv_playing)

        val isCurrentlyPlaying = AllSongRepositoryManager.isCurrentSong(song)

        if (isCurrentlyPlaying) {

          ViewUtils.show(imageViewPlay)

          UiUtils.setAnimationRunning(imageViewPlay, true)

        } else {

          ViewUtils.hide(imageViewPlay)

          UiUtils.setAnimationRunning(imageViewPlay, false)

        }

        loadCover(song, holder)

        // A non-empty saved theme key selects colors from that theme's attribute data. An empty
        // key falls back to resolving the attributes against the adapter's context.
        val themeKey: String = AppPrefs.getStringPrefOr("theme_model", "")

        if (themeKey.length > 0) {

          // The key must exist in the theme map, because the lookup result is asserted non-null.
          val themeInfo : ThemeInfo = ThemeManager.getThemesByKey()[themeKey]!!

          val primaryColor : Int = ThemeManager.getThemeAttrData(R.attr.colorPrimary, themeInfo)

          DrawableTintUtil.setTint(imageViewPlay, primaryColor)
          DrawableTintUtil.setTint(imageViewFav, primaryColor)

          val titleColor: Int = ThemeManager.getThemeAttrData(musicplayer.mp3player.musicapp.R.attr.textColor94, themeInfo)
          val subTitleColor : Int = ThemeManager.getThemeAttrData(musicplayer.mp3player.musicapp.R.attr.textColor48, themeInfo)

          holder.setTextColor(R.id.title, titleColor)
          holder.setTextColor(R.id.text, subTitleColor)
          DrawableTintUtil.setTint(imageViewSettings, subTitleColor)

        } else {

          DrawableTintUtil.setTint(imageViewPlay, ThemeColors.resolveColor(context, R.attr.colorPrimary))
          DrawableTintUtil.setTint(imageViewFav, ThemeColors.resolveColor(context, R.attr.colorPrimary))

          val titleColor: Int = ThemeColors.resolveColor(context, musicplayer.mp3player.musicapp.R.attr.textColor94)
          val subTitleColor : Int = ThemeColors.resolveColor(context, musicplayer.mp3player.musicapp.R.attr.textColor48)

          holder.setTextColor(R.id.title, titleColor)
          holder.setTextColor(R.id.text, subTitleColor)
          DrawableTintUtil.setTint(imageViewSettings, subTitleColor)

        }

      } else {

        // Only the footer text view responds to clicks, and a click opens the file manager.
        holder.getView<View>(musicplayer.mp3player.musicapp.R.id.tv_foot_text).setOnClickListener { view -> openFileManager(this, view) }

        val title = holder.getView<TextView>(musicplayer.mp3player.musicapp.R.id.tv_foot_title)
        val text = holder.getView<TextView>(musicplayer.mp3player.musicapp.R.id.tv_foot_text)
        FontUtils.applyFontScale(14, title)
        FontUtils.applyFontScale(14, text)

      }

    } catch (e: Exception) {

    }

  }

  /**
   * Each view type gets its own layout. Only song rows get a SongViewHolder, so only song rows get
   * the menu and play-on-tap handling.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

    val holder: BaseViewHolder

    if (viewType == this.adViewType) {

      val view = LayoutInflater.from(activity).inflate(musicplayer.mp3player.musicapp.R.layout.main_top_native_ad_layout, parent, false)

      holder = BaseViewHolder(view)

    } else if (viewType == songViewType) {

      val view = LayoutInflater.from(activity).inflate(musicplayer.mp3player.musicapp.R.layout.item_list_index, parent, false)

      holder = SongViewHolder(view)

    } else if (viewType == this.footViewType) {

      val view = LayoutInflater.from(activity).inflate(musicplayer.mp3player.musicapp.R.layout.item_song_foot, parent, false)

      holder = BaseViewHolder(view)

    } else {

      throw IllegalArgumentException("Invalid view type")

    }

    return holder
  }

  /**
   * Song row holder: its menu button opens the song menu, and a tap on the row itself starts
   * playback.
   */
  open inner class SongViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {

    private var favorite = false
    private var playlistEntity: PlaylistEntity? = null

    init {

      menuButton.let {

        // The menu base class reads the song, playlist and favorite state through these overrides.
        // Each read goes back to the holder, so the song matches the row's current position when
        // the menu is used.
        it?.setOnClickListener(object : SongMenuHelper.SongMenuBase(getActivity()) {

          override fun getPlaylistEntity(): PlaylistEntity? {
            return this@SongViewHolder.getPlaylistEntity()
          }

          override fun getSong(): Song {
            return this@SongViewHolder.getSong()
          }

          override fun getFavorite(): Boolean? {
            return this@SongViewHolder.isFavorite()
          }

          override fun onItemClick(menu: BottomMenu, item: View) {
            onMenuItemSelected(menu)
          }

          override fun onClick(v: View) {
            super.onClick(v)

            // Logs a menu-click event named after the type of the source listener; other source
            // types log nothing.
            if (getSource() is SongsFragment) {
              Analytics.getInstance().logEvent("songs_menu_click")
            } else if (getSource() is ArtistDetailsFragment) {
              Analytics.getInstance().logEvent("artist_pg_song_menu_click")
            } else if (getSource() is AlbumDetailsFragment) {
              Analytics.getInstance().logEvent("album_pg_song_menu_click")
            } else if (getSource() is GenreDetailsFragment) {
              Analytics.getInstance().logEvent("genre_pg_song_menu_click")
            }

          }

        })

      }
    }

    protected open fun getPlaylistEntity(): PlaylistEntity? {
      return playlistEntity
    }

    protected open fun getSong(): Song {
      // The row's layout position is offset by the header count before the item is looked up.
      return getItem(layoutPosition - headerLayoutCount)
    }

    protected open fun isFavorite(): Boolean {
      return favorite
    }

    /**
     * Logs a play event chosen by the source type, runs the optional click listener, then opens
     * the play queue.
     */
    override fun onClick(v: View?) {
      if (getSource() is SongsFragment) {
		  Analytics.getInstance().logEvent("songs_list_play")
      } else if (getSource() is ArtistDetailsFragment) {
		  Analytics.getInstance().logEvent("artist_pg_play")
      } else if (getSource() is AlbumDetailsFragment) {
		  Analytics.getInstance().logEvent("album_pg_play")
      } else if (getSource() is GenreDetailsFragment) {
		  Analytics.getInstance().logEvent("genre_pg_play")
      } else if (getSource() is FolderContentFragment) {
		  Analytics.getInstance().logEvent("folder_pg_play")
      }

      itemClickListener?.onClick(v)

      // The listener above has already run, even for rows before the header rows end.
      if (layoutPosition < headerLayoutCount) return

      try {

        // Duplicates are dropped while keeping the list order
        val songs = ArrayList(LinkedHashSet(getSongs()))

        // When the tapped song is already current, is playing, and the queue is the same size as
        // the deduplicated list, the queue is left untouched. Otherwise the whole list is queued,
        // starting at the tapped song.
        if (AllSongRepositoryManager.isCurrentSong(getSong()) && MusicPlayerRemote.isPlaying() && !songs.isEmpty() && songs.size == MusicPlayerRemote.getPlayingQueue().size) {} else {

          // The start index comes from the deduplicated list, so it matches the first position
          // where that song appears.
          MusicPlayerRemote.openQueue(songs, songs.indexOf(getSong()), true, true)

        }
      } catch (e: Exception) {}

    }
  }

  companion object {
    private val TAG: String = SongAdapter::class.java.simpleName
  }

}
