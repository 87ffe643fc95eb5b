/*
 * Hosts six library tabs (songs, playlists, folders, artists, albums, genres) in a ViewPager2,
 * with a MagicIndicator title strip above it. onViewCreated binds the view, then setupTabs builds
 * the title strip and a page-change callback, then setupFragments adds the pages in the same
 * order. The tab index is shared by the title list, the adapter order, the index-based accessors
 * and the per-tab branches in onPageSelected, so all of them must change together. Each onResume
 * checks the audio permission and shows, updates or dismisses a permission dialog, and the
 * companion's instance points at this fragment while its view exists.
 */
package better.musicplayer.fragments.library

import app.adapter.TabFragmentAdapter
import analytics.Analytics
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import better.musicplayer.fragments.albums.AlbumsFragment
import better.musicplayer.fragments.artists.ArtistsFragment
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.fragments.base.AbsRecyclerViewFragment
import better.musicplayer.fragments.folder.AudioFoldersFragment
import better.musicplayer.fragments.genres.GenresFragment
import better.musicplayer.fragments.playlists.PlaylistsFragment
import better.musicplayer.fragments.songs.SongsFragment
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.DialogUtils
import app.binding.LibraryTabsBinding
import musicplayer.mp3player.musicapp.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LibraryFragment : AbsMainActivityFragment(R.layout.fragment_library) {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is only usable while the view
     * exists.
     */
    private var binding: LibraryTabsBinding? = null
    /**
     * Each accessor's index must match the addFragment order in setupFragments. It returns null
     * when tabAdapter is unset or holds no fragment at that index, and its cast throws if a
     * different fragment type sits there.
     */
    fun songsTabFragment(): SongsFragment? {
        if (tabAdapter?.getFragment(0) == null) return null
        return tabAdapter?.getFragment(0) as SongsFragment
    }

    fun playlistsFragment(): PlaylistsFragment? {
        if (tabAdapter?.getFragment(1) == null) return null
        return tabAdapter?.getFragment(1) as PlaylistsFragment
    }

    fun artistsFragment(): ArtistsFragment? {
        if (tabAdapter?.getFragment(3) == null) return null
        return tabAdapter?.getFragment(3) as ArtistsFragment
    }

    fun albumsFragment(): AlbumsFragment? {
        if (tabAdapter?.getFragment(4) == null) return null
        return tabAdapter?.getFragment(4) as AlbumsFragment
    }

    fun genresFragment(): GenresFragment? {
        if (tabAdapter?.getFragment(5) == null) return null
        return tabAdapter?.getFragment(5) as GenresFragment
    }

    /**
     * Throws if called before onViewCreated or after onDestroyView, including from a pager
     * callback or a title click that runs late.
     */
    fun requireBinding(): LibraryTabsBinding = binding!!
    private fun setupTabs() {
        // Index i in this list is the title for page i, so the order must match setupFragments.
        val tabList =
            listOf(
                getString(R.string.songs),
                getString(R.string.playlists),
                getString(R.string.folders),
                getString(R.string.artists),
                getString(R.string.albums),
                getString(R.string.genres)
            )
        val commonNavigator = CommonNavigator(mainActivity)
        // An unset theme_model preference gives the empty default, and the adapter then takes its
        // colors from the activity's theme attributes instead of a stored theme.
        val adapter = LibraryTabAdapter(tabList, AppPrefs.getStringPrefOr("theme_model", ""), this)
        commonNavigator.setAdapter(adapter)
        requireBinding().miTab.setNavigator(commonNavigator)
        // Passing 0 to setShowDividers turns off LinearLayout dividers, so the 40dp divider
        // drawable below has no effect unless dividers are turned on again.
        commonNavigator.titleContainer.setShowDividers(0)
        commonNavigator.titleContainer.setDividerDrawable(object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(
                    activity,
                    40.0
                )
            }
        })
        // Drives the indicator's jump between tabs with an overshoot curve over 300 ms whenever
        // handlePageSelected is called.
        val indicatorHelper = FragmentContainerHelper(requireBinding().miTab)
        indicatorHelper.setInterpolator(OvershootInterpolator(2.0f))
        indicatorHelper.setDuration(300)
        val isSaveEnabled = requireBinding().viewpager.isSaveEnabled
        // Forwards every pager scroll event to miTab, so the title strip and its indicator follow
        // swipes as well as title taps.
        requireBinding().viewpager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                requireBinding().miTab.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireBinding().miTab.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireBinding().miTab.onPageSelected(position)
                indicatorHelper.handlePageSelected(position, false)
                // resources.getFont needs API 26. On those versions every title is first reset to
                // rubik_regular at 14dp, and then only the selected title gets rubik.
                if (Build.VERSION.SDK_INT >= 26) {
                    val light = resources.getFont(R.font.rubik_regular)
                    for (i in tabList.indices) {
                        (commonNavigator.getPagerTitleView(i) as TextView).typeface = light
                        (commonNavigator.getPagerTitleView(i) as TextView).setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            14f
                        )
                    }
                    val regular = resources.getFont(R.font.rubik)
                    (commonNavigator.getPagerTitleView(position) as TextView).typeface = regular
                }
                (commonNavigator.getPagerTitleView(position) as TextView).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    18f
                )
                // Runs per-tab logging or refresh work. A page whose fragment cannot be found yet
                // is skipped, except that tab 0 always calls onSongsTabSelected.
                when (position) {
                    0 -> {
                        val fragment: SongsFragment? = songsTabFragment()
                        if (fragment != null) {
                            fragment.logListShow()
                        }
                        mainActivity.onSongsTabSelected()
                    }
                    1 -> {
                        // This is logged before the fragment lookup, so it fires even when the
                        // playlists page is not available yet.
                        Analytics.getInstance().logEvent("playlist_list_show")
                        val playlistsFragment: AbsRecyclerViewFragment<*, *>? = playlistsFragment()
                        if (playlistsFragment != null) {
                            playlistsFragment.updateBannerAd()
                        }
                    }
                    2 -> Analytics.getInstance().logEvent("folder_list_show")
                    3 -> {
                        val fragment2: ArtistsFragment? = artistsFragment()
                        if (fragment2 != null) {
                            fragment2.reportArtistCount()
                        }
                    }
                    4 -> {
                        val fragment3: AlbumsFragment? = albumsFragment()
                        if (fragment3 != null) {
                            fragment3.logAlbumsShown()
                        }
                    }
                    5 -> {
                        val fragment4: GenresFragment? = genresFragment()
                        if (fragment4 != null) {
                            fragment4.logGenreCountWhenReady()
                        }
                    }
                }
            }
        })
    }


    private var tabAdapter: TabFragmentAdapter? = null
    private fun openSettings(v: View?) {
        mainActivity.openPermissionSettings()
    }

    private fun requestPermission(view: View?) {
        mainActivity.requestPermission()
    }

    /**
     * Dismisses the dialog if it is still showing, then ends the whole process, so cancelling the
     * permission prompt closes the app.
     */
    private fun onPermissionDialogCancel(d: DialogInterface?) {
        if (permissionDialog != null) {
            if (permissionDialog!!.isShowing) {
                permissionDialog?.dismiss()
            }
        }
        System.exit(0)
    }

    /**
     * Makes sure the permission dialog is built at most once per fragment instance. Later resumes
     * only relabel and rewire its action button.
     */
    private var permissionShown = false;

    /**
     * Pages are added in the same order as the titles in setupTabs.
     */
    private fun setupFragments() {
        val playlistsFragment: Fragment = PlaylistsFragment()
        val songsFragment: SongsFragment = SongsFragment.create()
        val artistsFragment: Fragment = ArtistsFragment.newInstance()
        val abumsFragment: Fragment = AlbumsFragment.newInstance()
        val genresFragment: Fragment = GenresFragment.newInstance()
        val folderFragment: Fragment = AudioFoldersFragment()
        tabAdapter = TabFragmentAdapter(mainActivity)
        tabAdapter!!.addFragment(songsFragment, getString(R.string.songs))
        tabAdapter?.addFragment(playlistsFragment, getString(R.string.playlists))
        tabAdapter?.addFragment(folderFragment, getString(R.string.folders))
        tabAdapter?.addFragment(artistsFragment, getString(R.string.artists))
        tabAdapter?.addFragment(abumsFragment, getString(R.string.ablums))
        tabAdapter?.addFragment(genresFragment, getString(R.string.genres))
        // Keeps up to six pages on each side of the visible one, so all six tabs stay alive
        // instead of being recreated on swipe.
        requireBinding().viewpager.offscreenPageLimit = 6
        requireBinding().viewpager.adapter = tabAdapter
    }

    /**
     * Turns on the options menu and clears the action bar title, since the tab strip shows the
     * section names.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        mainActivity.supportActionBar?.title = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Clears the static reference only if it still points here, so a newer LibraryFragment
        // that set it first keeps its entry.
        if (instance === this) instance = null
    }

    private var permissionDialog: AlertDialog? = null
    private var actionButton: TextView? = null
    /**
     * Returns early when the activity asks to skip the check. Without permission, the dialog is
     * built once, and its button goes to app settings if the permission was denied permanently, or
     * asks again otherwise. With permission, any dialog still showing is closed. Any exception
     * thrown here is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (mainActivity.shouldSkipPermissionCheck()) return
            if (!mainActivity.hasPermissions()) {
                if (!permissionShown) {
                    permissionDialog = DialogUtils.showPermissionDialog(requireActivity())
                    // On API 33 and later the dialog title is replaced with the audio-permission
                    // wording, when that view exists.
                    if (Build.VERSION.SDK_INT >= 33 && permissionDialog != null) {
                        val title = permissionDialog!!.findViewById<TextView?>(R.id.dialog_title)
                        if (title != null) {
                            title.setText(R.string.deny_permission_audio)
                        }
                    }
                    actionButton = permissionDialog?.findViewById<TextView?>(R.id.dialog_action)
                    permissionShown = true
                }
                // This is re-evaluated on every resume, so after the user returns from a system
                // prompt the button switches between asking again and opening settings.
                if (mainActivity.isPermissionDeniedForever()) {
                    actionButton?.text =
                        mainActivity.resources.getString(R.string.go_settings)
                    actionButton?.setOnClickListener { v ->
                        openSettings(v)
                    }

                } else {
                    actionButton?.text =
                        mainActivity.resources.getString(R.string.action_allow)
                    actionButton?.setOnClickListener { v ->
                        requestPermission(v)
                    }
                }
                // The cancel listener is attached on each resume without permission, so backing
                // out of the dialog always goes through onPermissionDialogCancel.
                permissionDialog?.setOnCancelListener { d ->
                    onPermissionDialogCancel(d)
                }
            } else {
                if (permissionDialog != null) {
                    if (permissionDialog!!.isShowing) {
                        permissionDialog?.dismiss()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instance = this
        // The binding must exist before setupTabs and setupFragments, because both reach views
        // through requireBinding.
        binding = LibraryTabsBinding.bind(view)
        setupTabs()
        // Runs after setupTabs, so the page-change callback is already registered when the adapter
        // is attached to the pager.
        setupFragments()
    }

    companion object {
        var songsFragment: SongsFragment? = null

        /** The library tab whose view was made last; DialogUtils' theme prompt opens over it. */
        var instance: LibraryFragment? = null
    }
}
