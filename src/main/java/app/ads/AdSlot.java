package app.ads;

/**
 * A native ad layout and the ids of the views that take each part of the ad.
 */
public class AdSlot {
    public final int layoutId;
    public final int titleViewId;
    public final int bodyViewId;
    public final int iconViewId;
    public final int mediaViewId;
    public final int optionsViewId;
    public final int callToActionId;
    public final int loadingViewId;

    public AdSlot(int layoutId, int titleViewId, int bodyViewId, int iconViewId, int mediaViewId,
                  int optionsViewId, int callToActionId, int loadingViewId) {
        this.layoutId = layoutId;
        this.titleViewId = titleViewId;
        this.bodyViewId = bodyViewId;
        this.iconViewId = iconViewId;
        this.mediaViewId = mediaViewId;
        this.optionsViewId = optionsViewId;
        this.callToActionId = callToActionId;
        this.loadingViewId = loadingViewId;
    }
}
