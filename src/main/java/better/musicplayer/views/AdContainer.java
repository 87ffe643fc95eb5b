package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mediation.ad.adapter.BaseAdMediationAdapter;
import mediation.ad.adapter.IAdMediationAdapter;
import mediation.ad.adapter.MediationAdLoader;

/**
 * An ad slot: shows the view of an ad the loader handed out, in the placement's AdSlot layout, and
 * shows nothing (gone) when there is no ad.
 */
public class AdContainer extends FrameLayout {
    public AdContainer(Context context) {
        super(context);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** logShow: count this as a show of the placement. */
    public void bindAd(Context context, String placement, IAdMediationAdapter adapter, boolean logShow) {
        View adView = adapter != null ? adapter.getAdView(context, MediationAdLoader.getAdSlot(placement)) : null;
        removeAllViews();
        if (adView == null) {
            setVisibility(GONE);
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView);
        setVisibility(VISIBLE);
        if (logShow) {
            BaseAdMediationAdapter.logAdShow(placement, adapter);
        }
    }

    public void loadAd(Context context, String placement, IAdMediationAdapter adapter, boolean logShow) {
        bindAd(context, placement, adapter, logShow);
    }

    public void showAd(Context context, String placement, IAdMediationAdapter adapter, boolean logShow) {
        bindAd(context, placement, adapter, logShow);
    }
}
