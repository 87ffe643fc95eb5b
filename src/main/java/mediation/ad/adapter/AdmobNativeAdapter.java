/*
 * Loads one AdMob native ad and turns it into a view. loadAd starts the AdLoader request, then
 * calls notifyRequest and startTimeout. On a fill, the native-ad callback stores the ad, stamps
 * loadDuration and notifies fill. On a failure, the listener notifies with the message and code.
 * Both outcomes call cancelTimeout. getAdView needs the stored ad, and destroy releases it.
 */
package mediation.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.AdSlot;

/**
 * AdMob native ad: loaded through an AdLoader, shown by filling the texts of an AdSlot layout.
 */
public class AdmobNativeAdapter extends BaseAdMediationAdapter {
    private NativeAd nativeAd;

    public AdmobNativeAdapter(Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.admob;
    }

    @Override
    public String getAdId() {
        return "adm_media";
    }

    @Override
    public void loadAd(Context context, int viewCount, AdLoadListener listener) {
        this.listener = listener;
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    // Despite its name, this holds the fill time in ms. MediationAdLoader ages the
                    // cache entry from it: an ad stamped 90,500 ms earlier counts as 90 s old.
                    loadDuration = System.currentTimeMillis();
                    notifyFill();
                    cancelTimeout();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The message and numeric code are joined by one space.
                        notifyFailure(error.getMessage() + " " + error.getCode());
                        cancelTimeout();
                    }

                    @Override
                    public void onAdImpression() {
                        notifyImpression();
                    }

                    @Override
                    public void onAdOpened() {
                        // An opened ad is reported as a click.
                        notifyClicked();
                    }
                })
                .build();
        // viewCount is not used; this call asks the AdLoader for a single ad.
        adLoader.loadAd(new AdRequest.Builder().build());
        notifyRequest();
        startTimeout();
    }

    /** The slot's layout with the ad's title, body and call to action; null without both. */
    @Override
    public View getAdView(Context context, AdSlot adSlot) {
        if (nativeAd == null || adSlot == null) return null;
        // The view is inflated with no parent, so the caller attaches it. The slot's ids must name
        // TextViews for the casts below to hold.
        View view = LayoutInflater.from(context).inflate(adSlot.layoutId, null);
        ((TextView) view.findViewById(adSlot.titleViewId)).setText(nativeAd.getHeadline());
        ((TextView) view.findViewById(adSlot.bodyViewId)).setText(nativeAd.getBody());
        ((TextView) view.findViewById(adSlot.callToActionId)).setText(nativeAd.getCallToAction());
        // onViewAttached runs only after all three texts are set.
        onViewAttached(view);
        return view;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) nativeAd.destroy();
    }
}
