package better.musicplayer.appwidgets;

/**
 * The screen a widget's settings button (and a tap on the widget) opens: the skin and style
 * settings for that widget, which it takes from the intent's "widget_action_type" and
 * AppWidgetManager.EXTRA_APPWIDGET_ID.
 */
public class WidgetMessageActivity extends WidgetSkinSettingActivityBase {
}
