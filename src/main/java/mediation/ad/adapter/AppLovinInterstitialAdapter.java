/*
 * Wraps an AppLovin MAX interstitial as a mediation adapter. loadAd, given an Activity, creates
 * the MaxInterstitialAd once, requests an ad, reports the request and starts a timeout; the SDK's
 * onAdLoaded or onAdLoadFailed then reports fill or failure and cancels that timeout, and
 * onTimeout sends TIME_OUT otherwise. showAd plays the loaded ad under the given placement name
 * only when the SDK reports it ready.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.AdLogger;
import app.ads.DebugFlags;

public class AppLovinInterstitialAdapter extends BaseAdMediationAdapter
        implements MaxAdListener {
    private MaxAd loadedAd;
    private MaxInterstitialAd interstitialAd;

    public AppLovinInterstitialAdapter(Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
        // Sets the inherited timeout to 20000 ms (20 s) for this adapter's loads.
        timeoutMillis = 20000;
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.lovin;
    }

    @Override
    public String getAdId() {
        return "lovin_media_interstitial";
    }


    @Override
    public void loadAd(Context context, int customLayoutId, AdLoadListener listener) {
        this.listener = listener;
        if(listener==null){
            AdLogger.logDebug("listener is null!!");
            return;
        }
        // MaxInterstitialAd is built from an Activity; any other context fails through the
        // listener, and debug builds also throw.
        if (!(context instanceof Activity)) {
            listener.onAdError("No activity context found!");
            if(DebugFlags.enabled)throw new RuntimeException("applovin interstitial need activity context !");
            return;
        }
        // Built once and reused, so later loads refill the same ad object with the same listener.
        if(interstitialAd==null) {
            interstitialAd = new MaxInterstitialAd(adUnitId,(Activity) context);
            interstitialAd.setListener(this);
        }
        interstitialAd.loadAd();
        // Unlike the banner and MREC adapters, this one also reports the request through
        // notifyRequest.
        notifyRequest();
        startTimeout();

    }

    @Override
    public void showAd(Activity activity,String placement) {
        onViewAttached(null);
        // interstitialAd is set only by loadAd, so loadAd must run first; if the ad is not ready,
        // nothing is shown beyond the onViewAttached call.
        if(interstitialAd.isReady()){
            interstitialAd.showAd(placement);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        handleLoadError(error.getCode(),error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }
    private void handleLoadError(final Integer errorCode, final String message) {
        // For example, message "No fill" with code 204 gives "No fill 204"; a null code prints as
        // "null".
        final String msg = message + " " + errorCode;
        notifyFailure(msg);
        if (DebugFlags.enabled) {
            // Posting to the main handler shows the debug toast on the UI thread whatever thread
            // this callback came in on.
            MediationAdLoader.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MediationAdLoader.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        cancelTimeout();
    }

    private void onAdLoadSuccess() {
        this.loadDuration = System.currentTimeMillis();
        notifyFill();
        cancelTimeout();
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        this. loadedAd =ad;
        this.loadDuration = System.currentTimeMillis();
        onAdLoadSuccess();
    }

    @Override
    protected void onTimeout() {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        AdLoadListener listener= this.listener;
        if (listener != null)
            listener.onAdError("TIME_OUT");
    }
}
