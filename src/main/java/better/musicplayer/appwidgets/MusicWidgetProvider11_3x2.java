/*
 * A MusicWidgetProvider variant for the 3 by 2 layout that reports widget type 10. getInstance
 * lazily creates one shared instance, and the widget id array lives in a static field of this
 * subclass alone.
 */
package better.musicplayer.appwidgets;

//3 * 2
public class MusicWidgetProvider11_3x2 extends MusicWidgetProvider {
    static MusicWidgetProvider instance;
    static int[] widgetIds;

    public static MusicWidgetProvider getInstance() {
        if (instance == null) {
            instance = new MusicWidgetProvider11_3x2();
        }
        return instance;
    }

    @Override
    public int[] getWidgetIds() {
        return widgetIds;
    }

    @Override
    public int getWidgetType() {
        return 10;
    }

    @Override
    public void setWidgetIds(int[] ints) {
        widgetIds = ints;
    }
}
