/*
 * Loads one Smaato banner for the mediation framework and relays its events back. loadAd stores
 * the load callback and starts a BannerView with this object as its listener. On success the load
 * callback returns the banner ad callback, which later receives impression and click events. Load
 * failures and TTL expiry go to the load callback, and onDestroy detaches the listener, destroys
 * the view and clears all three references.
 */
package com.smaato.sdk.adapters.admob.banner;

import android.content.Context;
import android.util.Log;

import com.smaato.sdk.adapters.admob.SMAAdError;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.util.Objects;

import oa.AdError;

import va.MediationAdCallback;
import va.MediationAdLoadCallback;
import va.MediationBannerAd;
import va.MediationBannerAdCallback;

public class SMAAdMobBannerViewAd implements BannerView.EventListener {

    private static final String TAG = SMAAdMobBannerViewAd.class.getSimpleName();

    /**
     * Set in loadAd; it receives the load result, load failures and expiry.
     */
    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
    /**
     * Returned by onSuccess, so it stays null until a banner loads, and impression or click events
     * arriving before then reach no one.
     */
    private MediationBannerAdCallback bannerAdCallback;

    BannerView bannerView;

    /**
     * Banner errors map to codes: invalid request 1, network 2, no ad 3, and anything else 0. For
     * example, NETWORK_ERROR with message m gives AdError(2, m, DOMAIN).
     */
    public static AdError createAdError(BannerError error, String message) {
        switch (error) {
            case INVALID_REQUEST:
                return new AdError(1, message,
                                   SMAAdError.DOMAIN);
            case NETWORK_ERROR:
                return new AdError(2, message,
                                   SMAAdError.DOMAIN);
            case NO_AD_AVAILABLE:
                return new AdError(3, message,
                                   SMAAdError.DOMAIN);
            default:
                return new AdError(0, message,
                                   SMAAdError.DOMAIN);
        }
    }

    public void loadAd(String adspaceId, BannerAdSize adSize, Context applicationContext,
                       MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        this.mediationAdLoadCallback = callback;

        bannerView = new BannerView(applicationContext);
        // With auto reload disabled, the view loads only the single ad requested below.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        bannerView.setEventListener(this);

        // Set mediation name and adapter version
        bannerView.setMediationAdapterVersion("20.3.0");
        bannerView.setMediationNetworkSDKVersion("20.3.0");
        bannerView.setMediationNetworkName(SMAAdMobSmaatoBannerAdapter.class.getSimpleName());

        // The result comes back later through onAdLoaded or onAdFailedToLoad on this listener.
        bannerView.loadAd(adspaceId, adSize);
    }

    @Override
    public void onAdLoaded(BannerView bannerView) {
        // The lambda hands the loaded view to the framework, and the callback it returns is kept
        // for the events that follow.
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> this.bannerAdCallback = callback.onSuccess(() -> bannerView));
    }

    @Override
    public void onAdFailedToLoad(BannerView bannerView, BannerError error) {
        String errorMsg = "Smaato banner ad failed to load. Error: " + error.toString();
        Log.e(TAG, errorMsg);
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> callback.onFailure(createAdError(error, errorMsg)));
    }

    @Override
    public void onAdImpression(BannerView bannerView) {
        Objects.onNotNull(this.bannerAdCallback, MediationAdCallback::onAdImpression);
    }

    @Override
    public void onAdClicked(BannerView bannerView) {
        // A single click is reported as three events, in this order: opened, clicked, left
        // application.
        Objects.onNotNull(this.bannerAdCallback, MediationAdCallback::onAdOpened);
        Objects.onNotNull(this.bannerAdCallback, MediationAdCallback::onAdClicked);
        Objects.onNotNull(this.bannerAdCallback, MediationBannerAdCallback::onAdLeftApplication);
    }

    @Override
    public void onAdTTLExpired(BannerView bannerView) {
        // Expiry is reported as a load failure with an invalid-request error (code 1), not through
        // the banner error mapping.
        Objects.onNotNull(this.mediationAdLoadCallback, callback -> callback.onFailure(
                SMAAdError.createInvalidRequestError("Smaato banner ad expired.")));
    }

    public void onDestroy() {
        // Clearing the listener before destroy keeps any event the view raises during teardown
        // from reaching this object.
        if (bannerView != null) {
            bannerView.setEventListener(null);
            bannerView.destroy();
        }
        this.mediationAdLoadCallback = null;
        this.bannerAdCallback = null;
        this.bannerView = null;
    }
}
