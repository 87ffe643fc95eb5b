/*
 * Subclass of AdmobNativeAdapter whose only change is getAdId, which returns "adm_media_m" in
 * place of the inherited id.
 */
package mediation.ad.adapter;

import android.content.Context;

public class AdmMediaMAdapter extends AdmobNativeAdapter {
    public AdmMediaMAdapter(Context context, String adUnitId , String placementId) {
        super(context, adUnitId,placementId);
    }

    @Override
    public String getAdId() {
        return "adm_media_m";
    }

}
