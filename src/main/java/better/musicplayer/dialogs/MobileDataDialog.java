/*
 * Warns about playback over mobile data and asks whether to keep using it or stop. Both buttons
 * clear the dismiss listener before dismissing, so each reports exactly one outcome: keep using
 * reports onConfirm and stop reports onCancel. Other dismissals, such as back press, report
 * onCancel through onDismissed. The show and both button choices are logged to analytics.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.PreferenceUtil;
import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

import theme.ThemeManager;

import analytics.Analytics;

public final class MobileDataDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;
    TextView keepUsingButton;
    TextView stopButton;

    public MobileDataDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Clearing the listener first stops the dismiss from adding an onCancel after onConfirm.
     */
    private void onKeepUsingClicked(View v) {
        Analytics.getInstance().logEvent("data_alert_popup_keep_use");
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        callback.onConfirm();
    }

    private void onStopClicked(View  v) {
        Analytics.getInstance().logEvent("data_alert_popup_pause");
        // Clearing the listener first means the stop choice reports a single onCancel rather than
        // two.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        callback.onCancel();
    }

    /**
     * Reports a cancel when the dialog is dismissed without either button.
     */
    private void onDismissed(DialogInterface dialog) {
        callback.onCancel();
    }

    public void showDialog() {
        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_network_layout, null, false);
        keepUsingButton = view.findViewById(R.id.dialog_keep_action);
        stopButton = view.findViewById(R.id.dialog_stop_action);
        // Only the pink-orange theme changes the button text colour; other themes keep the
        // layout's colours.
        if(PreferenceUtil.instance.getGeneralTheme().equals(ThemeManager.instance.getPinkOrangeThemeKey())){
            keepUsingButton.setTextColor(activity.getColor(R.color.white_94alpha));
            stopButton.setTextColor(activity.getColor(R.color.white_94alpha));
        }
        // The show event is logged while the view is being prepared, before dialog.show() runs.
        Analytics.getInstance().logEvent("data_alert_popup_show");
        keepUsingButton.setOnClickListener(this::onKeepUsingClicked);
        stopButton.setOnClickListener(this::onStopClicked);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Back press still closes the dialog and reaches onDismissed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            
            // Set window animation style
            window.setWindowAnimations(R.style.NoAnimationDialog);
            
            try {
                WindowManager.LayoutParams params = window.getAttributes();

                int screenWidth = UiUtils.getScreenWidth(activity);
                // The window spans the full screen width. Any exception from reading or applying
                // the attributes is swallowed below.
                params.width = screenWidth;
                window.setAttributes(params);
            } catch (Exception e) {
                // Ignore: prevent layout param errors from being thrown
            }
        }
        dialog.setOnDismissListener(this::onDismissed);
    }
}
