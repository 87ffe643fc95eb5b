/*
 * Loads and shows an AppLovin MAX app-open ad, with the adapter itself registered as the
 * MaxAdListener. On a main-thread coroutine, loadAd creates the MaxAppOpenAd on first use from an
 * Activity context, sets the listener and loads. The request notice and a 20-second timeout start
 * straight away, without waiting for the load. The load callbacks report a fill or a failure and
 * cancel the timeout, and the display callbacks set MediationAdLoader.forceReload while the ad is
 * on screen.
 */
package mediation.ad.adapter

import mediation.ad.adapter.MediationAdLoader as AdManager
import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.ads.DebugFlags
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApplovinOpenAdsAdapter(
    context: Context?,
    adUnitId: String,
    originalAdId: String?
) : BaseAdMediationAdapter(context, adUnitId, originalAdId), MaxAdListener {
    /**
     * Holds the last ad passed to onAdLoaded; this class only writes it.
     */
    private var loadedAd: MaxAd? = null
    private var appOpenAd: MaxAppOpenAd? = null

    init {
        timeoutMillis = 20000L
    }

    private fun showToast(msg: String) {
        Toast.makeText(AdManager.getAppContext(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun handleLoadError(code: Int?, message: String?) {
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

    fun getAppOpenAd(): MaxAppOpenAd? {
        return appOpenAd
    }

    fun setAppOpenAd(appOpenAd: MaxAppOpenAd?) {
        this.appOpenAd = appOpenAd
    }

    /**
     * Always lovin, unlike the AdMob adapters, which read the response info.
     */
    override fun getAdSource(): IAdMediationAdapter.AdSource = IAdMediationAdapter.AdSource.lovin

    override fun getAdId(): String = "lovin_open"

    override fun loadAd(
        context: Context,
        colorResId: Int,
        listener: AdLoadListener
    ) {
        val useTest = DebugFlags.enabled
        this.listener = listener

        GlobalScope.launch(Dispatchers.Main) {
            if (getAppOpenAd() == null) {
                // The context must be an Activity, or the load is reported as failed. The instance is made once
                // and reused by later loads.
                val activity = context as? Activity
                if (activity == null) {
                    // This uses the same failure path as an SDK error and cancels the timeout
                    // started below. The code is null, so the reported message is "context is not
                    // an Activity null".
                    handleLoadError(null, "context is not an Activity")
                    return@launch
                }
                setAppOpenAd(MaxAppOpenAd(adUnitId, activity))
            }
            // The listener is set again on every load, even on a reused instance.
            getAppOpenAd()?.setListener(this@ApplovinOpenAdsAdapter)
            getAppOpenAd()?.loadAd()
        }

        notifyRequest()
        startTimeout()
    }

    override fun showAd(activity: Activity, scenes: String) {
        onViewAttached(null)
        // No instance means no load has created one, so showing is skipped.
        if (getAppOpenAd() == null) {
            return
        }
        if (getAppOpenAd() != null) {
            getAppOpenAd()?.showAd()
        }
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        // Set while the ad is shown; onAdHidden and onAdDisplayFailed reset it to false.
        AdManager.forceReload = true
    }

    override fun onAdClicked(ad: MaxAd?) {}

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        AdManager.forceReload = false
    }

    override fun onAdHidden(ad: MaxAd?) {
        AdManager.forceReload = false
    }

    override fun onAdLoadFailed(adUnitIdentifier: String?, error: MaxError?) {
        // A null error throws here.
        error!!
        handleLoadError(error.code, error.message)
    }

    override fun onAdLoaded(ad: MaxAd?) {
        loadedAd = ad
        // handleLoaded stamps loadDuration again right after this, then reports the fill and
        // cancels the timeout.
        loadDuration = System.currentTimeMillis()
        handleLoaded()

    }
}
