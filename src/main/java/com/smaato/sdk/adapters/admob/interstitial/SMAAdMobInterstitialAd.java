/*
 * Loads a Smaato interstitial for the mediation framework and turns its events into mediation
 * callbacks. loadAd records the load callback, sets mediation identifiers through static
 * InterstitialBase setters, and starts a load with this object as the listener. On success the
 * framework gets a show routine that needs an Activity, and the ad callback it returns then
 * receives impression, click, open and close events. Load failures, ad errors and TTL expiry go to
 * the load callback, and onDestroy drops both callback references.
 */
package com.smaato.sdk.adapters.admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.smaato.sdk.adapters.admob.SMAAdError;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialBase;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

import oa.AdError;

import va.MediationAdCallback;
import va.MediationAdLoadCallback;
import va.MediationInterstitialAd;
import va.MediationInterstitialAdCallback;

public class SMAAdMobInterstitialAd implements EventListener {

    private static final String TAG = SMAAdMobInterstitialAd.class.getSimpleName();
    /**
     * Set in loadAd; it receives the load result, load failures, ad errors and expiry.
     */
    private MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback;
    /**
     * Returned by onSuccess; it stays null until a load succeeds, so earlier impression, click,
     * open or close events are not forwarded.
     */
    private MediationInterstitialAdCallback mediationInterstitialAdCallback;

    /**
     * Codes: invalid request 1, network 2, no ad 3, unloaded and internal 0. Any other value falls
     * to 3, so an unlisted error is reported like no ad.
     */
    private AdError create(InterstitialError error, String errorMessage) {
        switch (error) {
            case INVALID_REQUEST:
                return new AdError(1, errorMessage,
                                   SMAAdError.DOMAIN);
            case NETWORK_ERROR:
                return new AdError(2, errorMessage,
                                   SMAAdError.DOMAIN);
            case NO_AD_AVAILABLE:
                return new AdError(3, errorMessage,
                                   SMAAdError.DOMAIN);
            case AD_UNLOADED:
            case INTERNAL_ERROR:
                return new AdError(0, errorMessage,
                                   SMAAdError.DOMAIN);
            default:
                return new AdError(3, errorMessage,
                                   SMAAdError.DOMAIN);
        }
    }

    public void loadAd(String adspaceId, String biddingToken, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        this.mediationAdLoadCallback = callback;

        // Set mediation name and adapter version
        InterstitialBase.setMediationAdapterVersion("20.3.0");
        InterstitialBase.setMediationNetworkSDKVersion("20.3.0");
        InterstitialBase.setMediationNetworkName(SMAAdMobSmaatoInterstitialAdapter.class.getSimpleName());

        // The outcome arrives later through the EventListener methods of this object.
        Interstitial.loadAd(adspaceId, this);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The show lambda reads mediationInterstitialAdCallback when it runs, not when it is
        // created, so a show failure goes to the callback that onSuccess returned.
        Objects.onNotNull(this.mediationAdLoadCallback, callback ->
                this.mediationInterstitialAdCallback = callback.onSuccess(context -> {
                    // Showing needs an Activity. Any other Context, including null, is reported as
                    // an invalid-request show failure through the ad callback.
                    if (context instanceof Activity) {
                        interstitialAd.showAd((Activity) context);
                    } else {
                        String message = "Failed to show Smaato Interstitial ad due to not initialised interstitialAd and/or activity objects";
                        Log.e(TAG, message);
                        Objects.onNotNull(this.mediationInterstitialAdCallback, adCallback ->
                                adCallback.onAdFailedToShow(SMAAdError.createInvalidRequestError(message)));
                    }
                }));
    }

    @Override
    public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
        // The error name appears in the message and also picks the code; for example,
        // NETWORK_ERROR gives AdError(2, "...Error: NETWORK_ERROR", DOMAIN).
        String errorMessage = "Smaato interstitial ad failed to load. Error: " + interstitialRequestError.getInterstitialError().toString();
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> callback.onFailure(
                create(interstitialRequestError.getInterstitialError(), errorMessage)));
    }

    @Override
    public void onAdError(InterstitialAd interstitialAd,
                          InterstitialError interstitialError) {
        // An error tied to an ad object is also sent to the load callback, with the same "failed
        // to load" wording and code mapping.
        String errorMessage = "Smaato interstitial ad failed to load. Error: " + interstitialError.toString();
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> callback.onFailure(
                create(interstitialError, errorMessage)));
    }

    @Override
    public void onAdImpression(InterstitialAd interstitialAd) {
        Objects.onNotNull(this.mediationInterstitialAdCallback, MediationAdCallback::onAdImpression);
    }

    @Override
    public void onAdClicked(InterstitialAd interstitialAd) {
        Objects.onNotNull(this.mediationInterstitialAdCallback, MediationAdCallback::onAdClicked);
    }

    @Override
    public void onAdTTLExpired(InterstitialAd interstitialAd) {
        // Expiry becomes a load failure with code 1 instead of going through the interstitial
        // error mapping.
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> callback.onFailure(
                SMAAdError.createInvalidRequestError("Smaato interstitial ad expired.")));
    }

    @Override
    public void onAdOpened(InterstitialAd interstitialAd) {
        Objects.onNotNull(this.mediationInterstitialAdCallback, MediationAdCallback::onAdOpened);
    }

    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        Objects.onNotNull(this.mediationInterstitialAdCallback, MediationAdCallback::onAdClosed);
    }

    /**
     * Only the callback references are cleared, because this class holds no Smaato ad object to
     * destroy. Later SDK events then see null callbacks.
     */
    public void onDestroy() {
        this.mediationAdLoadCallback = null;
        this.mediationInterstitialAdCallback = null;
    }
}
