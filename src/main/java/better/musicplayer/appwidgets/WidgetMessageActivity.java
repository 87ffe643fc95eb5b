package better.musicplayer.appwidgets;

import android.os.Bundle;

/**
 * The screen a widget's settings button opens: the skin and style settings for that widget, which
 * it takes from the intent's "widget_action_type" and AppWidgetManager.EXTRA_APPWIDGET_ID. A tap on
 * the widget's body opens it with the provider's request code instead, and it opens the program.
 */
public class WidgetMessageActivity extends WidgetSkinSettingActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A request code (100004 and up) rather than a widget type (5 to 10): the program's
        // launcher screen opens, as a tap on its icon would.
        if (getWidgetActionType() >= 100000) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
        }
    }
}
