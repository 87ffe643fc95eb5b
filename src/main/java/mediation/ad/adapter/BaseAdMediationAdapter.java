/*
 * Shared base for ad network adapters that holds the load listeners, a main-thread load timeout, a
 * shown counter and request timing, and turns lifecycle events into analytics events. Subclasses
 * call startTimeout when a load begins and cancelTimeout when it ends; if the delay runs out
 * first, the primary listener receives TIME_OUT. Each package-private notify method passes its
 * event to both listeners and then logs it. notifyRequest stamps requestTime so that a later
 * notifyFill can report the elapsed load time. The static helpers build event names of the form
 * ad_[am_]key_action[_source], and add am_ whenever MediationAdLoader.isAmPrefix() is true.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.ResponseInfo;

import app.ads.AdLogger;
import app.ads.AdSlot;
import analytics.Analytics;
import app.ads.DrainageStore;

public abstract class BaseAdMediationAdapter implements IAdMediationAdapter {
    /**
     * Both listener and fallbackListener, when non-null, receive every notify callback; only
     * listener receives the timeout error.
     */
    protected AdLoadListener listener;
    protected AdLoadListener fallbackListener;
    protected String adUnitId;
    /**
     * Stays -1 until a subclass records a load duration; getLoadDuration returns it unchanged.
     */
    protected long loadDuration = -1;
    protected long requestTime;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread, whatever
     * thread startTimeout is called from.
     */
    protected Handler handler;
    protected int viewCount = 0;
    /**
     * Delay in milliseconds before onTimeout fires; subclasses may overwrite it in their
     * constructors, before startTimeout reads it.
     */
    protected long timeoutMillis = 15 * 1000L;
    /**
     * A single instance is kept so that cancelTimeout removes exactly the callbacks that
     * startTimeout posted.
     */
    private Runnable timeoutRunnable =
            new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
    protected String placementId;

    public BaseAdMediationAdapter(
            Context context, String adUnitId, String placementId) {
        handler = new Handler(Looper.getMainLooper());
        this.adUnitId = adUnitId;
        this.placementId = placementId;
    }

    /**
     * fallbackListener is not told about timeouts, and this method neither logs the failure nor
     * cancels the load.
     */
    protected void onTimeout() {
        if (listener != null) {
            listener.onAdError("TIME_OUT");
        }
    }

    protected void startTimeout() {
        // Calling this twice without cancelTimeout queues two runs; removeCallbacks in
        // cancelTimeout removes every pending copy of this runnable.
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Returns admob or fb only when the mediation adapter class name exactly equals one of those
     * two adapter classes; a null response or any other adapter yields null.
     */
    public static AdSource getAdSourceFromResponse(ResponseInfo responseInfo) {
        if (responseInfo != null) {
            AdLogger.logDebug("adapterResponses = " + responseInfo.getAdapterResponses());
            String name = responseInfo.getMediationAdapterClassName();
            if (AdMobAdapter.class.getName().equals(name)) {
                return AdSource.admob;
            } else if (FacebookMediationAdapter.class.getName().equals(name)) {
                return AdSource.fb;
            }
        }
        return null;
    }

    /**
     * Case-insensitive substring match: names such as FacebookBidder or META_adapter give fb. Any
     * other name gives lovin, and so does a null name, because its NullPointerException is caught.
     */
    protected static AdSource getAdSourceByName(String adapterName) {
        try {
            if (adapterName.toLowerCase().contains("meta")
                    || adapterName.toLowerCase().contains("facebook")
                    || adapterName.toLowerCase().contains("fb")) {
                return AdSource.fb;
            }
        } catch (Exception e) {
            // fall through to the default source
        }
        return AdSource.lovin;
    }

    public static void logAdClick(IAdMediationAdapter adapter) {
        if (adapter != null) {
            logEvent(adapter.getPlacementId(), "adclick", adapter.getAdSource());
            // The debug line embeds the boolean itself, e.g. home_false_fb_adclick for placement
            // home without the am prefix.
            AdLogger.logError(adapter.getPlacementId() + "_" + MediationAdLoader.isAmPrefix() + "_" + adapter.getAdSource() + "_adclick");
            MediationAdLoader.recordClick(adapter);
        }
    }

    public static void logAdImpression(IAdMediationAdapter adapter) {
        if (adapter != null) {
            logEvent(adapter.getPlacementId(), "adimp", adapter.getAdSource());
            AdLogger.logError(adapter.getPlacementId() + "_" + MediationAdLoader.isAmPrefix() + "_" + adapter.getAdSource() + "_adimp");
        }
    }

    public static void logAdFailure(IAdMediationAdapter adapter, String error) {
        if (adapter != null) {
            // With the am prefix on, the source is dropped, so logEventWithError takes its
            // source-less branch and the error text is not attached.
            logEventWithError(adapter.getPlacementId(), "adFail", MediationAdLoader.isAmPrefix() ? null : adapter.getAdSource(), error);
            AdLogger.logError(adapter.getPlacementId() + "_" + MediationAdLoader.isAmPrefix() + "_" + adapter.getAdSource() + "_adFail_" + error);
        }
    }

    public static void logAdRequest(IAdMediationAdapter adapter) {
        if (adapter != null) {
            logEvent(adapter.getPlacementId(), "adrequest", MediationAdLoader.isAmPrefix() ? null : adapter.getAdSource());
            AdLogger.logError(adapter.getPlacementId() + "_" + MediationAdLoader.isAmPrefix() + "_" + adapter.getAdSource() + "_adrequest");
        }
    }

    public static void logAdShow(String interstitialCacheKey, IAdMediationAdapter adapter) {
        if (adapter != null) {
            if (MediationAdLoader.isInterstitialKey(interstitialCacheKey)) {
                // Only interstitial keys stamp lastCloseTime, using elapsedRealtime at the moment
                // the show is logged.
                MediationAdLoader.lastCloseTime = SystemClock.elapsedRealtime();
            }
            // The show event is keyed by interstitialCacheKey, while the debug line and
            // DrainageStore use the adapter's placement id.
            logEvent(interstitialCacheKey, "adshow", adapter.getAdSource());
            AdLogger.logError(adapter.getPlacementId() + "_" + MediationAdLoader.isAmPrefix() + "_" + adapter.getAdSource() + "_adshow");
            DrainageStore.getInstance().setLongIfAbsent(adapter.getPlacementId(), System.currentTimeMillis());
        }
    }

    public static void logEvent(String key, String action, AdSource source) {
        // A null or empty key or action logs nothing. Example: key home, action adclick, source fb
        // and no am prefix give ad_home_adclick_fb and then ad_home_adclick_total; a null source
        // gives only ad_home_adclick plus the total event.
        if (key == null || key.length() <= 0) {
            return;
        }
        if (action == null || action.length() <= 0) {
            return;
        }
        String amkey = MediationAdLoader.isAmPrefix() ? "am_" : "";
        if (source != null) {
            Analytics.getInstance().logEvent("ad_" + amkey + key + "_" + action + "_" + source.name());
        } else {
            Analytics.getInstance().logEvent("ad_" + amkey + key + "_" + action);
        }
        Analytics.getInstance().logEvent("ad_" + amkey + key + "_" + action + "_total");
    }

    public static void logEventWithError(String key, String action, AdSource source, String error) {
        // The bundle is built before the key and action checks, so it is discarded when those
        // checks return early.
        Bundle bundle = null;
        if (!TextUtils.isEmpty(error)) {
            bundle = new Bundle();
            bundle.putString("error_admsg", error);
        }
        if (key == null || key.length() <= 0) {
            return;
        }
        if (action == null || action.length() <= 0) {
            return;
        }
        String amkey = MediationAdLoader.isAmPrefix() ? "am_" : "";
        // Unlike logEvent, this sends no _total event, and the error bundle travels only with the
        // source-qualified event.
        if (source != null) {
            Analytics.getInstance().logEventWithParams("ad_" + amkey + key + "_" + action + "_" + source.name(), bundle);
        } else {
            Analytics.getInstance().logEvent("ad_" + amkey + key + "_" + action);
        }
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isShown() {
        // True once onViewAttached has run at least once; nothing here ever decreases the counter.
        return viewCount > 0;
    }

    public void onViewAttached(View view) {
        this.viewCount++;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public long getLoadDuration() {
        return loadDuration;
    }

    @Override
    public void destroy() {

    }

    @Override
    public View getAdView(Context context, AdSlot adSlot) {
        return null;
    }

    @Override
    public void showAd(Activity activity, String placementId) {

    }

    void notifyClicked() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
        if (fallbackListener != null) {
            fallbackListener.onAdLoaded(this);
        }
        logAdClick(this);
    }

    void notifyImpression() {
        if (listener != null) {
            listener.onAdShown(this);
        }
        if (fallbackListener != null) {
            fallbackListener.onAdShown(this);
        }
        logAdImpression(this);
    }

    void notifyFill() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
        if (fallbackListener != null) {
            fallbackListener.onAdClosed(this);
        }
        // Reports the time since requestTime; if notifyRequest never ran, requestTime is 0 and the
        // value is the full current epoch time in milliseconds.
        logLoadTime(getPlacementId(), "adfill", getAdSource());
    }

    void notifyRequest() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
        if (fallbackListener != null) {
            fallbackListener.onAdClicked(this);
        }
        logAdRequest(this);
        // requestTime is set after the request is logged, and logLoadTime reads it when notifyFill
        // follows.
        this.requestTime = System.currentTimeMillis();
    }

    void notifyFailure(String error) {
        if (listener != null) {
            listener.onAdError(error);
        }
        if (fallbackListener != null) {
            fallbackListener.onAdError(error);
        }
        logAdFailure(this, error);
    }

    public void logLoadTime(String key, String action, AdSource source) {
        // The duration is computed before the guards, in wall-clock milliseconds. For example, a
        // request at 1000 and a fill at 3500 log 2500 under ad_loadtime, both on the qualified
        // event and on the _total event.
        long duration = System.currentTimeMillis() - requestTime;
        if (key == null || key.length() <= 0) {
            return;
        }
        if (action == null || action.length() <= 0) {
            return;
        }
        String amkey = MediationAdLoader.isAmPrefix() ? "am_" : "";
        if (source != null) {
            Analytics.getInstance().logEventWithValue("ad_" + amkey + key + "_" + action + "_" + source.name(), "ad_loadtime", duration);
        } else {
            Analytics.getInstance().logEventWithValue("ad_" + amkey + key + "_" + action, "ad_loadtime", duration);
        }
        Analytics.getInstance().logEventWithValue("ad_" + amkey + key + "_" + action + "_total", "ad_loadtime", duration);
    }
}
