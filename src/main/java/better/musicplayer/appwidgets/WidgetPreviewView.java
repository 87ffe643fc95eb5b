package better.musicplayer.appwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import musicplayer.mp3player.musicapp.R;

/**
 * The in-app preview of a widget: its style's setting layout over the chosen skin, drawn at the
 * chosen opacity, as the widget itself will show them.
 */
public class WidgetPreviewView extends FrameLayout {
    private int layoutRes;

    public WidgetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given setting. The style's layout is inflated again when it changes, or always
     * when reload is set.
     */
    public void applySetting(WidgetSettingInfo info, boolean reload) {
        WidgetBundle bundle = new WidgetBundle(info);
        int res = bundle.getSettingLayoutRes();
        if (res == 0) {
            return;
        }
        if (reload || res != layoutRes) {
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(res, this, true);
            layoutRes = res;
        }
        ImageView background = findViewById(R.id.image);
        WidgetSkin skin = bundle.getSkin();
        if (background != null && skin != null) {
            background.setImageDrawable(skin.getBackgroundDrawable());
            background.setImageAlpha(info.getOpacity() * 255 / 100);
        }
    }
}
