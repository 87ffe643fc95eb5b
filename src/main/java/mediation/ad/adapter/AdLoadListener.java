package mediation.ad.adapter;

import androidx.annotation.Nullable;

/**
 * Events of one ad load, as adapters and MediationAdLoader report them. onAdClosed means the ad
 * is filled and ready; the loader reports a ready placement with a null adapter, which the
 * listener then fetches from the loader.
 */
public interface AdLoadListener {
    void onAdLoaded(IAdMediationAdapter adapter);

    void onAdShown(IAdMediationAdapter adapter);

    void onAdClicked(IAdMediationAdapter adapter);

    void onAdClosed(@Nullable IAdMediationAdapter adapter);

    void onAdError(String error);
}
