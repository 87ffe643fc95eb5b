/*
 * Wraps a single AdMob medium-rectangle AdView as a mediation adapter. loadAd creates the view
 * once and issues the first request. Later SDK callbacks are routed into the base class's notify
 * and schedule methods. Once the ad becomes visible, loadNextBanner starts a self-repeating
 * coroutine chain that reloads the same view every refreshInterval. It only reloads while the app
 * is foregrounded and the view's parent is fully on screen. destroy cancels the current job in
 * that chain and releases the view.
 */
package mediation.ad.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import adsupport.AdViewBinder
import adsupport.DebugConfig

class AdmobMRECAdapter(
    context: Context,
    adUnitId: String,
    placement: String
) : BaseMediaAdapter(context, adUnitId, placement) {

    val refreshInterval = MediaAdLoader.getAdConfig().bannerRefreshInterval
    var visible = false
        private set
    var adLoaded = false
    /**
     * Set only to true in this class, so at most one refresh chain is started by
     * onVisibilityChanged.
     */
    private var nextLoadScheduled = false
    private var adView: AdView? = null
    private var refreshJob: Job? = null

    override fun getAdType(): String {
        return "adm_media_mrec"
    }

    override fun getAdSource(): IAdMediationAdapter.AdSource {
        // Logging the response info only happens when logging is enabled and a view already
        // exists.
        if(MediaAdLoader.isLogEnabled()) adView?.let { BaseMediaAdapter.logResponseInfo(it.responseInfo) }
        return IAdMediationAdapter.AdSource.admob
    }

    override fun destroy() {
        super.destroy()
        // Cancelling refreshJob stops the pending delay, and with it the chain, because each step
        // starts the next only after its delay finishes.
        refreshJob?.cancel()
        adView?.destroy()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
        if (visible && !nextLoadScheduled) loadNextBanner()
    }

    override fun loadAd(activity: Context, option: Int, listener: MediationAdListener) {
        this.listener = listener
        // The view is built on the first call only; later calls reuse it and just send a new
        // request.
        createAdView(activity)
        adView!!.loadAd(AdRequest.Builder().build())
        onLoadRequested()
        startRefreshTimer()
    }

    private fun createAdView(context: Context) {
        if (adView == null) {
            adView = AdView(context).apply {
                setAdSize(AdSize.MEDIUM_RECTANGLE)
                adUnitId = this@AdmobMRECAdapter.adUnitId // Use the mediation unit ID
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        val code = adError.code
                        val message = adError.message
                        handleLoadError(code, message)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        notifyImpression()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // Only the first successful load is reported through onBannerLoaded; fills
                        // from later refreshes of the same view are not re-notified.
                        if (!adLoaded) {
                            onBannerLoaded()
                            adLoaded = true
                        }
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        notifyOpened()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                    }
                }
            }
        }
    }

    private fun handleLoadError(code: Int, message: String) {
        val msg = "$message $code"
        logMessage(msg)
        if (DebugConfig.isDebug) {
            // Posted through the loader's handler; the toast appears only in debug builds.
            MediaAdLoader.getHandler().post { showToast(msg) }
        }
        scheduleNextLoad()
    }

    private fun onBannerLoaded() {
        lastLoadTime = System.currentTimeMillis()
        notifyLoaded()
        scheduleNextLoad()
    }

    override fun getView(activity: Context, action: AdViewBinder): View {
        // adView is non-null only after loadAd, so getView must be called after loadAd.
        prepareView(adView)
        return adView!!
    }

    /**
     * Returns true only when the visible rectangle, clipped to the screen size, covers the whole
     * view, and the view belongs to the current activity.
     */
    fun isViewVisible(view: View?): Boolean {
        if (view == null || view.width == 0 || view.height == 0) {
            return false
        }
        val ctx = view.context
        if (ctx != null && ctx is Activity) {
            if (MediaAdLoader.currentActivity != ctx) return false
            val visibleRect = Rect()
            val visible = view.getGlobalVisibleRect(visibleRect)
            if (visible) {
                visibleRect.intersect(
                    0, 0,
                    view.resources.displayMetrics.widthPixels,
                    view.resources.displayMetrics.heightPixels
                )
                val visibleWidth = visibleRect.width()
                val visibleHeight = visibleRect.height()
                // Example: a 300x250 view (75000 px) clipped to 300x200 gives 60000, which is less
                // than 75000, so it is not visible.
                val visibleArea = visibleWidth * (1 * visibleHeight)
                val viewArea = view.width * view.height
                return visibleArea >= viewArea
            }
        }
        return false
    }

    fun loadNextBanner() {
        nextLoadScheduled = true
        // Each run replaces refreshJob with the newest coroutine, so destroy cancels whichever
        // step is pending.
        refreshJob = GlobalScope.launch(Dispatchers.Main) {
            delay(refreshInterval)
            if (MediaAdLoader.isForeground) {
                val adView = adView
                // Visibility is measured on the AdView's parent, not on the AdView itself.
                if (adView?.parent != null && visible && isViewVisible(adView?.parent as View)) {
                    // A request is skipped while the previous one is still in flight, which avoids
                    // overlapping loads on the same view.
                    if (adView != null && !adView.isLoading) {
                        val request = AdRequest.Builder().build()
                        adView.loadAd(request)
                    }
                }
            }
            // Reschedules unconditionally, so the chain keeps running even when a reload was
            // skipped.
            loadNextBanner()
        }
    }

    companion object {
        private fun showToast(message: String) {
            android.widget.Toast.makeText(MediaAdLoader.getContext(), message, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
