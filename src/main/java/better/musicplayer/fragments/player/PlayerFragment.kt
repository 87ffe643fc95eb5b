/*
 * Drives the now-playing screen: a ViewPager whose page 0 is a playback-controls fragment chosen
 * by a theme string and whose page 1 is SyncedLyricsFragment, with two labels dimmed to show which
 * page is selected. setPlayTheme builds the page list; it runs during setup and again whenever a
 * LabelHolder event names a theme. The lyrics tab is shown or hidden after lyricsFile is checked
 * on a background coroutine, and a matching havelyrics event can also show it. The fragment
 * receives EventBus events from onViewCreated until onDestroyView, and each view creation may show
 * at most one permission prompt.
 */
package better.musicplayer.fragments.player

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.binding.PlayerGuildBinding
import better.musicplayer.activities.PlayThemeApplyActivity
import better.musicplayer.adapter.song.FragmentListPagerAdapter
import better.musicplayer.bean.CountBox
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.LabelHolder
import better.musicplayer.dialogs.BackgroundPermissionDialog
import better.musicplayer.dialogs.BottomSongMenuDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.HighVolumeDialog
import better.musicplayer.dialogs.NotifyDialog
import better.musicplayer.fragments.base.AbsPlayerControlsFragment
import better.musicplayer.fragments.base.AbsPlayerFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlCircleFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlCircleManyFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlCircleStylusFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlFullFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlsPodFragment
import better.musicplayer.fragments.player.playThemeControl.PlayerPlaybackControlsRectangleFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.helper.menu.SongMenuHelper
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.PermissionUtil
import better.musicplayer.util.VolumeBooster
import java.util.ArrayList
import app.menu.BottomMenu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import extensions.ViewUtils
import analytics.Analytics
import ui.clicklisteners.MediaItemClickListener

class PlayerFragment :  AbsPlayerFragment(R.layout.fragment_player) {
    /**
     * Only assigned when a high-volume event arrives in eventVolume.
     */
    private var audioManager: AudioManager? = null
    private var pagerAdapter: FragmentListPagerAdapter? = null
    private var controlsFragment: AbsPlayerControlsFragment? = null
    /**
     * Page list given to the adapter in setupViews. setPlayTheme clears and refills it so that
     * index 0 is the controls and index 1 is the lyrics, and the label taps and
     * updatePageIndicator depend on that order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var binding: PlayerGuildBinding? = null
    /**
     * Mirrors the pager's selected page: 0 is the player and 1 is lyrics.
     */
    private var currentPage = 0
    /**
     * Set when the user confirms the notification dialog. onResume then logs the grant once, after
     * the user returns from the system prompt.
     */
    private var notifyPermissionAllowed = false


    /**
     * Only valid between onViewCreated and onDestroyView; any other call throws.
     */
    private fun requireBinding(): PlayerGuildBinding {
        return binding!!
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        // The isAdded check skips the update until the controls fragment is attached.
        if (controlsFragment != null && controlsFragment!!.isAdded) {
            controlsFragment!!.updateFavoriteState(isPlaying)
        }
    }

    override fun onMetaChanged() {
        refreshControls()
        // A new track needs both fresh controls and a new lyrics check for its own file.
        checkHaveLyrics()
    }

    // Shows the lyrics toggle only when a non-empty lyrics file exists
    private fun checkHaveLyrics() {
        // The file is looked up on the IO dispatcher, and the result is posted back to Main
        // because views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val audioFile = lyricsFile()
            lifecycleScope.launch(Dispatchers.Main) {
                // Failures here, for example a binding already cleared by onDestroyView, are
                // dropped, so the toggle simply keeps its last state.
                try {
                    if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
                        setLyricsVisible(true)
                    } else {
                        setLyricsVisible(false)
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    private fun setPlayTheme(value: String) {
        // Maps the stored theme string to a controls fragment. An unrecognized value such as
        // "style_xyz" falls back to the rectangle style.
        controlsFragment = when (value) {
            "style_rectangle" -> {
                PlayerPlaybackControlsRectangleFragment()
            }
            "style_pod" -> {
                PlayerPlaybackControlsPodFragment()
            }
            "style_circle" -> {
                PlayerPlaybackControlCircleFragment()
            }
            "style_circle_many" -> {
                PlayerPlaybackControlCircleManyFragment()
            }
            "style_fullscreen" -> {
                PlayerPlaybackControlFullFragment()
            }
            "style_circle_stylus" -> {
                PlayerPlaybackControlCircleStylusFragment()
            }
            else -> PlayerPlaybackControlsRectangleFragment()
        }
        // Rebuilds the pages in a fixed order, controls first and lyrics second, before the
        // adapter is handed to the pager again.
        fragments.clear()
        fragments.add(controlsFragment!!)
        fragments.add(SyncedLyricsFragment())
        requireBinding().viewPager.offscreenPageLimit =
            -1
        // Setting the adapter again makes the pager reload the pages. The position and indicator
        // are then reset to page 0, so a theme change always lands on the player page.
        requireBinding().viewPager.adapter = pagerAdapter
        requireBinding().viewPager.currentItem = 0
        currentPage = 0
        updatePageIndicator()

        requireBinding().viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps currentPage in step with swipes and label taps, then restyles the labels.
            override fun onPageSelected(position: Int) {
                currentPage = position
                requireBinding().viewPager.currentItem = position
                updatePageIndicator()
            }
        })
    }

    private fun updatePageIndicator() {
        // The selected label gets full alpha and the other gets half. Values other than 0 or 1
        // leave the alphas unchanged.
        when (currentPage) {
            0 -> {
                requireBinding().playerLabelPlaying.alpha = 1f
                requireBinding().playerLabelLyrics.alpha = 0.5f
            }
            1 -> {
                requireBinding().playerLabelPlaying.alpha = 0.5f
                requireBinding().playerLabelLyrics.alpha = 1f
            }
        }
        // Every page change also checks the lyrics file again.
        checkHaveLyrics()
    }

    private fun setLyricsVisible(show: Boolean) {
        requireBinding().cvLyrics.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setupToolbar() {
        requireBinding().playerToolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    private fun setupViews() {
        // Falls back to the circle-stylus theme when no preference is stored.
        val playTheme = AppPrefs.getStringPrefOr("playTheme_sp", "style_circle_stylus")
        // Must be created before setPlayTheme, which assigns pagerAdapter to the pager; otherwise
        // the pager would get null.
        pagerAdapter = FragmentListPagerAdapter(childFragmentManager, fragments)
        setPlayTheme(playTheme)
        requireBinding().playerLabelPlaying.alpha = 1f
        // Tapping a label only moves the pager, and onPageSelected then updates the indicator.
        requireBinding().rlPlayer.setOnClickListener({
            requireBinding().viewPager.currentItem = 0
        })
        requireBinding().rlLyrics.setOnClickListener({
            requireBinding().viewPager.currentItem = 1
        })

        requireBinding().ivMenu.setOnClickListener {
            // Opens the song menu for the current song; the selected item comes back through
            // PlayerMenuListener.
            val bottomAdd = BottomSongMenuDialog.create(1001, 1002, PlayerMenuListener(this), MusicPlayerRemote.currentSong)
            bottomAdd.show(hostActivity()!!.supportFragmentManager, "BottomMenuDialog")
            Analytics.instance.logEvent("playing_pg_menu_click")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Matches the register call in onViewCreated, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reads MusicPlayerRemote.currentSong when an item is tapped, so it acts on the song playing
     * at that moment, not necessarily the one shown when the menu opened.
     */
    class PlayerMenuListener(private val fragment: PlayerFragment) : MediaItemClickListener {
        override fun onItemClick(menuItem: BottomMenu, view: View) {
            SongMenuHelper.handleMenuClick(fragment.hostActivity()!!, menuItem, MusicPlayerRemote.currentSong)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs only when the permission is now granted and the user had confirmed the dialog.
        // Clearing the flag stops later resumes from logging it again.
        if (PermissionUtil.hasNotificationPermission(hostActivity()) && notifyPermissionAllowed) {
            Analytics.instance.logEvent("notif_permission_open")
            notifyPermissionAllowed = false
        }
        AppPrefs.setIntPref("fromType", 2)
    }

    override fun onServiceConnected() {
        refreshControls()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PlayerGuildBinding.bind(view)
        // Registration happens after the binding exists because handlers call requireBinding.
        // Since playEvent is sticky, the last posted EventPlayBean is delivered during
        // registration, before setupViews runs.
        EventBus.getDefault().register(this)
        setupViews()
        FontUtils.applyFontScale(14, requireBinding().playerLabelPlaying)
        FontUtils.applyFontScale(14, requireBinding().playerLabelLyrics)
        setupToolbar()
        refreshControls()
        // The red tip dot shows while the entryPlaySkin preference is false. Tapping the theme
        // button hides it for this view.
        if (!PreferenceUtil.instance.entryPlaySkin) {
            ViewUtils.show(requireBinding().ivRedTip)
        } else {
            ViewUtils.hide(requireBinding().ivRedTip)
        }
        requireBinding().ivPlayTheme.setOnClickListener {
            val intent = Intent()
            intent.setClass(requireActivity(), PlayThemeApplyActivity::class.java)
            startActivity(intent)
            Analytics.instance.logEvent("playing_pg_layout")
            ViewUtils.hide(requireBinding().ivRedTip)
        }
        // At most one prompt appears per view creation, and the notification prompt takes
        // priority. Each prompt's timestamp is written before it is shown, so neither appears
        // again once its stored time is nonzero, even if dismissed.
        if (!PermissionUtil.hasNotificationPermission(hostActivity())
            && AppPrefs.getLongPref("notifyTime") == 0L
        ) {
            Analytics.instance.logEvent("notif_permission_show")
            AppPrefs.setLongPref("notifyTime", System.currentTimeMillis())
            NotifyDialog(
                hostActivity(),
                object : DialogCallback {
                    override fun onConfirm() {
                        PermissionUtil.requestNotificationPermission(hostActivity())
                        Analytics.instance.logEvent("notif_permission_allow")
                        notifyPermissionAllowed = true
                    }

                    override fun onCancel() {
                    }
                },
            ).show()
        } else if (!PermissionUtil.hasBackgroundPermission(hostActivity())
            && AppPrefs.getLongPref("background_permission_time") == 0L
            && AppPrefs.getBooleanPrefOr("first_time_player", false)
        ) {
            AppPrefs.setLongPref("background_permission_time", System.currentTimeMillis())
            BackgroundPermissionDialog(
                hostActivity(),
                object : DialogCallback {
                    override fun onConfirm() {
                        PermissionUtil.requestBackgroundPermission(hostActivity())
                    }

                    override fun onCancel() {
                    }
                },
            ).showDialog()
        }
        AppPrefs.setBooleanPref("first_time_player", true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventVolume(volumeBean: CountBox) {
        // Only a count of 2 opens the high-volume dialog; any other count is ignored.
        if (volumeBean.count == 2) {
            audioManager = hostActivity()!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            val streamType: Int = AudioManager.STREAM_MUSIC
            val maxVolume = audioManager!!.getStreamMaxVolume(streamType)

            HighVolumeDialog(
                hostActivity(),
                object : DialogCallback {
                    override fun onConfirm() {
                        // On confirm, playback is toggled: the current position restarts if
                        // paused, otherwise playback pauses. Boost is then removed and the volume
                        // set to 30% of the maximum; for example, a maximum of 15 gives a stream
                        // volume of 4.
                        if (!(MusicPlayerRemote.isPlaying() as Boolean)) {
                            MusicPlayerRemote.playSongAt(MusicPlayerRemote.currentPosition)
                        } else {
                            MusicPlayerRemote.pausePlaying()
                        }
                        VolumeBooster().setBoostLevel(0)
                        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * 0.3).toInt(), 0)
                        // The preference keeps the untruncated value, for example 4.5 when the
                        // maximum is 15, while the stream itself is set to 4.
                        AppPrefs.setFloatPref("dbCurrent", (maxVolume * 0.3).toFloat())
                        AppPrefs.setBooleanPref("is_headset_high", true)
                    }

                    override fun onCancel() {
                    }
                },
            ).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        // A null event string or any unmatched string is ignored.
        eventPlayBean.getEvent()?.let { event ->
            when (event) {
                "musicplayer.mp3player.musicapp.metachanged" -> {
                    onMetaChanged()
                }
                "musicplayer.mp3player.musicappfavoritestatechanged" -> {
                    onFavoriteStateChanged()
                }
                "musicplayer.mp3player.musicapp.havelyrics" -> {
                    // This path can only show the lyrics tab, never hide it; hiding happens only
                    // in checkHaveLyrics.
                    if (eventPlayBean.songTitle == MusicPlayerRemote.currentSong.title) {
                        if (eventPlayBean.isHasLyrics()) {
                            ViewUtils.show(requireBinding().cvLyrics)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun songEvent(themeApplyBean: LabelHolder) {
        // The label is passed to setPlayTheme as the theme string, so the pages are rebuilt and
        // the pager returns to page 0.
        val value = themeApplyBean.label
        setPlayTheme(value)
    }
}
