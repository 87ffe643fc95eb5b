/*
 * Loads an AdMob adaptive banner into one AdView, built on the first load and reused afterwards,
 * and relays its events to the base mediation adapter. loadAd stores the listener, builds the
 * view, posts the request to the main thread and starts the timeout. The AdView's listener later
 * reports a fill or a failure, and either outcome cancels that timeout. getAdView hands out the
 * same view, so it can only be called after loadAd has created it.
 */
package mediation.ad.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import app.ads.AdSlot
import app.ads.DebugFlags
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.reklamup.ads.admob.AdmobCustomEventBanner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import mediation.ad.adapter.MediationAdLoader as AdMediationManager

class AdmobBannerAdapter(context: Context?, adUnitId: String?,
                         placement: String?
) : BaseAdMediationAdapter(context, adUnitId, placement) {
    private var adView: AdView? = null

    /**
     * Sizes the banner to the full screen width in dp. For example, 1080 px at density 2.75 gives
     * 392.7, which toInt truncates to 392; that width is then used for an anchored adaptive size
     * in the current orientation.
     */
    private fun computeAdSize(context: Activity): AdSize {
        val display = context.getWindowManager().getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * Reports the view to the base adapter and returns it; it throws if loadAd has not yet created
     * the view.
     */
    override fun getAdView(context: Context?, slot: AdSlot?): View {
        onViewAttached(adView)
        return adView!!
    }

    override fun loadAd(context: Context, timeoutMillis: Int, listener: AdLoadListener) {
        if (DebugFlags.enabled) {
            // The unit id is read only when the AdView is first built, so this override must run
            // before ensureAdView and does not affect a view that already exists.
            adUnitId = "ca-app-pub-3940256099942544/6300978111"
        }
        this.listener = listener

        ensureAdView(context)
        // Dispatchers.Main queues this block, so notifyRequest and startTimeout below run before
        // AdView.loadAd is actually called.
        GlobalScope.launch(Dispatchers.Main) {
            val builder: AdRequest.Builder = AdRequest.Builder()
            builder.addNetworkExtrasBundle(AdmobCustomEventBanner::class.java, Bundle().apply {
                putString("npa", "1")
            })
            val adRequest: AdRequest = builder.build()

            adView!!.loadAd(adRequest)
        }

        notifyRequest()
        startTimeout()
    }

    /**
     * The body runs only once per adapter, and later loads reuse the same view, size and listener.
     * The context must be an Activity, or the cast throws.
     */
    private fun ensureAdView(context: Context) {
        if (adView == null) {
            adView = AdView(context)
            val adSize: AdSize = computeAdSize(context as Activity)
            adView!!.setAdSize(adSize)
            adView!!.setAdUnitId(adUnitId)
            // Maps AdMob callbacks onto the base adapter: a load or a failure ends the timeout
            // through onLoadSucceeded or onLoadFailed, impressions are forwarded, and onAdOpened
            // is counted as a click.
            adView!!.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    onLoadFailed(loadAdError.code, loadAdError.message)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    notifyImpression()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    onLoadSucceeded()
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    notifyClicked()
                }
            })
        }
    }

    private fun onLoadFailed(code: Int?, message: String) {
        // The message comes first, then the code, as in "No fill. 3"; when DebugFlags.enabled is
        // set, the same text is also shown as a toast through the main handler.
        val error = "$message $code"
        notifyFailure(error)
        if (DebugFlags.enabled) {
            AdMediationManager.getMainHandler().post {
                Toast.makeText(AdMediationManager.getAppContext(), error, Toast.LENGTH_SHORT).show()
            }
        }
        cancelTimeout()
    }

    private fun onLoadSucceeded() {
        loadDuration = System.currentTimeMillis()
        notifyFill()
        cancelTimeout()
    }

    /**
     * The source is resolved only when the manager asks for it and a view exists; otherwise, or
     * for an unknown network, it is admob.
     */
    override fun getAdSource(): IAdMediationAdapter.AdSource {
        if (AdMediationManager.isMediationSourceEnabled()) {
            if (adView != null) {
                return getAdSourceFromResponse(adView!!.getResponseInfo()) ?: IAdMediationAdapter.AdSource.admob
            }
        }
        return IAdMediationAdapter.AdSource.admob
    }

    override fun getAdId(): String {
        return "adm_media_banner"
    }

    override fun destroy() {
        super.destroy()
        if (adView != null) adView!!.destroy()
    }
}
