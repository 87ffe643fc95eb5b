/*
 * Runs the app's main screen: onCreate builds the window, the fragment stack and one-time
 * background work, and the rest of the class routes incoming intents to playback, switches library
 * and detail pages in one container, and shows dialogs and full-screen ads at set points.
 * handleIntent plays notification songs directly or starts a background parse, and
 * onServiceConnected waits for that parse before starting another. The companion flags are shared
 * by every instance, such as the pending cover-dialog song and the exit-ad flag, which onResume
 * reads and clears. openFragment needs resetFragmentStack to have filled its tag list, and pushes
 * each switch onto the back stack that onBackPressed pops.
 */
package better.musicplayer.activities

import Zed.MApp
import analytics.Analytics
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.activities.base.MainMusicActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.NotifyData
import better.musicplayer.bean.PlaceholderBean
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.NotifyDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.NewDetailListFragment
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.fragments.folder.FolderContentFragment
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.fragments.genres.GenreDetailsFragment
import better.musicplayer.fragments.home.MainFragment
import better.musicplayer.fragments.playlists.HomePlayListFragment
import better.musicplayer.fragments.search.SearchFragment
import better.musicplayer.fragments.video.FolderVideoFragment
import better.musicplayer.fragments.video.FolderVideoListFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.SearchQueryHelper
import better.musicplayer.model.Album
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.PlaylistRepository
import better.musicplayer.service.HourJobService
import better.musicplayer.service.PlayerTimeRecord
import better.musicplayer.update.UpdateBean
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.ImageUtil
import better.musicplayer.util.IntentUriParser
import better.musicplayer.util.NetworkUtil
import better.musicplayer.util.PermissionUtil
import better.musicplayer.util.RemoteConfigHelper
import better.musicplayer.util.UiUtils
import better.musicplayer.views.AdContainer
import app.binding.MainActivityBinding
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.reflect.TypeToken
import dateformat.DateFormatUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediation.ad.adapter.BaseAdMediationAdapter
import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoin
import weldavo.OwnAdManager
import theme.ThemeManager
import app.update.CheckUpdateAsyncTask
import version.VersionUtil
import extensions.ViewUtils

/**
 * Registered as a preference listener in onResume and removed in onDestroy; a change to one of the
 * listed display keys restarts the activity.
 */
class MainActivity: MainMusicActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tags of the pages that openFragment hides before showing another. resetFragmentStack fills
     * it, so it is empty until onCreate calls that.
     */
    private val hiddenFragmentTags:ArrayList<String> = ArrayList()

    companion object {
        // Shared by the whole process: the first onCreate runs initOnce and sets this, so a
        // recreated or second instance skips scheduling the job.
        private var initialized: Boolean = false
        // True from onCreate until the end of onDestroy, and read by other screens through
        // isRunning.
        private var isActivityRunning: Boolean = false
        // Set from outside before the screen returns. onResume tries the exit ad only while this
        // is true, and both onCreate and onResume clear it.
        private var pendingExitAdFlag: Boolean = false
        // Raised when a full-screen ad is about to cover the screen and cleared on every onResume.
        // shouldSkipPermissionCheck reports it.
        private var isAdShown: Boolean = false
        // A song whose cover was changed. onResume offers the album-cover dialog for it once,
        // because tryShowSongCoverDialog clears it.
        private var pendingSongForCoverDialog: Song? = null

        fun isRunning(): Boolean = isActivityRunning

        fun setPendingSongForCoverDialog(song: Song?) {
            pendingSongForCoverDialog = song
        }

        fun setAdShown(value: Boolean) {
            isAdShown = value
        }

        fun setPendingExitAd(value: Boolean) {
            pendingExitAdFlag = value
        }

        // Accepted for callers; the value is not stored
        fun setIgnoredFlag(value: Boolean) {
        }

        /** Set once the player screen was opened, and when it scheduled an interstitial. */
        var musicPanelOpened = false
        var show_interstitial = false

        // initOnce checks this id with getPendingJob, so the hourly job is scheduled again only
        // when none is pending.
        private const val HOUR_JOB_ID = 1
    }

    override fun inflateBinding(): MainActivityBinding {
        return MainActivityBinding.inflate(layoutInflater)
    }

    /**
     * Set when the user confirms the notification prompt. The next onResume that finds the
     * permission granted logs it once and clears this.
     */
    private var notifPermissionAsked = false

    /**
     * The latest background intent parse. onServiceConnected joins it, so the parse it starts runs
     * only after this one has ended.
     */
    private var playbackJob: Job? = null

    private var mainFragment:MainFragment? = null
    /**
     * Reuses the MainFragment the manager restored under its class-name tag, or adds a new one,
     * then shows it. commitNowAllowingStateLoss runs the transaction at once, so mainFragment is
     * attached before currentFragment and later callers reach into it, and the commit does not
     * throw if state was already saved.
     */
    fun setupFragment(){
        // If another type sits under that tag, the cast fails, the error is swallowed and a new
        // MainFragment is added.
        try {
            mainFragment = supportFragmentManager.findFragmentByTag(
                MainFragment::class.java.canonicalName
            ) as MainFragment?
        } catch (e: Exception) {
        }
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (null == mainFragment) {
            mainFragment = MainFragment()
            fragmentTransaction.add(R.id.main_fragment_container, mainFragment!!, MainFragment::class.java.canonicalName)
        }
        fragmentTransaction.show(mainFragment!!)
        fragmentTransaction.commitNowAllowingStateLoss()
        currentFragment = mainFragment
    }



    override fun onBackPressed() {
        // The storage browser goes up one folder first; at its root it closes like any other page.
        if (supportFragmentManager.fragments.none { !it.isHidden && it is FoldersFragment && it.navigateUp() }) {
            // When no visible folder browser takes the press, the last opened page is popped. An
            // empty back stack, or an error while popping, shows the exit dialog instead.
            try {
                if(!supportFragmentManager.popBackStackImmediate()){
                    showExitDialog()
                }
            }catch (e: Exception){
                showExitDialog()
            }
        }
    }

    var currentFragment: Fragment? = null
        private set

    /**
     * While armed, the next back press at the root shows the exit dialog. showExitDialog disarms
     * it and arms it again five seconds later.
     */
    private var backPressArmed = true


    /**
     * Order matters here. MApp and setupWindow run before super.onCreate, and the tag list is
     * filled before setupFragment. EventBus registration comes early, so the sticky play event is
     * delivered at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        MApp.get(this)
        setupWindow()
        super.onCreate(savedInstanceState)
        isActivityRunning = true
        if(NetworkUtil.isNetworkAvailable(this)){
            getBillingManager()?.refreshPurchases(false)

            Analytics.getInstance().logEvent("main_with_network")
        }
        EventBus.getDefault().register(this)
        // Resets the filtered song list from the full library each time the activity is created.
        AllSongRepositoryManager.filteredSongs = AllSongRepositoryManager.getAllSongsCopy()
        initConfig()
        initData()
        initView()
        resetFragmentStack()
        checkNotifyPermission()
        if (!initialized) {
            initOnce()
            initialized = true
        }
        initAppSession()
        // The splash ad is skipped when this creation follows a theme change. needShowAd is
        // cleared, so one splash leads to at most one ad.
        if (!ThemeManager.isChanged) {
            if (SplashActivity.needShowAd) {
                showSplashAd()
                SplashActivity.needShowAd = false
            }
        }
        // Opens from the notification bar are logged. Removing the extra stops a later read of
        // this intent from logging again.
        if ("noti" == intent.getStringExtra("from")) {
            intent.removeExtra("from")
            Analytics.getInstance().logEvent("notif_bar_unfold")
        }
        handleIntent(intent)
        // Cleared after the check above, so only the creation right after a theme change skips the
        // splash ad.
        ThemeManager.setChanged(false)
        pendingExitAdFlag = false

        setupFragment()

        MainApplication.getInstance().showAd(this, "player_bottom_banner")
        MainApplication.getInstance().showAd(this, "player_banner_lovin")
        checkUpdate()
    }

    /**
     * Notification payloads come first: a JSON song list plays from its first song; otherwise a
     * URL is played and the player panel opened. Any other intent goes to the background parser. A
     * payload whose song string is empty and whose URL is empty or null does nothing.
     */
    private fun handleIntent(intent: Intent) {
        val parcelableExtra: Parcelable? = intent.getParcelableExtra("local_data")
        if (parcelableExtra is NotifyData) {
            val notifyData: NotifyData = parcelableExtra
            if (notifyData.noti_songs.length > 0) {
                // The TypeToken keeps the List<Song> element type for Gson. An empty parsed list
                // plays nothing.
                val songList = Gson().fromJson<List<Song>>(notifyData.noti_songs, object : TypeToken<List<Song>>() {
                }.type)
                if (songList.isNotEmpty()) {
                    MusicPlayerRemote.playSongs(songList, 0, true, true)
                }
            } else if (notifyData.noti_url != null && notifyData.noti_url.length > 0) {
                val parsed = Uri.parse(notifyData.noti_url)
                MusicPlayerRemote.playFromUri(parsed)
                openMusicPanel()
            }
        } else {
            handlePlaybackIntent(intent)
        }
    }

    /**
     * Runs on the IO dispatcher, so URI parsing and playlist reading stay off the main thread. A
     * search-play action and a URI can both apply in one pass, and the playlist branch runs only
     * when no URI was found. When anything was handled, a PlaceholderBean event opens the panel
     * and the activity's intent is replaced on the main thread, so the rerun from
     * onServiceConnected sees no action, type or extras.
     */
    private fun handlePlaybackIntent(intent: Intent) {
        playbackJob = lifecycleScope.launch(Dispatchers.IO) {
            val parsedUri = IntentUriParser().parseUri(intent)
            val type = intent.type
            var handled = false
            if (intent.action != null && intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
                val songs = SearchQueryHelper.getSongs(intent.extras!!)
                // Shuffle mode 1 shuffles the found songs; any other mode queues them from the
                // first song.
                if (MusicPlayerRemote.getShuffleMode() == 1) {
                    MusicPlayerRemote.openAndShuffleQueue(songs, true)
                } else {
                    MusicPlayerRemote.openQueue(songs, 0, true)
                }
                handled = true
            }
            if (parsedUri != null && parsedUri.toString().length > 0) {
                MusicPlayerRemote.playFromUri(parsedUri)
                handled = true
            } else if (type == MediaStore.Audio.Playlists.CONTENT_TYPE) {
                // Example: a long extra playlistId of 7 is used as is. If it is absent, a string
                // extra playlist of "7" gives 7. With neither, -1 skips this branch.
                val id: Long = readLongExtra(intent, "playlistId", "playlist")
                if (id >= 0L) {
                    val position = intent.getIntExtra("position", 0)
                    val context: Context = this@MainActivity.getKoin().get()
                    MusicPlayerRemote.openQueue(PlaylistRepository.getPlaylistSongs(context, id), position, true)
                    handled = true
                }
            }
            if (handled) {
                EventBus.getDefault().post(PlaceholderBean())
                withContext(Dispatchers.Main) { setIntent(Intent()) }
            }
        }
    }

    /**
     * Returns the long extra, or, when it is missing or negative, the string extra parsed as a
     * long. A string that does not parse leaves the long value, -1 when it was missing. A negative
     * string such as "-3" is returned as -3, and the caller's check rejects it.
     */
    private fun readLongExtra(intent: Intent, primaryKey: String, fallbackKey: String): Long {
        var value = intent.getLongExtra(primaryKey, -1L)
        if (value < 0L) {
            val fallback = intent.getStringExtra(fallbackKey)
            if (fallback != null) {
                try {
                    value = fallback.toLong()
                } catch (e: NumberFormatException) {
                    println(e.message)
                }
            }
        }
        return value
    }

    /**
     * Undoes the registrations made in onCreate and onResume. It adds one to app_exit_count (4
     * becomes 5) and clears isActivityRunning last, so isRunning stays true until the rest of the
     * teardown is done.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        MainApplication.isFirstLaunch = false
        AppPrefs.setIntPref("app_exit_count", AppPrefs.getIntPref("app_exit_count") + 1)
        PreferenceUtil.unregisterPreferenceListener(this)
        // Resets the songs tab adapter through the main fragment, if that fragment is still
        // reachable.
        mainFragment?.getLibraryFragment()?.songsTabFragment()?.resetAdapter()
        isActivityRunning = false
    }




    override fun recreate() {
        super.recreate()
    }

    /**
     * Runs in priority order: the expand-panel extra, then the cover dialog, then the ask-play
     * dialog. If either dialog is shown this resume stops early, and the notification log,
     * promotion, ads and the entry-time stamp are skipped.
     */
    override fun onResume() {
        super.onResume()
        PreferenceUtil.registerPreferenceListener(this)
        // The extra is read once and removed after use, so a later resume with the same intent
        // does not open the panel again.
        val expandPanel: Boolean? by lazy {
            intent?.extras?.get("expand_panel") as? Boolean
        }
        if (expandPanel ?: false) {
            MainMusicActivity.setExpandPanel(true)
            intent.removeExtra("expand_panel")
            openMusicPanel()
        }
        if (pendingSongForCoverDialog != null) {
            if (tryShowSongCoverDialog()) return
        }
        if (AbsMusicServiceActivity.shouldAskPlay()) {
            if (showAskPlayDialog()) return
        }
        if (PermissionUtil.hasNotificationPermission(this) && notifPermissionAsked) {
            notifPermissionAsked = false
            Analytics.getInstance().logEvent("notif_permission_open")
        }
        isAdShown = false
        // tryShowExitAd runs only when pendingExitAdFlag is true. The promotion is posted 300 ms
        // later only when no exit ad was shown.
        if (!pendingExitAdFlag || !tryShowExitAd()) {
            Handler().postDelayed({ DialogUtils.showPromotionIfNeeded(this@MainActivity) }, 300)
        }
        pendingExitAdFlag = false
        MainApplication.getInstance().showAd(this, "ob_splash_inter")
        MainApplication.getInstance().showAd(this, "open_ads")
        MainApplication.getInstance().showAd(this, "main_mrec")
        // Stamped only on a full resume; the early returns above keep the previous time.
        PreferenceUtil.setLastEntryAppTime(System.currentTimeMillis())
    }

    /**
     * Logs notification opens as onCreate does, then sends the new intent through handleIntent.
     * This method does not call setIntent.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        if (newIntent != null && "noti" == newIntent.getStringExtra("from")) {
            newIntent.removeExtra("from")
            Analytics.getInstance().logEvent("notif_bar_unfold")
        }
        if (newIntent != null) {
            handleIntent(newIntent)
        }
    }

    /**
     * Waits for the parse started earlier, then parses the current intent again, so playback
     * requests that came before the service connection get another pass. An intent that was
     * already handled has been replaced by an empty one.
     */
    override fun onServiceConnected() {
        super.onServiceConnected()
        val previous = playbackJob
        lifecycleScope.launch {
            previous?.join()
            if (intent == null) {
                return@launch
            }
            handlePlaybackIntent(intent)
        }
    }

    /**
     * Any of the listed display keys restarts the activity so the new value takes effect. Other
     * keys, and a null key, are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "toggle_add_controls",
            "toggle_volume",
            "general_theme",
            "profile_image_path",
            "language_name",
            "toggle_full_screen",
            "album_cover_transform",
            "extra_song_info",
            "toggle_home_banner",
            "toggle_separate_line",
            "corner_window",
            "circular_album_art",
            "black_theme",
            "carousel_effect",
            "home_artist_grid_style",
            "toggle_genre",
            "adaptive_color_app",
            "album_cover_style_id",
            "keep_screen_on",
            "library_categories",
            "now_playing_screen_id",
            "desaturated_color",
            "tab_text_mode",
            "banner_image_path" -> restartActivity()
        }
    }

    /**
     * Requests only the missing permissions, with request code 100.
     */
    fun checkAndRequestPermissions() {
        if (!hasPermissions()) {
            requestPermissions(getPermissionsToRequest(), 100)
        }
    }

    /** The volume keys set the music's volume on this screen. */
    private fun initConfig() {
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /** Nothing to load here: notifyTime is stamped by the two notification prompts alone. */
    private fun initData() {
    }

    /** Status bar icons dark on light themes, as on every other screen. */
    private fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
    }

    /** Once per process: the hourly job (activity report and seasonal reminders) is scheduled. */
    private fun initOnce() {
        // Periodic, with a one-hour interval. The pending check stops a second schedule call from
        // replacing a job that is already pending.
        val scheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (scheduler.getPendingJob(HOUR_JOB_ID) == null) {
            scheduler.schedule(
                JobInfo.Builder(HOUR_JOB_ID, ComponentName(this, HourJobService::class.java))
                    .setPeriodic(TimeUnit.HOURS.toMillis(1)).build()
            )
        }
    }

    /** An ad is about to cover the screen: the permission dialog waits for the next resume. */
    fun shouldSkipPermissionCheck(): Boolean = isAdShown

    fun isLoadingMusic(): Boolean = LibraryViewModel.getInstance().isReloading

    /**
     * Switching to the songs tab may show the new-songs banner again.
     */
    fun onSongsTabSelected() {
        updateNewSongBanner()
    }

    /**
     * The library tabs are on screen: the main page is not hidden under a detail page, and its
     * pager shows the music page (the one page its pager keeps resumed).
     */
    fun isLibraryVisible(): Boolean =
        mainFragment?.isVisible == true && mainFragment?.getLibraryFragment()?.isResumed == true

    /** A detail page now covers the library; the songs tab's new-songs banner goes with it. */
    fun onEnterDetailPage() {
        binding?.broadcastText?.let { ViewUtils.hide(it) }
    }

    /** The new-songs banner belongs to the songs tab. */
    fun onVideoTabSelected() {
        binding?.broadcastText?.let { ViewUtils.hide(it) }
    }

    /**
     * Lists every page that openFragment may hide, then pops the whole back stack, inclusive. The
     * screen then starts from the main page with no detail pages above it.
     */
    fun resetFragmentStack() {
        hiddenFragmentTags.clear()
        hiddenFragmentTags.add(MainFragment::class.java.canonicalName)
        hiddenFragmentTags.add(SearchFragment::class.java.canonicalName)
        hiddenFragmentTags.add(NewDetailListFragment::class.java.canonicalName)
        hiddenFragmentTags.add(ArtistDetailsFragment::class.java.canonicalName)
        hiddenFragmentTags.add(AlbumDetailsFragment::class.java.canonicalName)
        hiddenFragmentTags.add(GenreDetailsFragment::class.java.canonicalName)
        hiddenFragmentTags.add(FolderContentFragment::class.java.canonicalName)
        hiddenFragmentTags.add(HomePlayListFragment::class.java.canonicalName)
        hiddenFragmentTags.add(FoldersFragment::class.java.canonicalName)
        hiddenFragmentTags.add(FolderVideoFragment::class.java.canonicalName)
        hiddenFragmentTags.add(FolderVideoListFragment::class.java.canonicalName)
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Hides each visible listed page except the target. The target is reused by its tag or created
     * with its no-argument constructor, gets new arguments, and is shown or added. The transaction
     * goes onto the back stack under the tag, so a back press undoes this hide-and-show. Only
     * search and the album, artist and genre pages slide in.
     */
    override fun openFragment(fragmentClass: Class<out AbsMusicServiceFragment>, bundle: Bundle?) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragmentTag = fragmentClass.canonicalName
        if (fragmentTag.contains(SearchFragment::class.java.canonicalName)
            || fragmentTag.contains(AlbumDetailsFragment::class.java.canonicalName)
            || fragmentTag.contains(ArtistDetailsFragment::class.java.canonicalName)
            || fragmentTag.contains(GenreDetailsFragment::class.java.canonicalName)
        ) {
            fragmentTransaction.setCustomAnimations(
                R.anim.fragment_enter,
                R.anim.fragment_exit,
                R.anim.fragment_enter,
                R.anim.fragment_exit
            )
        }
        for (tag in hiddenFragmentTags) {
            val shownFragment = supportFragmentManager.findFragmentByTag(tag)
            if (shownFragment != null && !shownFragment.isHidden && tag != fragmentTag) {
                fragmentTransaction.hide(shownFragment)
            }
        }
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null) {
            fragment = fragmentClass.newInstance()
        }
        // Arguments are replaced on a reused page too, so it shows the new bundle; a null bundle
        // clears them.
        fragment!!.arguments = bundle
        if (fragment.isAdded) {
            if (fragment.isHidden) {
                fragmentTransaction.show(fragment)
            }
        } else {
            fragmentTransaction.add(R.id.main_fragment_container, fragment, fragmentTag)
        }
        fragmentTransaction.addToBackStack(fragmentTag)
        fragmentTransaction.commit()
    }



    /**
     * Once an adapter has been obtained, loadMrecAd returns at once, so later exit dialogs from
     * this activity skip loading.
     */
    private var mrecAdapter: IAdMediationAdapter? = null
    private fun loadMrecAd(exitad: AdContainer?, exitownad: AdContainer?) {
        if(mrecAdapter != null){
            return
        }
        // Outside the main package, the own-ad image is shown before the mediated slot is even
        // tried.
        if (!MainApplication.getInstance().isMainPackage) {
            val view = layoutInflater.inflate(R.layout.layout_own_ad_image, null)
            exitownad?.setVisibility(View.VISIBLE)
            exitownad?.removeAllViews()
            exitownad?.addView(view)
            OwnAdManager.bindOwnAd(view)
        }
        if (!MainApplication.getInstance().isPremium && !MainApplication.getInstance().isTestMode) {
            // The mediated ad is requested only when ads are ready and the main_mrec slot is on.
            // Otherwise, or when no adapter comes back, the own-ad image fills the second
            // container.
            if (MainApplication.getInstance().hasAdReady && MediationAdLoader.isSlotEnabled("main_mrec", true)) {
                mrecAdapter = MediationAdLoader.getMrecAdapter(this, null, "main_mrec")
            }
            val adapter = mrecAdapter
            if (adapter != null) {
                exitad?.bindAd(this, "main_mrec", adapter, true)
            } else {
                val view = layoutInflater.inflate(R.layout.layout_own_ad_image, null)
                exitownad?.setVisibility(View.VISIBLE)
                exitownad?.removeAllViews()
                exitownad?.addView(view)
                OwnAdManager.bindOwnAd(view)
            }
            MainApplication.getInstance().showAd(this, "main_mrec")
            if (!MainApplication.getInstance().isPremium) {
                if (UiUtils.isVisible(exitad)) {
                    UiUtils.setVisibleOrGone(exitad, true)
                }
            } else {
                UiUtils.setVisibleOrInvisible(exitad, false)
            }
        }
    }


    /**
     * The icon is chosen from the value before the flip, then the preference is inverted. For
     * example, with asking on, the yes icon shows and asking turns off.
     */
    private fun toggleAskAgain(ivAskAgain: ImageView, view: View) {
        if (PreferenceUtil.askSongCoverToAlbum) {
            ivAskAgain.setImageResource(R.drawable.ic_ask_yes)
        } else {
            ivAskAgain.setImageResource(R.drawable.ic_ask_no)
        }
        PreferenceUtil.askSongCoverToAlbum = !PreferenceUtil.askSongCoverToAlbum
    }

    private fun dismissChangeSongDialog(view: View) {
        DialogUtils.currentDialog.dismiss()
    }

    /**
     * Dismisses the dialog, then hands the song and album to ImageUtil.saveSongToAllAlbumCover. If
     * asking is off, saveSongCoverToAlbum is set to true.
     */
    private fun changeAllSongCovers(song:Song, album: Album, view: View) {
        DialogUtils.currentDialog.dismiss()
        ImageUtil.saveSongToAllAlbumCover(song, album, true)
        if (!PreferenceUtil.askSongCoverToAlbum) {
            PreferenceUtil.saveSongCoverToAlbum = true
        }
    }

    /**
     * While disarmed, a second press within five seconds leaves through the default back handling.
     * The exception is when isPalmStore is true and main_mrec has a cached ad; then the dialog is
     * shown again. The dialog's key listener consumes every key and dismisses on back, so presses
     * while it is open never reach onBackPressed.
     */
    private fun showExitDialog() {
        if (!backPressArmed) {
            if (!MainApplication.getInstance().isPalmStore || !MediationAdLoader.getAdLoader("main_mrec", this).hasCachedAd()) {
                super.onBackPressed()
                return
            }
        }
        backPressArmed = false
        val exitDialog = DialogUtils.createDialog(this, R.layout.dialog_ad_home_exit, R.id.dialog_cancel, R.id.dialog_confirm, object : DialogUtils.DialogActionCallback() {
            // Button index 0 finishes the activity and 1 only dismisses; errors while dismissing
            // are ignored.
            override fun onButtonClick(dialog: AlertDialog, which: Int) {
                try {
                    if (which == 0) {
                        dialog.dismiss()
                        this@MainActivity.finish()
                    } else if (1 == which) {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                }
            }
        })
        // Arms the dialog again five seconds after it is shown. Without a binding it stays
        // disarmed.
        binding?.let { b ->
            b.mainContent?.postDelayed({
                backPressArmed = true
            }, 5000)
        }
        // If no dialog could be built, the press still exits through the default back handling.
        if (exitDialog == null) {
            super.onBackPressed()
            return
        }
        exitDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitDialog.dismiss()
            }
            true
        }
        Analytics.getInstance().logEvent("home_back_dialog_show")
        // Both ad containers come from the dialog layout, so the ad is loaded into each new
        // dialog.
        val container = exitDialog.findViewById<AdContainer>(R.id.exitad)
        val adContainer = exitDialog.findViewById<AdContainer>(R.id.exitownad)
        loadMrecAd(container, adContainer)
    }


    /**
     * Returns true only when a mediated interstitial or BetterAdsActivity has been scheduled. The
     * slot check uses ob_detail_inter; the adapter is fetched for ob_splash_inter and shown under
     * ob_detail_inter. A loading overlay shows for 500 ms before the ad and is hidden 300 ms after
     * the ad starts.
     */
    override fun shouldSkipAskPlay(): Boolean {
        if (MainApplication.getInstance().hasAdReady && MediationAdLoader.isSlotEnabled("ob_detail_inter", MainApplication.shouldShowOpenAd())) {
            val adapter = MediationAdLoader.getInterstitialAdapter(this, MainApplication.getInstance().interstitialSlots, "ob_splash_inter")
            if (adapter != null) {
                binding?.loadAdLayout?.visibility = View.VISIBLE
                isAdShown = true
                binding?.loadAdLayout?.postDelayed({
                    adapter.showAd(this, "ob_detail_inter")
                    AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                    binding?.loadAdLayout?.postDelayed({
                        binding?.loadAdLayout?.visibility = View.GONE
                    }, 300)
                    // Stamped when the ad starts, 500 ms after this call.
                    MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
                }, 500)
                BaseAdMediationAdapter.logAdShow("ob_detail_inter", adapter)
                AppPrefs.setIntPref("show_ad_counts", AppPrefs.getIntPref("show_ad_counts") + 1)
                return true
            }
        } else if (MainApplication.shouldShowOpenAd() && !MainApplication.getInstance().isMainPackage && !MainApplication.getInstance().isPremium) {
            binding?.loadAdLayout?.visibility = View.VISIBLE
            binding?.loadAdLayout?.postDelayed({
                startActivity(Intent(this, BetterAdsActivity::class.java))
                AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                binding?.loadAdLayout?.postDelayed({
                    binding?.loadAdLayout?.visibility = View.GONE
                }, 300)
                MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
            }, 500)
            return true
        }
        return false
    }

    /**
     * Fired after handlePlaybackIntent handles an intent; opens the player panel on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventExpanBean(eventBus: PlaceholderBean) {
        openMusicPanel()
    }

    /**
     * Sticky, so the last posted play event is delivered as soon as onCreate registers. Event
     * strings that are not listed are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        val event = eventPlayBean.event
        if (event != null) {
            when (event) {
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
                "musicplayer.mp3player.musicapp.playfailed" -> showPlaybackFailedDialog()
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
                "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
                "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
                "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
                "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
                "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
            }
        }
    }

    /**
     * Runs its body only while MainApplication.isAdShowing is false, and sets it, so later calls
     * return at once unless the flag is cleared. 86400000 ms is 24 hours, so the date formatted is
     * one day before now.
     */
    fun initAppSession() {
        if (MainApplication.isAdShowing) {
            return
        }
        MainApplication.isAdShowing = true
        PlayerTimeRecord.getInstance()
        DateFormatUtil.formatDate(System.currentTimeMillis() - 86400000)
    }

    /**
     * Takes the pending song whether or not a dialog appears. Returns false when asking is off or
     * the album has one song or none, which lets onResume continue; otherwise it builds the dialog
     * and returns true. Example: with asking on, a song from a 12-song album shows the dialog.
     */
    fun tryShowSongCoverDialog(): Boolean {
        var song = pendingSongForCoverDialog
        pendingSongForCoverDialog = null
        if (PreferenceUtil.askSongCoverToAlbum) {
            val album = AllSongRepositoryManager.getAlbumById(song?.albumId, song?.albumName)
            if (album.songs.size <= 1) {
                return false
            }
            DialogUtils.currentDialog = DialogUtils.createDialog(this, R.layout.dialog_change_song_cover, R.id.iv_close, 0, object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(dialog: AlertDialog, which: Int) {
                    if (1 == which) {
                        dialog.dismiss()
                    }
                }
            })
            val ivNotAsk = DialogUtils.currentDialog.findViewById<ImageView>(R.id.iv_not_ask)
            ivNotAsk?.setOnClickListener { toggleAskAgain(ivNotAsk, it) }
            val tvChangeSong = DialogUtils.currentDialog.findViewById<View>(R.id.tv_change_song)
            tvChangeSong?.setOnClickListener { dismissChangeSongDialog(it) }
            val tvChangeAll = DialogUtils.currentDialog.findViewById<View>(R.id.tv_change_all)
            tvChangeAll?.setOnClickListener { changeAllSongCovers(song!!, album, it) }
            // Clears the captured song when the dialog goes away.
            DialogUtils.currentDialog.setOnDismissListener {
                song = null
            }
            return true
        }
        return false
    }

    /**
     * Shows the update dialog only when the remote versioncode is higher than the installed code
     * and the installed code lies between update_min_ver and update_max_ver, inclusive. Example:
     * remote 120, installed 110 and a range of 100 to 115 shows it; installed 118 does not. A
     * missing or non-numeric value throws, and the catch skips the prompt.
     */
    private fun checkUpdate() {
        val lastedCode = RemoteConfigHelper.getString("versioncode")
        try {
            val versionCode = VersionUtil.getVersionCode(this)
            if (Integer.valueOf(lastedCode) <= versionCode) {
                return
            }
            val updateJson = RemoteConfigHelper.getString("update_home_show") ?: return
            val bean = Gson().fromJson(updateJson, UpdateBean::class.java)
            bean.update_json_ver
            val updateMinVer = bean.update_min_ver
            val updateMaxVer = bean.update_max_ver
            Log.e("MainActivity", "show area of update :" + versionCode + "   " + updateMinVer + "   " + updateMaxVer)
            if (versionCode >= updateMinVer.toInt() && versionCode <= updateMaxVer.toInt()) {
                val updateType = bean.update_type
                val updateTitle = bean.update_title
                val updateInfo = bean.update_info
                val updateInterval = bean.update_interval
                // The interval is stored before the dialog is shown.
                PreferenceUtil.setUpdateInterval(updateInterval)
                showUpdateDialog(updateType, updateTitle, updateInfo)
            }
        } catch (e: Exception) {
        }
    }

    private fun showUpdateDialog(type: Int, title: String, info: String) {
        CheckUpdateAsyncTask(this, "1.01.15.0826.1", 0, type, title, info).execute()
    }



    /**
     * Shows the count only when the songs tab is visible, the library pager is on page 0, the
     * count is positive and the app is in the foreground. Example: a newSongNum of 5 fills
     * R.string.new_song_found with "5", and hideNewSongBanner runs 3 seconds later.
     */
    fun updateNewSongBanner() {
        if (binding == null) return
        if (mainFragment?.getLibraryFragment()?.songsTabFragment()?.isVisible == true) {
            if (mainFragment?.getLibraryFragment()?.requireBinding()?.viewpager?.currentItem == 0) {
                if (PreferenceUtil.newSongNum > 0L && MainApplication.getInstance().isInForeground) {
                    val anInt = getString(R.string.new_song_found, "" + PreferenceUtil.newSongNum)
                    if (!TextUtils.isEmpty(anInt)) {
                        binding?.broadcastText?.text = anInt
                        binding?.broadcastText?.let { ViewUtils.show(it) }
                        binding?.broadcastText?.postDelayed(::hideNewSongBanner, 3000)
                    } else {
                        binding?.broadcastText?.let { ViewUtils.hide(it) }
                    }
                }
            }
        }
    }

    /**
     * Zeroing the count stops the banner from coming back on the next songs-tab selection.
     */
    private fun hideNewSongBanner() {
        if (binding == null) return
        binding?.broadcastText?.let { ViewUtils.hide(it) }
        PreferenceUtil.newSongNum = 0L
    }

    /**
     * Prompts only when notifyTime is above 0 and more than three days old, and the permission is
     * still missing; a value of 0 never prompts from here. Example: stamped on day 0, the prompt
     * can appear again just after day 3. Either button stamps it again, so the next prompt is at
     * least three days away.
     */
    private fun checkNotifyPermission() {
        if (System.currentTimeMillis() - AppPrefs.getLongPref("notifyTime") > TimeUnit.DAYS.toMillis(3) && AppPrefs.getLongPref("notifyTime") > 0 && !PermissionUtil.hasNotificationPermission(this)) {
            NotifyDialog(this, object : DialogCallback {
                override fun onCancel() {
                    AppPrefs.setLongPref("notifyTime", System.currentTimeMillis())
                }

                override fun onConfirm() {
                    notifPermissionAsked = true
                    PermissionUtil.requestNotificationPermission(this@MainActivity)
                    AppPrefs.setLongPref("notifyTime", System.currentTimeMillis())
                }
            }).show()
        }
    }

    /**
     * Follows the same flow as shouldSkipAskPlay, but uses the ob_splash_inter slot throughout;
     * onCreate ignores the result.
     */
    private fun showSplashAd(): Boolean {
        if (MainApplication.getInstance().hasAdReady && MediationAdLoader.isSlotEnabled(
                "ob_splash_inter",
                MainApplication.shouldShowOpenAd()
            )
        ) {
            val adapter = MediationAdLoader.getInterstitialAdapter(this, MainApplication.getInstance().interstitialSlots, "ob_splash_inter")
            if (adapter != null) {
                binding?.loadAdLayout?.visibility = View.VISIBLE
                isAdShown = true
                binding?.loadAdLayout?.postDelayed({
                    adapter.showAd(this, "ob_splash_inter")
                    AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                    binding?.loadAdLayout?.postDelayed({
                        binding?.loadAdLayout?.visibility = View.GONE
                    }, 300)
                    MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
                }, 500)
                BaseAdMediationAdapter.logAdShow("ob_splash_inter", adapter)
                AppPrefs.setIntPref("show_ad_counts", AppPrefs.getIntPref("show_ad_counts") + 1)
                return true
            }
        } else if (MainApplication.shouldShowOpenAd() && !MainApplication.getInstance().isMainPackage && !MainApplication.getInstance().isPremium) {
            binding?.loadAdLayout?.visibility = View.VISIBLE
            binding?.loadAdLayout?.postDelayed({
                startActivity(Intent(this, BetterAdsActivity::class.java))
                AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                binding?.loadAdLayout?.postDelayed({
                    binding?.loadAdLayout?.visibility = View.GONE
                }, 300)
                MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
            }, 500)
            return true
        }
        return false
    }
}
