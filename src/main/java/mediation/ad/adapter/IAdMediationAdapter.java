/*
 * Contract that each ad network adapter fulfils: loading with a listener, reporting placement,
 * source, id and load timing, and either supplying a view for an AdSlot or showing itself in an
 * Activity; show simply delegates to showAd.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ads.AdSlot;

public interface IAdMediationAdapter {
    enum AdSource {
        admobh, admob, fb, lovin, drainage
    }

    String getPlacementId();

    boolean isShown();

    void loadAd(Context context, int viewCount, AdLoadListener listener);

    long getLoadDuration();

    void destroy();

    View getAdView(Context context, AdSlot adSlot);

    AdSource getAdSource();

    void showAd(Activity activity, String placementId);

    /** Another name callers use for showAd. */
    default void show(Activity activity, String placementId) {
        showAd(activity, placementId);
    }

    String getAdId();

    String getTitle();

    void setMuted(boolean muted);
}
