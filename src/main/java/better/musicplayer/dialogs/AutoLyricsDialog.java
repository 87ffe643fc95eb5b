/*
 * Shows a modal dialog with two radio buttons that choose whether lyrics are fetched automatically
 * on every network or on fewer networks. Each change of selection is written at once to the
 * "user_all_network_lyrics" preference and logged to analytics, so there is no confirm step.
 * Closing the dialog only reports onCancel to the callback. Each call to showDialog inflates a
 * fresh view and replaces the dialog field.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

import theme.ThemeColors;

public final class AutoLyricsDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;

    public AutoLyricsDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * rtb1 stores false and rtb2 stores true, each with its own analytics event. Any other id
     * leaves the preference unchanged.
     */
    private static void onRadioChecked(RadioGroup radioGroup, int checkId) {
        if (checkId == R.id.rtb1) {
            AppPrefs.setBooleanPref("user_all_network_lyrics", false);
            Analytics.getInstance().logEvent("settings_auto_lyrics_wifi");
        } else {
            if (checkId == R.id.rtb2) {
                AppPrefs.setBooleanPref("user_all_network_lyrics", true);
                Analytics.getInstance().logEvent("settings_auto_lyrics_wifi_data");
            }
        }
    }

    private void onDismissed(DialogInterface dialog) {
        callback.onCancel();
    }

    public void showDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_auto_lyrics, null, false);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RadioGroup radioGroup = view.findViewById(R.id.rg);
        RadioButton rb;
        // An unset preference reads as true, so rtb2 starts checked until the user first picks
        // rtb1.
        if (AppPrefs.getBooleanPrefOr("user_all_network_lyrics", true)) {
            rb = view.findViewById(R.id.rtb2);
        } else {
            rb = view.findViewById(R.id.rtb1);
        }
        // The initial check happens before the change listener is attached, so showing the dialog
        // neither rewrites the preference nor logs an event.
        rb.setChecked(true);
        // Only the initially checked button gets the theme tint.
        rb.setButtonTintList(ColorStateList.valueOf(ThemeColors.instance.getThemeColor(activity, R.attr.textColor94)));
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> onRadioChecked(radioGroup1, i));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            
            // Set window animation style
            window.setWindowAnimations(R.style.NoAnimationDialog);
            
            try {
                // Leaves 28dp on each side. For example, if dpToPx(28) is 84px on a 1080px-wide
                // screen, the window is 1080 - 168 = 912px wide.
                int padding = UiUtils.dpToPx(28);
                int screenWidth = UiUtils.getScreenWidth(activity);
                window.setLayout(screenWidth - padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                // Ignore: prevent layout param errors from being thrown
            }
        }
        // Registered after show. Any later dismissal, including back press, reaches onDismissed
        // and reports onCancel.
        dialog.setOnDismissListener(this::onDismissed);
    }
}
