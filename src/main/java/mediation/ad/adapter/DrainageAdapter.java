/*
 * Works only from local state, the DrainageStore list for adUnitId and the PackageManager, with no
 * network request. loadAd therefore reports the request and then either fill or failure before it
 * returns. The chosen app stays in the field, where getAdView reads it. getAdView also writes the
 * show time back to the store.
 */
package mediation.ad.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.ads.AdSlot;
import app.ads.DrainageStore;
import mediation.ad.drainage.DrainageApp;
import musicplayer.mp3player.musicapp.R;

/**
 * "drainage" source: promotes the first app of this ad key's stored list that is not installed;
 * installed ones are dropped from the list. An empty list is no fill.
 */
public class DrainageAdapter extends BaseAdMediationAdapter {
    private DrainageApp app;

    public DrainageAdapter(Context context, String adUnitId, String placementId) {
        super(context, adUnitId, placementId);
    }

    @Override
    public AdSource getAdSource() {
        return AdSource.drainage;
    }

    @Override
    public String getAdId() {
        return "drainage";
    }

    @Override
    public void loadAd(Context context, int viewCount, AdLoadListener listener) {
        this.listener = listener;
        notifyRequest();
        // A null list takes the same path as an empty one and ends in "No Fill".
        List<DrainageApp> apps = DrainageStore.getInstance().getDrainageAppList(adUnitId);
        if (apps != null) {
            for (DrainageApp candidate : apps) {
                try {
                    // getPackageInfo succeeds only for an installed package. The exception for a
                    // missing package is what selects the candidate.
                    context.getPackageManager().getPackageInfo(candidate.getPkg(), 0);
                    // Installed apps are removed from the stored list, so later loads no longer
                    // consider them.
                    DrainageStore.getInstance().removeDrainageApp(adUnitId, candidate);
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    app = candidate;
                    break;
                }
            }
        }
        if (app == null) {
            notifyFailure("No Fill");
            return;
        }
        // The fill time is stamped so MediationAdLoader ages this ad against cacheTime like any
        // other source.
        loadDuration = System.currentTimeMillis();
        notifyFill();
    }

    /** The own-ad banner layout with the app's title and description; a tap opens its store page. */
    @Override
    public View getAdView(Context context, AdSlot adSlot) {
        if (app == null) return null;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_own_ad_banner, null);
        ((TextView) view.findViewById(R.id.ad_title)).setText(app.getTitle());
        ((TextView) view.findViewById(R.id.ad_subtitle_text)).setText(app.getDescription());
        view.findViewById(R.id.ad_cta_text).setOnClickListener(v -> {
            try {
                // This opens the store page with the package as the id. A failing startActivity,
                // such as one with no app to handle the link, is ignored.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPkg())));
            } catch (Exception ignored) {
            }
        });
        // The show time is written each time a view is built, not when the view appears on screen.
        DrainageStore.getInstance().setDrainageShowTime(adUnitId, System.currentTimeMillis());
        onViewAttached(view);
        return view;
    }
}
