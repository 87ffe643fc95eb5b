/*
 * Loads and shows a Google Mobile Ads app-open ad through the mediation base adapter. loadAd
 * starts AppOpenAd.load on a main-thread coroutine, then reports the request and starts a
 * 20-second timeout without waiting for the load. The load callback either stores the ad and
 * reports a fill or reports a failure, and both outcomes cancel the timeout. showAd later shows
 * the stored ad and sets MediationAdLoader.forceReload as the ad is shown, dismissed or fails to
 * show.
 */
package mediation.ad.adapter

import mediation.ad.adapter.MediationAdLoader as AdManager
import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.ads.DebugFlags
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdmobOpenAdsAdapter(context: Context?, adUnitId: String, originalAdId: String?): BaseAdMediationAdapter(context, adUnitId, originalAdId) {
    /**
     * Starts as the constructor's unit id. A load in debug mode overwrites it, and the new value
     * stays for later loads.
     */
    private var adUnitId3: String = adUnitId
    private var appOpenAd: AppOpenAd? = null

    init {
        // 20000 ms, i.e. 20 seconds, is used by startTimeout for this adapter.
        timeoutMillis = 20000L
    }

    override fun getAdSource(): IAdMediationAdapter.AdSource {
        return if (AdManager.isMediationSourceEnabled()) {
            // The loaded ad's response info picks the source; no ad yet, or a null lookup, falls
            // back to admob.
            appOpenAd?.let {
                BaseAdMediationAdapter.getAdSourceFromResponse(it.responseInfo)
            } ?: IAdMediationAdapter.AdSource.admob
        } else {
            IAdMediationAdapter.AdSource.admob
        }
    }

    override fun getAdId(): String = "adm_open"

    fun setAppOpenAd(appOpenAd: AppOpenAd?) {
        this.appOpenAd = appOpenAd
    }

    override fun loadAd(context: Context, colorResId: Int, listener: AdLoadListener) {
        if (DebugFlags.enabled) {
            // Google's sample app-open ad unit for debug builds
            adUnitId3 = "ca-app-pub-3940256099942544/3419835294"
        }
        this.listener = listener

        val adRequest = AdRequest.Builder().build()

        // The SDK load is launched on the main dispatcher, while the request notice and timeout
        // below run at once on the calling thread.
        GlobalScope.launch(Dispatchers.Main) {
            AppOpenAd.load(
                context,
                adUnitId3,
                adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        handleLoadError(loadAdError.code, loadAdError.message)
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        super.onAdLoaded(ad)
                        // The ad is stored before handleLoaded reports the fill, so showAd and
                        // getAdSource find it.
                        setAppOpenAd(ad)
                        handleLoaded()
                    }
                }
            )
        }
        notifyRequest()
        startTimeout()
    }

    override fun showAd(activity: Activity, scenes: String) {
        // This is reported even when no ad is loaded; in that case nothing is shown.
        onViewAttached(null)
        appOpenAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    AdManager.forceReload = false
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AdManager.forceReload = false
                }

                override fun onAdShowedFullScreenContent() {
                    // Stays true only while the ad is on screen; a dismissal or a show failure
                    // sets it back to false.
                    AdManager.forceReload = true
                }
            }
            show(activity)
        }
    }

    private fun showToast(msg: String) {
        Toast.makeText(AdManager.getAppContext(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun handleLoadError(code: Int?, message: String?) {
        // Combines the SDK message and the numeric code into one string, with the code last.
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
        loadDuration = System.currentTimeMillis()
        notifyFill()
        cancelTimeout()
    }
}
