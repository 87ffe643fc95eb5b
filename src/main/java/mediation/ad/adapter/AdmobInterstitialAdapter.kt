/*
 * Loads an AdMob interstitial with its own timeout and keeps the last loaded ad for showAd. loadAd
 * stores the listener, posts InterstitialAd.load to the main thread, and then reports the request
 * and starts the timeout. The load callback either stores the ad and reports a fill or reports a
 * failure, and both paths cancel the timeout. The unit id is always the constructor key, with no
 * debug override.
 */
package mediation.ad.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import app.ads.DebugFlags
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.reklamup.ads.admob.AdmobCustomEventInterstitial
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import mediation.ad.adapter.MediationAdLoader as AdMediationManager

open class AdmobInterstitialAdapter(context: Context?, private val key: String,
                               placement: String?
) : BaseAdMediationAdapter(context, key, placement) {
    private var interstitialAd: InterstitialAd? = null

    init {
        // Overrides the base adapter's timeout for this ad type; the value is in milliseconds, so
        // 20 seconds.
        timeoutMillis = 20000L
    }

    /**
     * Called by the load callback on each fill; a failed load does not clear an ad that is already
     * held.
     */
    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    override fun loadAd(context: Context, timeoutMillis: Int, listener: AdLoadListener) {
        val isDebug = DebugFlags.enabled
        this.listener = listener

        val bundle = Bundle()
        bundle.putString("npa", "1")

        val builder: AdRequest.Builder = AdRequest.Builder()
        builder.addNetworkExtrasBundle(AdmobCustomEventInterstitial::class.java, bundle)
        val adRequest: AdRequest = builder.build()
        GlobalScope.launch(Dispatchers.Main) {
            InterstitialAd.load(context, key, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    onLoadFailed(loadAdError.code, loadAdError.message)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    setInterstitialAd(interstitialAd)
                    onLoadSucceeded()
                }
            })
        }

        notifyRequest()
        startTimeout()
    }

    private fun onLoadFailed(code: Int?, message: String) {
        // Uses the same format as the banner adapter, message then code, as in "No fill. 3".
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
     * An interstitial has no view, so null is passed. This needs a prior successful load, because
     * the !! throws otherwise.
     */
    override fun showAd(activity: Activity, scenes: String) {
        onViewAttached(null)
        interstitialAd!!.show(activity)
    }

    override fun getAdSource(): IAdMediationAdapter.AdSource {
        // Without a loaded ad there is no response to read, so the source falls back to admob.
        if (AdMediationManager.isMediationSourceEnabled()) {
            if (interstitialAd != null) {
                return getAdSourceFromResponse(interstitialAd!!.getResponseInfo())
            }
            return IAdMediationAdapter.AdSource.admob
        }
        return IAdMediationAdapter.AdSource.admob
    }

    override fun getAdId(): String {
        return "adm_media_interstitial"
    }
}
