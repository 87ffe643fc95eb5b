/*
 * Reports a chosen theme with an apply flag, or a cancel.
 */
package better.musicplayer.dialogs;

import better.musicplayer.bean.ThemeInfo;

public interface ThemeCallback {
    void onConfirm(ThemeInfo themeInfo, boolean isApply);

    void onCancel();
}
