/*
 * Loads AppLovin MAX native ads and renders them into layouts described by an AdSlot. loadAd,
 * given an Activity, creates the MaxNativeAdLoader once, installs a fresh listener, requests an
 * ad, reports the request and starts a timeout. On success the loader's view and ad are stored
 * through onNativeAdReady, and any earlier ad is destroyed first, so at most one loaded ad is
 * held. getAdView can later render the stored ad into a new view built from a caller's AdSlot,
 * falling back to the old view if that fails. The nativeAdView field is shared by the load
 * callback, createNativeAdView and getAdView, and each of them may replace it.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import app.ads.AdSlot;
import app.ads.DebugFlags;

public class AppLovinNativeAdapter extends BaseAdMediationAdapter
        implements MaxAdRevenueListener {
    /**
     * Created by the first loadAd with an Activity; destroy releases it and sets it back to null.
     */
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The ad from the latest successful load; it is destroyed through the loader when replaced or
     * when the adapter is destroyed.
     */
    private MaxAd loadedAd;
    /**
     * The view currently handed out; it is replaced by each load, by createNativeAdView and by
     * each render in getAdView.
     */
    MaxNativeAdView nativeAdView;

    public AppLovinNativeAdapter(Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
    }

    @Override
    public AdSource getAdSource() {
        // After a fill, the source is looked up from the network that actually served the ad;
        // before any fill it is lovin.
        if (loadedAd!=null)
            return getAdSourceByName(loadedAd.getNetworkName());
        return AdSource.lovin;
    }

    @Override
    public String getAdId() {
        return "lovin_media";
    }

    @Override
    public void destroy() {
        if (nativeAdLoader != null) {
            // The ad is destroyed through its loader before the loader itself, and both references
            // are cleared, so a second destroy does nothing here.
            if (loadedAd != null) {
                nativeAdLoader.destroy(loadedAd);
            }
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        loadedAd = null;
        super.destroy();
    }

    @Override
    public View getAdView(Context context, AdSlot adSlot) {
        if (context instanceof Activity) {
            // createNativeAdView overwrites nativeAdView as a side effect, so the old view is kept
            // to restore if rendering fails or throws.
            MaxNativeAdView previousView = nativeAdView;
            boolean rendered = false;
            try {
                if (loadedAd != null && nativeAdLoader != null) {
                    rendered = nativeAdLoader.render(createNativeAdView((Activity) context, adSlot), loadedAd);
                }
                if (rendered) {
                    // After a render, the call-to-action is shown and the loading view hidden; a
                    // missing id throws and is caught, which also leaves rendered true or false as
                    // it was.
                    nativeAdView.findViewById(adSlot.callToActionId).setVisibility(View.VISIBLE);
                    nativeAdView.findViewById(adSlot.loadingViewId).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }
            // A failed render restores the previous view, so callers get the last good view, or
            // null if nothing ever loaded.
            if (!rendered) {
                nativeAdView = previousView;
            }
        }
        return nativeAdView;
    }

    @Override
    public void loadAd(Context context, int customLayoutId, AdLoadListener listener) {
        this.listener = listener;
        // The context must be an Activity; otherwise the listener gets an error, and debug builds
        // also throw.
        if (!(context instanceof Activity)) {
            listener.onAdError("No activity context found!");
            if(DebugFlags.enabled)throw new RuntimeException("applovin interstitial need activity context !");
            return;
        }
        // Debug builds first build a view from the placement's default slot; this also replaces
        // the nativeAdView field.
        if(DebugFlags.enabled) createNativeAdView((Activity) context,null);
        if(nativeAdLoader==null) nativeAdLoader = new MaxNativeAdLoader(adUnitId,(Activity) context);
        // A new listener is installed on every load and replaces the previous one on the shared
        // loader.
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // The earlier ad is released before the new one is stored, so only one loaded ad
                // is held at a time.
                if (loadedAd != null) {
                    nativeAdLoader.destroy(loadedAd);
                }
                onNativeAdReady(nativeAdView, ad);
                try {
                    // Uses the placement's default slot to switch the call-to-action on and the
                    // loading view off; any failure here is ignored after the fill has already
                    // been reported.
                    AdSlot adSlot = MediationAdLoader.getAdSlot(getPlacementId());
                    nativeAdView.findViewById(adSlot.callToActionId).setVisibility(View.VISIBLE);
                    nativeAdView.findViewById(adSlot.loadingViewId).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // A null error is reported as code null and message "null", giving "null null".
                handleLoadError((error!=null)?error.getCode():null, (error!=null)?error.getMessage():"null");
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
        notifyRequest();
        startTimeout();

    }


    private MaxNativeAdView createNativeAdView(Activity activity, AdSlot adSlot) {
        AdSlot defaultSlot= MediationAdLoader.getAdSlot(getPlacementId());
        // A null slot falls back to the placement's default slot, as in the debug call from
        // loadAd.
        if (adSlot == null)
            adSlot = defaultSlot;
        // Maps each slot id onto the binder fields, so the slot's layout must contain those views.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adSlot.layoutId).setTitleTextViewId(adSlot.titleViewId).setBodyTextViewId(adSlot.bodyViewId).setIconImageViewId(adSlot.iconViewId).setMediaContentViewGroupId(adSlot.mediaViewId).setOptionsContentViewGroupId(adSlot.optionsViewId).setCallToActionButtonId(adSlot.callToActionId).build();
        // The view is built with no ad; getAdView fills it through the loader's render. It is also
        // stored in the field.
        nativeAdView = new MaxNativeAdView(null,binder,  activity);
        return nativeAdView;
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

    private void onNativeAdReady(MaxNativeAdView nativeAdView,  MaxAd ad) {
        // Stores the SDK's view and ad together, records the fill time, reports the fill and stops
        // the timeout.
        this.loadedAd = ad;
        this.nativeAdView = nativeAdView;
        this.loadDuration = System.currentTimeMillis();
        notifyFill();
        cancelTimeout();
    }
    @Override
    public void onAdRevenuePaid(MaxAd ad) {

    }
}
