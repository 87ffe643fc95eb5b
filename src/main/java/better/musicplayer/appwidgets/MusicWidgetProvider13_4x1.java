/*
 * A MusicWidgetProvider variant that reports widget type 5. getInstance lazily creates one shared
 * instance, and the widget id array is held in a static field that belongs to this subclass only.
 */
package better.musicplayer.appwidgets;

public class MusicWidgetProvider13_4x1  extends MusicWidgetProvider {
    static MusicWidgetProvider instance;
    static int[] widgetIds;

    public static MusicWidgetProvider getInstance() {
        if (instance == null) {
            instance = new MusicWidgetProvider13_4x1();
        }
        return instance;
    }

    @Override
    public int[] getWidgetIds() {
        return widgetIds;
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

    @Override
    public void setWidgetIds(int[] ints) {
        widgetIds = ints;
    }
}
