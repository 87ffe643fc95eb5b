/*
 * Shows the full-screen player. onCreate loads a background, installs a new PlayerFragment,
 * records that the panel was opened and on what date, and on one store build may schedule a
 * full-screen ad. A bottom banner is filled 5000 ms after creation and again on every resume
 * through updateBannerAd. That method binds a cached mediation adapter, starts a load, or shows
 * the app's own banner. A failed load retries through loadBannerAdWithFallback, and if that also
 * fails the own banner is shown. The resumed flag, set in onResume and cleared in onPause, keeps
 * the ad callbacks from binding while the activity is not in the foreground.
 */
package better.musicplayer.activities.base

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import better.musicplayer.MainApplication
import better.musicplayer.activities.BetterAdsActivity
import better.musicplayer.activities.MainActivity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.base.AbsPlayerFragment
import better.musicplayer.fragments.player.PlayerFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.UiUtils
import com.gyf.immersionbar.ImmersionBar
import dateformat.DateFormatUtil
import app.binding.MusicPanelBinding
import extensions.FragmentUtils
import mediation.ad.adapter.AdLoadListener
import mediation.ad.adapter.BaseAdMediationAdapter
import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import musicplayer.mp3player.musicapp.R
import weldavo.OwnAdManager
import theme.ThemeManager

class MusicPanelActivity : AbsMusicServiceActivity() {
    var binding: MusicPanelBinding? = null
        private set
    /**
     * True between onResume and onPause. updateBannerAd and the load callbacks check it before
     * touching the banner.
     */
    var resumed = false
        private set
    /**
     * The banner adapter currently bound to adContainer. It is destroyed in onDestroy, and
     * updateBannerAd checks its source to decide whether to leave it in place.
     */
    var bannerAdapter: IAdMediationAdapter? = null
    init {
        LibraryViewModel.getInstance()
    }

    fun setupPlayerFragment() {
        val playerFragment = PlayerFragment()
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // replace drops any fragment already in the container. executePendingTransactions then
            // runs the commit now, so the new fragment can be found by id straight away.
            // Exceptions are printed and swallowed so that onCreate carries on.
            transaction.replace(R.id.playerFragmentContainer, playerFragment)
            transaction.commit()
            supportFragmentManager.executePendingTransactions()
            val f: AbsPlayerFragment? =
                FragmentUtils.findFragment(this, R.id.playerFragmentContainer) as AbsPlayerFragment?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // The bottom-out exit pairs with the bottom-in entry used when MiniPlayerMusicActivity
        // opens this panel.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MusicPanelBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        loadHomeBackground(binding!!.imageBg)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()

        setupPlayerFragment()

        // Sets a static flag on MainActivity and stores the current date, formatted by
        // DateFormatUtil, in preferences on every creation.
        MainActivity.musicPanelOpened = true
        PreferenceUtil.panelShowDate = DateFormatUtil.formatDate(System.currentTimeMillis())
        Analytics.getInstance().logEvent("playing_pg_show")
        if (MainApplication.requireInstance().isPalmStore) {
            // The Boolean result is not used here. The call matters only for the ad it may
            // schedule.
            shouldSkipAskPlay()
        }

        // The first banner attempt waits 5000 ms. If the activity is paused by then,
        // updateBannerAd returns without doing anything.
        binding!!.root.postDelayed({
            updateBannerAd()
        }, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAdapter?.destroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (AbsMusicServiceActivity.shouldAskPlay()) {
            // When the ask-play dialog is shown, the interstitial and the banner update are
            // skipped for this resume.
            if (showAskPlayDialog()) {
                return
            }
        }
        MainApplication.requireInstance().showAd(this, "ob_splash_inter")
        updateBannerAd()
        Log.e("testcase", "MusicPanelActivity onResume")
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        MusicPlayerRemote.playingQueue.isEmpty()
    }

    override fun onShuffleChanged() {
        super.onShuffleChanged()
    }

    companion object {
        val TAG = MusicPanelActivity::class.java.simpleName

    }

    /**
     * Only onAdClosed and onAdError act. onAdClosed fetches the adapter for the slot and binds it
     * into adContainer, but only while the activity is still resumed.
     */
    fun loadBannerAd() {
        MediationAdLoader.getAdLoader("player_bottom_banner", this)
            .loadAd(this, object : AdLoadListener {
                override fun onAdLoaded(banner: IAdMediationAdapter) {

                }

                override fun onAdShown(adapter: IAdMediationAdapter) {

                }

                override fun onAdClicked(adapter: IAdMediationAdapter) {

                }

                override fun onAdClosed(adapter: IAdMediationAdapter?) {
                    if (!resumed) {
                        return
                    }
                    bannerAdapter = MediationAdLoader.getAdapter(
                        this@MusicPanelActivity,
                        null,
                        "player_bottom_banner"
                    )
                    if (binding?.adContainer != null) {
                        binding?.adContainer?.bindAd(
                            this@MusicPanelActivity,
                            "player_bottom_banner",
                            bannerAdapter,
                            true
                        )
                    }
                    // For non-premium users, the container is set to shown only when it already
                    // reports visible. For premium users it is made invisible, which keeps its
                    // space in the layout.
                    if (!MainApplication.requireInstance().isPremium) {

                        if (UiUtils.isVisible(binding?.adContainer)) {
                            UiUtils.setVisibleOrGone(binding?.adContainer, true)
                        }
                    } else {
                        UiUtils.setVisibleOrInvisible(binding?.adContainer, false)
                    }
                }

                // Any load error retries once through loadBannerAdWithFallback.
                override fun onAdError(error: String) {
                    loadBannerAdWithFallback()
                }
            })
    }

    /**
     * Follows the same flow as loadBannerAd, with two differences. The adapter lookup also passes
     * the extra name "player_banner_lovin". An error shows the own banner instead of retrying, so
     * the chain of attempts ends here.
     */
    fun loadBannerAdWithFallback() {
        MediationAdLoader.getAdLoader("player_bottom_banner", this)
            .loadAd(this, object : AdLoadListener {
                override fun onAdLoaded(banner: IAdMediationAdapter) {

                }

                override fun onAdShown(adapter: IAdMediationAdapter) {

                }

                override fun onAdClicked(adapter: IAdMediationAdapter) {

                }

                override fun onAdClosed(adapter: IAdMediationAdapter?) {
                    if (!resumed) {
                        return
                    }
                    bannerAdapter = MediationAdLoader.getAdapter(
                        this@MusicPanelActivity,
                        null,
                        "player_bottom_banner",
                        "player_banner_lovin"
                    )
                    if (binding?.adContainer != null) {
                        binding?.adContainer?.bindAd(
                            this@MusicPanelActivity,
                            "player_bottom_banner",
                            bannerAdapter,
                            true
                        )
                    }
                    if (!MainApplication.requireInstance().isPremium) {
                        if (UiUtils.isVisible(binding?.adContainer)) {
                            UiUtils.setVisibleOrGone(binding?.adContainer, true)
                        }
                    } else {
                        UiUtils.setVisibleOrInvisible(binding?.adContainer, false)
                    }
                }

                override fun onAdError(error: String) {
                    val view: View
                    view = layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
                    binding?.adContainer?.setVisibility(View.VISIBLE)
                    // Clearing the container first leaves the own-ad view as its only child.
                    binding?.adContainer?.removeAllViews()
                    binding?.adContainer?.addView(view)
                    OwnAdManager.showBanner(view)
                }
            })
    }

    /**
     * Works through its checks in order. An adapter already bound with an admob or admobh source
     * is left untouched, and nothing happens while paused. Builds other than the main package get
     * the own banner and then continue. Premium or test mode hides the container and stops.
     * Otherwise, when ads are ready and the slot is enabled, a cached adapter is bound, or a load
     * is started when none exists.
     */
    private fun updateBannerAd() {
        if (bannerAdapter?.getAdSource() == IAdMediationAdapter.AdSource.admob || bannerAdapter?.getAdSource() == IAdMediationAdapter.AdSource.admobh) {
            return
        }
        if (!resumed) {
            return
        }
        if (!MainApplication.requireInstance().isMainPackage) {
            val view: View
            view = layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
            binding?.adContainer?.setVisibility(View.VISIBLE)
            binding?.adContainer?.removeAllViews()
            binding?.adContainer?.addView(view)
            OwnAdManager.showBanner(view)
        }
        if (MainApplication.requireInstance().isPremium || MainApplication.requireInstance().isTestMode) {
            UiUtils.setVisibleOrGone(binding?.adContainer, false)
            return
        }

        // If hasAdReady is false or the slot is disabled, the container keeps whatever it showed
        // before.
        if (MainApplication.requireInstance().hasAdReady && MediationAdLoader.isSlotEnabled(
                "player_bottom_banner",
                true
            )
        ) {
            bannerAdapter = MediationAdLoader.getAdapter(
                this, null, "player_bottom_banner"
            )
            if (bannerAdapter == null) {
                // No cached adapter exists yet, so the load's onAdClosed callback binds one later.
                loadBannerAd()
            } else {
                binding?.adContainer?.bindAd(
                    this,
                    "player_bottom_banner",
                    bannerAdapter,
                    true
                )
                if (!MainApplication.requireInstance().isPremium) {
                    if (UiUtils.isVisible(binding?.adContainer)) {
                        UiUtils.setVisibleOrGone(binding?.adContainer, true)
                    }
                } else {
                    UiUtils.setVisibleOrInvisible(binding?.adContainer, false)
                }
            }
        }
    }

    /**
     * Returns true when a full-screen ad has been scheduled. On the first path, ads are ready, the
     * slot is enabled and a cached interstitial exists: the loading overlay shows, the ad shows
     * after 500 ms, and the overlay hides 300 ms after that. If the slot check passes but no
     * adapter is found, the method returns false without trying the second path. The second path
     * applies to builds other than the main package and to non-premium users. It opens
     * BetterAdsActivity with the same timing.
     */
    override fun shouldSkipAskPlay(): Boolean {
        if (MainApplication.requireInstance().hasAdReady && MediationAdLoader.isSlotEnabled("ob_detail_inter", MainApplication.shouldShowOpenAd())) {
            val fullscreenAdapter: IAdMediationAdapter? = MediationAdLoader.getFullScreenAdapter(this, MainApplication.requireInstance().interstitialSlots, "ob_splash_inter")
            if (fullscreenAdapter != null) {
                binding?.loadAdLayout?.setVisibility(View.VISIBLE)
                MainActivity.show_interstitial = true
                binding?.loadAdLayout?.postDelayed({
                    fullscreenAdapter.showAd(this, "ob_detail_inter")
                    AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                    binding?.loadAdLayout?.postDelayed({ binding?.loadAdLayout?.setVisibility(View.GONE) }, 300)
                    MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
                }, 500)
                BaseAdMediationAdapter.logAdShow("ob_detail_inter", fullscreenAdapter)
                // show_ad_counts is incremented right away. The interstitial show count goes up
                // only when the delayed show actually runs.
                AppPrefs.setIntPref("show_ad_counts", AppPrefs.getIntPref("show_ad_counts") + 1)
                return true
            }
        } else if (MainApplication.shouldShowOpenAd() && !MainApplication.requireInstance().isMainPackage && !MainApplication.requireInstance().isPremium) {
            binding?.loadAdLayout?.setVisibility(View.VISIBLE)
            binding?.loadAdLayout?.postDelayed({
                val intent = Intent(this, BetterAdsActivity::class.java)
                startActivity(intent)
                // Counts this as an interstitial show and records the full-screen ad time, just as
                // the first path does.
                AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                binding?.loadAdLayout?.postDelayed({ binding?.loadAdLayout?.setVisibility(View.GONE) }, 300)
                MainApplication.lastFullScreenAdTime = System.currentTimeMillis()
            }, 500)
            return true
        }
        return false
    }
}
