/*
 * Describes one entry in a widget picker. It is either built from explicit fields or derived from
 * an AppWidgetProviderInfo. In the second case the provider class chooses the display name, and
 * the minimum width and height choose the grid size shown in the size label.
 */
package better.musicplayer.appwidgets;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import better.musicplayer.util.DebugLog;
import better.musicplayer.util.UiUtils;
import musicplayer.mp3player.musicapp.R;

public class WidgetItem {
    public AppWidgetProviderInfo providerInfo;
    public int columns;
    public int previewImage;
    public int nameRes;
    public boolean selected;
    public String sizeText;

    public WidgetItem(int columns, int previewImage, int nameRes, boolean selected, String sizeText) {
        this.columns = columns;
        this.previewImage = previewImage;
        this.nameRes = nameRes;
        this.selected = selected;
        this.sizeText = sizeText;
    }

    public WidgetItem(Context context, AppWidgetProviderInfo info) {
        this.providerInfo = info;
        this.previewImage = info.previewImage;
        String cls = info.provider.getClassName();
        // Only these four provider classes set nameRes; for any other provider it stays 0.
        if (cls.equals(MusicWidgetProvider11_3x2.class.getName())) {
            this.nameRes = R.string.simple;
        } else if (cls.equals(MusicWidgetProvider13_4x1.class.getName())) {
            this.nameRes = R.string.classic;
        } else if (cls.equals(MusicWidgetProvider14_4x2.class.getName())) {
            this.nameRes = R.string.widget_stylish;
        } else if (cls.equals(MusicWidgetProvider16_4x3.class.getName())) {
            this.nameRes = R.string.widget_practical;
        }
        int cols = 3;
        int rows = 3;
        // A minimum width up to 240 dp gives 3 columns, and anything wider gives 4.
        if (info.minWidth <= UiUtils.dpToPx(240)) {
            cols = 3;
        } else {
            cols = 4;
        }
        DebugLog.logTagged(WidgetActivity.Companion.getTAG(), "convert", "item.minHeight " + info.minHeight);
        // Heights above 240 dp give 4 rows and heights from 171 to 240 dp keep 3. Heights from 110
        // up to 170 dp give 2 rows, and heights below 110 dp give 1. For example, a 180 dp
        // minHeight fails the 170 dp test and stays at 3 rows.
        if (info.minHeight <= UiUtils.dpToPx(240)) {
            if (info.minHeight <= UiUtils.dpToPx(170)) {
                rows = 2;
                if (info.minHeight < UiUtils.dpToPx(110)) {
                    rows = 1;
                }
            }
        } else {
            rows = 4;
        }
        DebugLog.logTagged(WidgetActivity.Companion.getTAG(), "convert", "w = " + cols + " h = " + rows);
        // The label is the general_size string, a colon, then columns*rows, such as 4*2.
        this.sizeText = context.getString(R.string.general_size) + ": " + cols + "*" + rows;
    }
}
