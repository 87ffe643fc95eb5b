/*
 * Wraps an AppLovin MAX MREC view as a mediation adapter and follows the same flow as the banner
 * adapter with a fixed size. loadAd needs an Activity context: it creates the MREC MaxAdView once,
 * sizes it to 300 by 250 dp, starts the load and a timeout, then pauses auto-refresh through
 * setMuted. SDK callbacks report fill from onAdLoaded and failure from onAdLoadFailed, each
 * cancelling the timeout, while onTimeout sends TIME_OUT. getAdView and setMuted both rely on the
 * view that loadAd builds, so loadAd must come first.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.ads.AdLogger;
import app.ads.AdSlot;
import app.ads.DebugFlags;
import app.ads.DeviceUtils;

public class AppLovinMrecAdapter extends BaseAdMediationAdapter
        implements MaxAdViewAdListener {
    /**
     * Last ad delivered by onAdLoaded; it is only stored here.
     */
    private MaxAd loadedAd;
    /**
     * Built by the first loadAd that gets an Activity and reused afterwards; null until then.
     */
    private MaxAdView adView;

    public AppLovinMrecAdapter(Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
        // Sets the inherited timeout to 20000 ms (20 s) for this adapter's loads.
        timeoutMillis = 20000;
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.lovin;
    }

    @Override
    public String getAdId() {
        return "lovin_media_mrec";
    }

    @Override
    public void destroy() {
        super.destroy();
        // The view exists only after a loadAd with an Activity, so the null check covers a destroy
        // before any load.
        if (adView != null) adView.destroy();
    }

    @Override
    public View getAdView(Context context, AdSlot adSlot) {
        return adView;
    }

    // true resumes auto-refresh, false pauses it
    @Override
    public void setMuted(boolean mute) {
        // While the loader-wide flag is set, auto-refresh stays under SDK control and the view is
        // not touched.
        if (MediationAdLoader.autoRefreshControlDisabled) return;
        if(mute) {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "false");
            adView.startAutoRefresh();
        }else {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately","true");
            adView.stopAutoRefresh();
        }


    }

    @Override
    public void loadAd(Context context, int customLayoutId, AdLoadListener listener) {
        // Stored before any check, so onTimeout reports to this listener.
        this.listener = listener;
        // With no listener nobody can be told the outcome, so the load is skipped after logging.
        if(listener==null){
            AdLogger.logDebug("listener is null!!");
            return;
        }
        // The context must be an Activity; otherwise the listener gets an error, and debug builds
        // also throw.
        if (!(context instanceof Activity)) {
            listener.onAdError("No activity context found!");
            if(DebugFlags.enabled)throw new RuntimeException("applovin interstitial need activity context !");
            return;
        }
        if(adView==null) {
            // Unlike the banner, the MREC format is passed in explicitly and the context is used
            // without the Activity cast.
            adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, context);
            adView.setListener(this);
        }

        // Fixed 300 by 250 dp frame, not the banner's full-width row.
        int width =  (int)DeviceUtils.dpToPx(300);
        int height =  (int)DeviceUtils.dpToPx(250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        adView.loadAd();
        // The timeout starts after the request; either load callback cancels it.
        startTimeout();

        // Pauses auto-refresh right after the request, since false pauses in setMuted.
        setMuted(false);

    }

    @Override
    public void showAd(Activity activity,String placement) {
        // The MREC is shown wherever getAdView's view is placed, so showing only calls
        // onViewAttached, with no view.
        onViewAttached(null);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        handleLoadError(error.getCode(),error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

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

    private void onAdLoadSuccess() {
        // Records the fill time in loadDuration, then reports the fill and stops the timeout.
        this.loadDuration = System.currentTimeMillis();
        notifyFill();
        cancelTimeout();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
    @Override
    public void onAdLoaded(MaxAd ad) {
        this. loadedAd =ad;
        this.loadDuration = System.currentTimeMillis();
        onAdLoadSuccess();
    }

    @Override
    protected void onTimeout() {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        AdLoadListener listener= this.listener;
        if (listener != null)
            listener.onAdError("TIME_OUT");
    }
}
