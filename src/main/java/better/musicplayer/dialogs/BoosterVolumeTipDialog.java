/*
 * Shows a full-width tip about boosting the system volume, with a go-into button and a close
 * button, and forwards the choice to the callback. The go-into button reports onConfirm, while the
 * close button and other dismissals report onCancel. Outside taps are ignored.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public final class BoosterVolumeTipDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;
    View confirmButton;
    View closeButton;

    public BoosterVolumeTipDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Dismisses first, so the callback runs with the tip already off screen.
     */
    private void onConfirmClicked(View v) {
        dialog.dismiss();
        callback.onConfirm();
    }

    private void onCloseClicked(View v) {
        dialog.dismiss();
        callback.onCancel();
    }

    private void onDismissed(DialogInterface dialog) {
        callback.onCancel();
    }

    public void showDialog() {
        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_booster_system_volume_tip, null, false);
        // tv_go_into serves as the confirm action.
        confirmButton = view.findViewById(R.id.tv_go_into);
        closeButton = view.findViewById(R.id.dialog_close);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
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
        // Registered only after show and the window setup.
        dialog.setOnDismissListener(this::onDismissed);
    }
}
