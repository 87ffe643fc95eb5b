/*
 * Base for the main screen: the subclass supplies the binding, and onCreate inflates it, loads the
 * home background and binds the mini player. The mini player is shown only while the playing queue
 * is non-empty. That is checked again on create, on service connection, and on each queue or
 * shuffle change. tryShowExitAd chooses between a mediated interstitial and an in-house ad screen,
 * each shown after a brief loading overlay.
 */
package better.musicplayer.activities.base

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import better.musicplayer.MainApplication
import better.musicplayer.activities.BetterAdsActivity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.MiniPlayerFragment
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.AppPrefs
import app.binding.MainActivityBinding
import extensions.findFragment
import extensions.hide
import extensions.show
import mediation.ad.adapter.BaseAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import musicplayer.mp3player.musicapp.R

abstract class MainMusicActivity : AbsMusicServiceActivity() {
    var binding: MainActivityBinding? = null
        private set
    private var miniPlayerFragment: MiniPlayerFragment? = null

    /**
     * Obtains the LibraryViewModel singleton as soon as the activity is constructed and registers it
     * for the service's events, so a media store change reloads the library.
     */
    init {
        addListener(LibraryViewModel.getInstance())
    }

    private fun bindMiniPlayer() {
        // findFragment may return null, so the field is used only through safe calls; with no
        // fragment, no click handler is set.
        miniPlayerFragment =
                findFragment(this, R.id.miniPlayerFragment) as MiniPlayerFragment?

        miniPlayerFragment?.view?.setOnClickListener {
            openMusicPanel()
            Analytics.getInstance().logEvent("playing_bar_unfold")
            Log.e("testcase", "minibar click")
        }
    }

    protected abstract fun inflateBinding(): MainActivityBinding

    val isFoldersFragmentShown: Boolean
        get() {
            // True only when some FoldersFragment is visible and at its root; hidden fragments and
            // nested folders give false.
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (!fragment.isHidden && fragment is FoldersFragment && fragment.isAtRoot) {
                    return true
                }
            }
            return false
        }

    fun openMusicPanel() {
        // A name check on the resumed activity stops the panel from opening while that screen is
        // resumed.
        if (MainApplication.application.resumedActivity.toString()
                .contains("DriveModeVHActivity")
        ) {
            return
        }
        startActivity(Intent(this, MusicPanelActivity::class.java))
        // The panel slides in from the bottom, and the current activity gets no exit animation.
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    companion object {
        fun updateVisibility(visible: Boolean) {
            updateVisibilityState(visible)
        }

        @JvmStatic
        fun updateVisibilityState(visible: Boolean) {
        }

        /** Set when the main screen was opened to show the player at once (the notification's tap). */
        var expandPanel = false
            private set

        fun setExpandPanel(expand: Boolean) {
            expandPanel = expand
        }
    }

    fun tryShowExitAd(): Boolean {
        // First path: an interstitial is ready and allowed for the ob_player_inter slot. The
        // adapter is fetched under the ob_splash_inter key; if none comes back, the method returns
        // false without trying the second path.
        if (MainApplication.requireInstance().hasAdReady && MediationAdLoader.isAdAllowed("ob_player_inter", MainApplication.shouldShowOpenAd())) {
            val adapter = MediationAdLoader.loadAdapter(this, MainApplication.requireInstance().interstitialSlots, "ob_splash_inter")
            if (adapter != null) {
                // A loading overlay shows for 500 ms before the ad and hides 300 ms after showAd
                // is called; the show count and the last full-screen ad time are updated in that
                // delayed block.
                binding?.loadAdLayout?.visibility = View.VISIBLE

                binding?.loadAdLayout?.postDelayed({
                    adapter.showAd(this, "ob_player_inter")
                    AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                    binding?.loadAdLayout?.postDelayed({
                        binding?.loadAdLayout?.visibility = View.GONE
                    }, 300)
                    MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
                }, 500)

                // These logs and the show_ad_counts increment happen at once, before the delayed
                // showAd runs.
                BaseAdMediationAdapter.logAdShow("ob_player_inter", adapter)
                AppPrefs.setIntPref("show_ad_counts", AppPrefs.getIntPref("show_ad_counts") + 1)
                Analytics.getInstance().logEvent("ob_player_inter_exit_show")
                return true
            }
        } else if (MainApplication.shouldShowOpenAd()
            && !MainApplication.requireInstance().isMainPackage
            && !MainApplication.requireInstance().isPremium
        ) {
            // Second path, used when the first condition fails: outside the main package and
            // without premium, the in-house ad screen opens after the same 500 ms overlay.
            binding?.loadAdLayout?.visibility = View.VISIBLE
            binding?.loadAdLayout?.postDelayed({
                startActivity(Intent(this, BetterAdsActivity::class.java))
                AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                binding?.loadAdLayout?.postDelayed({
                    binding?.loadAdLayout?.visibility = View.GONE
                }, 300)
                MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
            }, 500)
            // True means an ad has been scheduled; false means nothing was started.
            return true
        }
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the background and the mini player are bound, because both
        // read views from it.
        binding = inflateBinding()
        setContentView(binding!!.root)
        loadHomeBackground(binding!!.imageBg)
        bindMiniPlayer()
        // Sets the mini player's first visibility from the current queue.
        onShuffleChanged()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // The queue the service already holds shows in the mini player.
        onShuffleChanged()
    }

    /** The queue's events reach the mini player, which shows while something is queued. */
    override fun onQueueChanged() {
        super.onQueueChanged()
        onShuffleChanged()
    }

    override fun onShuffleChanged() {
        super.onShuffleChanged()
        // An empty queue hides the mini player and any queued song shows it; with no mini player
        // fragment, both branches do nothing.
        if (MusicPlayerRemote.playingQueue.size == 0) {
            miniPlayerFragment?.view?.hide()
        } else {
            miniPlayerFragment?.view?.show()
        }
    }
}
