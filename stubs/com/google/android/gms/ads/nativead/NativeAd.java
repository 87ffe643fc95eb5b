// Stand-in for the Google Mobile Ads SDK: a loaded native ad's texts. AdLoader never fills, so no
// instance ever reaches the program.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();
}
