/*
 * Wraps a Google Mobile Ads AdView of medium-rectangle size as a mediation adapter. loadAd sets
 * the listener, builds the view once, sends a request and starts the base timeout. The view's
 * AdListener then turns SDK callbacks into notifyFill, notifyFailure, notifyImpression and
 * notifyClicked. Both the fill path and the failure path cancel the timeout. getAdView hands out
 * that same view afterwards, so loadAd must run first.
 */
package mediation.ad.adapter

import mediation.ad.adapter.MediationAdLoader as AdManager
import android.content.Context
import android.os.Bundle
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

class AdmobBannerAdsAdapter(context: Context?, adUnitId: String?, originalAdId: String?) : BaseAdMediationAdapter(context, adUnitId, originalAdId) {
    /**
     * Created by the first loadAd and reused by later ones; null until then.
     */
    private var adView: AdView? = null

    override fun getAdSource(): IAdMediationAdapter.AdSource {
        // Only when mediation sources are enabled does the loaded view's response info pick the
        // source; no view yet, or a null lookup, gives admob.
        if (AdManager.isMediationSourceEnabled()) {
            adView?.let {
                return BaseAdMediationAdapter.getAdSourceFromResponse(it.responseInfo) ?: IAdMediationAdapter.AdSource.admob
            }
            return IAdMediationAdapter.AdSource.admob
        }
        return IAdMediationAdapter.AdSource.admob
    }

    override fun getAdId(): String = "adm_media_mrec"

    override fun destroy() {
        super.destroy()
        adView?.destroy()
    }

    /**
     * Throws if called before loadAd, because adView is still null then.
     */
    override fun getAdView(context: Context?, placement: AdSlot?): View? {
        onViewAttached(adView)
        return adView!!
    }

    private fun createAdView(context: Context) {
        // The null check keeps one view and one listener per adapter, so repeated loads reuse the
        // same AdView.
        if (adView == null) {
            adView = AdView(context).apply {
                setAdSize(AdSize.MEDIUM_RECTANGLE)
                adUnitId = this@AdmobBannerAdsAdapter.adUnitId

                adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        handleLoadError(loadAdError.code, loadAdError.message)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        notifyImpression()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        handleLoaded()
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        // Opening the ad is counted as a click.
                        notifyClicked()
                    }
                }

            }
        }
    }

    override fun loadAd(context: Context, colorResId: Int, listener: AdLoadListener) {
        this.listener = listener
        createAdView(context)
        val adRequest = AdRequest.Builder()
        val bundle = Bundle()
        bundle.putString("npa", "1")
        // The extras bundle is keyed to AdmobCustomEventBanner, so it goes to that custom event
        // class.
        adRequest.addNetworkExtrasBundle(AdmobCustomEventBanner::class.java, bundle)
        adView!!.loadAd(adRequest.build())
        // The request is reported before the timeout starts; a later fill or failure callback
        // cancels the timeout.
        notifyRequest()
        startTimeout()
    }

    private fun showToast(msg: String) {
        Toast.makeText(AdManager.getAppContext(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun handleLoadError(code: Int?, message: String?) {
        // The message comes first and the code last, e.g. "No fill 3".
        val errorMessage = "$message $code"
        notifyFailure(errorMessage)
        if (DebugFlags.enabled) {
            AdManager.getMainHandler().post {
                showToast(errorMessage)
            }
        }
        cancelTimeout()
    }

    private fun handleLoaded() {
        // Stores the wall-clock time of the fill, not an elapsed time.
        loadDuration = System.currentTimeMillis()
        notifyFill()
        cancelTimeout()
    }
}
