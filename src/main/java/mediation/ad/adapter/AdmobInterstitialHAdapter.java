/*
 * Interstitial adapter built on AdmobInterstitialAdapter that sets the inherited timeoutMillis to
 * 20 seconds after the parent constructor has run and reports the fixed ad id
 * adm_media_interstitial_h.
 */
package mediation.ad.adapter;

import android.content.Context;

public class AdmobInterstitialHAdapter extends AdmobInterstitialAdapter {
    public AdmobInterstitialHAdapter(
            Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
        timeoutMillis = 20 * 1000L;
    }

    @Override
    public String getAdId() {
        return "adm_media_interstitial_h";
    }
}
