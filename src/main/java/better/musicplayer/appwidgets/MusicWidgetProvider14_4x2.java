/*
 * A MusicWidgetProvider variant that reports widget type 6. getInstance lazily creates one shared
 * instance, and the widget id array is held in a static field kept apart from the other variants.
 */
package better.musicplayer.appwidgets;

public class MusicWidgetProvider14_4x2 extends MusicWidgetProvider {
    static MusicWidgetProvider instance;
    static int[] widgetIds;

    public static MusicWidgetProvider getInstance() {
        if (instance == null) {
            instance = new MusicWidgetProvider14_4x2();
        }
        return instance;
    }

    @Override
    public int[] getWidgetIds() {
        return widgetIds;
    }

    @Override
    public int getWidgetType() {
        return 6;
    }

    @Override
    public void setWidgetIds(int[] ints) {
        widgetIds = ints;
    }
}
