/*
 * Binds the shared permission-guide layout to a RecyclerView and switches between skeleton, list
 * and empty panels from the hosting MainActivity's loading and permission state. onViewCreated
 * fixes the setup order: bind the view, create the layout manager, create the adapter and register
 * its observer, then attach both to the RecyclerView. The adapter observer calls
 * updateViewVisibility on each full data change, so the visible panel follows the data. The
 * binding lives only from onViewCreated to onDestroyView. updateBannerAd fills the ad container
 * with either a mediated banner or the app's own banner.
 */
package better.musicplayer.fragments.base

import android.os.Bundle
import android.view.View

import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView

import app.binding.PermissionGuideBinding

import better.musicplayer.MainApplication
import better.musicplayer.activities.MainActivity
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.tools.AttrsUtils

import toast.ToastUtil

import weldavo.OwnAdManager

import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader

import musicplayer.mp3player.musicapp.R

import extensions.ViewUtils

abstract class AbsRecyclerViewFragment<A : RecyclerView.Adapter<*>?, LM : RecyclerView.LayoutManager?> :
    AbsMainActivityFragment(R.layout.fragment_mainindex_recycler) {
    /**
     * Set in onViewCreated and cleared in onDestroyView; every view access depends on being inside
     * that window.
     */
    private var binding: PermissionGuideBinding? = null
    private var layoutManager: LM? = null
    /**
     * Kept across updateBannerAd calls; once it holds an admob or admobh source, later calls skip
     * the whole banner routine.
     */
    private var mediationAdapter: IAdMediationAdapter? = null

    private var adapter: A? = null

    /**
     * Throws NullPointerException if called before onViewCreated or after onDestroyView.
     */
    fun getBinding() = binding!!

    /**
     * A new adapter is built each time the view is created, because onDestroyView detached the
     * previous one. Only onChanged is overridden, so range notifications such as
     * notifyItemInserted do not reach updateViewVisibility.
     */
    private fun registerAdapterObserver() {
        adapter = createAdapter()
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateViewVisibility()
                refresh(this@AbsRecyclerViewFragment)
            }
        })
    }

    private fun initLayoutManager() {
        layoutManager = createLayoutManager()
    }

    /**
     * Must run after initLayoutManager and registerAdapterObserver, or the RecyclerView receives
     * null for either.
     */
    private fun setupRecyclerView() {
        val rv = getBinding().recyclerView
        rv.layoutManager = layoutManager
        rv.adapter = adapter
        checkAdapter()
    }

    // Only reads the item count and the activity; nothing is done with them.
    private fun checkAdapter() {
        adapter?.itemCount
        activity
    }

    // Shows the skeleton while music is loading, otherwise the list.
    fun updateViewVisibility() {
        // The loading check comes first, so while music is loading the skeleton shows even when
        // permission is also missing; both branches set the same three panels.
        if (this.activity is MainActivity && (this.activity as MainActivity).isLoadingMusic()) {
            binding?.emptyLayout?.let { ViewUtils.hide(it) }
            binding?.skeletonGv2ItemLayout?.let { ViewUtils.show(it) }
            binding?.swipeRefreshLayout?.let { ViewUtils.hide(it) }
        } else if (this.activity is MainActivity && !(this.activity as MainActivity).hasPermissions()) {
            binding?.skeletonGv2ItemLayout?.let { ViewUtils.show(it) }
            binding?.swipeRefreshLayout?.let { ViewUtils.hide(it) }
            binding?.emptyLayout?.let { ViewUtils.hide(it) }
        } else {
            // Reached also when the host is not a MainActivity; this branch touches only the empty
            // text scale and the refresh layout.
            binding?.emptyText?.let { FontUtils.applyFontScale(16, it) }
            binding?.swipeRefreshLayout?.let { ViewUtils.show(it) }
        }
    }

    protected abstract fun createLayoutManager(): LM

    protected abstract fun createAdapter(): A

    /**
     * Null until the first onViewCreated, then the adapter from the latest createAdapter call.
     */
    protected val adapterOrNull: A?
        get() = if (adapter == null) {
            null
        } else {
            adapter
        }

    protected val bindingOrNull: PermissionGuideBinding?
        get() = if (binding == null) {
            null
        } else {
            binding
        }

    /**
     * Called only when the adapter is a BaseQuickAdapter; a pull gesture goes to onRefresh, which
     * ends the spinner.
     */
    open fun setupSwipeRefresh() {
        getBinding().swipeRefreshLayout.setColorSchemeColors(
            AttrsUtils.getTypeValueColor(requireContext(), R.attr.colorAccent)
        )
        getBinding().swipeRefreshLayout.setOnRefreshListener { onRefresh(this) }
    }

    open fun stopRefreshing() {
        getBinding().swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Runs only when the current mediation source is neither admob nor admobh, which includes the
     * null adapter on the first call. Outside the main package the own banner is shown first.
     * Premium or test mode then hides the container and returns. Otherwise a mediated adapter is
     * requested, and the own banner is the fallback.
     */
    fun updateBannerAd() {
        if (mediationAdapter?.adSource != IAdMediationAdapter.AdSource.admob && mediationAdapter?.adSource != IAdMediationAdapter.AdSource.admobh) {
            if (!MainApplication.getInstance().isMainPackage) {
                val ownAdView = layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
                binding?.adContainer?.visibility = View.VISIBLE
                binding?.adContainer?.removeAllViews()
                binding?.adContainer?.addView(ownAdView)
                OwnAdManager.showOwnBanner(ownAdView)
            }
            if (MainApplication.getInstance().isPremium || MainApplication.getInstance().isTestMode) {
                UiUtils.setVisibleOrGone(binding?.adContainer, false)
                return
            }

            if (activity == null) return

            if (MainApplication.getInstance().hasAdReady && MediationAdLoader.isSlotEnabled("player_bottom_banner", true)) {
                // Only assigned when ads are ready and the slot is enabled; if not, an adapter
                // from an earlier call stays in place.
                mediationAdapter = MediationAdLoader.getAdapter(
                    activity,
                    null,
                    "player_bottom_banner",
                    "player_banner_lovin"
                )
            }

            if (mediationAdapter == null) {//没有广告，显示自己的banner
                val ownAdView = layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
                binding?.adContainer?.visibility = View.VISIBLE
                binding?.adContainer?.removeAllViews()
                binding?.adContainer?.addView(ownAdView)
                OwnAdManager.showOwnBanner(ownAdView)
            } else {
                if (binding?.adContainer != null) {
                    binding?.adContainer?.loadAd(
                        activity,
                        "player_bottom_banner",
                        mediationAdapter,
                        true
                    )
                    // After loading into the container, showAd is called for the bottom-banner
                    // slot name and for the lovin slot name.
                    MainApplication.getInstance().showAd(requireActivity(), "player_bottom_banner")
                    MainApplication.getInstance().showAd(requireActivity(), "player_banner_lovin")
                }

                if (MainApplication.getInstance().isPremium) {
                    UiUtils.setVisibleOrInvisible(binding?.adContainer, false)
                } else {
                    if (UiUtils.isVisible(binding?.adContainer)) {
                        UiUtils.setVisibleOrGone(binding?.adContainer, true)
                    }
                }
            }
        }
    }

    /**
     * The adapter is detached while the binding is still reachable, so the RecyclerView releases
     * it before the binding reference is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.adapter = null
        this.binding = null
    }

    /**
     * Re-evaluates the panels on return, because loading or permission state may have changed
     * while the fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        updateViewVisibility()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        checkAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.binding = PermissionGuideBinding.bind(view)

        // A null item animator turns off the RecyclerView's item change animations.
        getBinding().recyclerView.itemAnimator = null

        // The listener fires once before the view's first draw and then removes itself.
        OneShotPreDrawListener.add(view, PreDrawRunnable(view))

        initLayoutManager()
        registerAdapterObserver()
        setupRecyclerView()

        getBinding().permissionHandImage.setOnClickListener {
            onFirstActionClick(this, it)
        }
        getBinding().permissionHand2Image.setOnClickListener {
            onSecondActionClick(this, it)
        }
        getBinding().permissionBtn1View.setOnClickListener {
            onThirdActionClick(this, it)
        }
        getBinding().permissionBtn2View.setOnClickListener {
            onFourthActionClick(this, it)
        }
        getBinding().emptyTipImage.setOnClickListener {
            showEmptyMessage(it)
        }
        // Swipe refresh is wired only for BaseQuickAdapter; any other adapter gets a disabled
        // SwipeRefreshLayout.
        if (adapter is BaseQuickAdapter<*, *>) {
            setupSwipeRefresh()
        } else {
            getBinding().swipeRefreshLayout.isEnabled = false
        }
    }

    override fun onSetupComplete() {
        super.onSetupComplete()
        checkAdapter()
    }

    /**
     * Holds the view passed to OneShotPreDrawListener; run has no effect.
     */
    internal class PreDrawRunnable(private val view: View?) : Runnable {
        override fun run() {
            // nothing to do before the first draw
        }
    }

    companion object {

        /**
         * Each of the four action handlers follows the same rule: when permission is permanently
         * denied it opens the settings screen, otherwise it requests permission. The else branch
         * casts without a type check, so it expects the host to be a MainActivity.
         */
        private fun onFirstActionClick(absRecyclerViewFragment: AbsRecyclerViewFragment<*, *>, view: View) {
            if (absRecyclerViewFragment.activity is MainActivity && (absRecyclerViewFragment.activity as MainActivity).isPermissionDeniedForever()) {
                (absRecyclerViewFragment.activity as MainActivity).openPermissionSettings()
            } else {
                (absRecyclerViewFragment.activity as MainActivity).requestPermission()
            }
        }

        private fun onSecondActionClick(absRecyclerViewFragment: AbsRecyclerViewFragment<*, *>, view: View) {
            if (absRecyclerViewFragment.activity is MainActivity && (absRecyclerViewFragment.activity as MainActivity).isPermissionDeniedForever()) {
                (absRecyclerViewFragment.activity as MainActivity).openPermissionSettings()
            } else {
                (absRecyclerViewFragment.activity as MainActivity).requestPermission()
            }
        }

        private fun onThirdActionClick(absRecyclerViewFragment: AbsRecyclerViewFragment<*, *>, view: View) {
            if (absRecyclerViewFragment.activity is MainActivity && (absRecyclerViewFragment.activity as MainActivity).isPermissionDeniedForever()) {
                (absRecyclerViewFragment.activity as MainActivity).openPermissionSettings()
            } else {
                (absRecyclerViewFragment.activity as MainActivity).requestPermission()
            }
        }

        private fun onFourthActionClick(absRecyclerViewFragment: AbsRecyclerViewFragment<*, *>, view: View) {
            if (absRecyclerViewFragment.activity is MainActivity && (absRecyclerViewFragment.activity as MainActivity).isPermissionDeniedForever()) {
                (absRecyclerViewFragment.activity as MainActivity).openPermissionSettings()
            } else {
                (absRecyclerViewFragment.activity as MainActivity).requestPermission()
            }
        }

        /**
         * Shows a toast from the empty_music_des string resource; the clicked view is not used.
         */
        private fun showEmptyMessage(view: View) {
            ToastUtil.show(R.string.empty_music_des)
        }

        /**
         * The refresh spinner is ended at once, without reloading anything.
         */
        private fun onRefresh(absRecyclerViewFragment: AbsRecyclerViewFragment<*, *>) {
            absRecyclerViewFragment.stopRefreshing()
        }

        /**
         * Called from the adapter observer on each onChanged.
         */
        fun refresh(view: AbsRecyclerViewFragment<*, *>) {
            view.checkAdapter()
        }
    }
}
