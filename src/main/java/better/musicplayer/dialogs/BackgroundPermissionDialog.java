/*
 * Shows a full-width prompt with a confirm button and a close button, and reports the user's
 * answer through the callback. Confirm clears the dismiss listener before dismissing, so that path
 * reports only onConfirm. The close button and other dismissals, such as back press, end in
 * onCancel. Outside taps are ignored so the prompt needs an explicit answer.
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

public final class BackgroundPermissionDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;
    View confirmButton;
    View cancelButton;

    public BackgroundPermissionDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void onConfirmClicked(View v) {
        // Clearing the listener first stops the dismiss from also reporting onCancel after a
        // confirm.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        callback.onConfirm();
    }

    private void onCancelClicked(View  v) {
        dialog.dismiss();
        callback.onCancel();
    }

    /**
     * Reports a cancel for any dismissal of the dialog but the confirm button's.
     */
    private void onDismissed(DialogInterface dialog) {
        callback.onCancel();
    }

    public void showDialog() {
        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_background_permission_layout, null, false);
        // The handlers read the dialog field, which is assigned below before the dialog is shown
        // and so before any click can arrive.
        confirmButton = view.findViewById(R.id.dialog_action);
        cancelButton = view.findViewById(R.id.dialog_close);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Outside taps don't close it, but back press still does, and that path goes through
        // onDismissed.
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
                // Only the width is changed, to the full screen width; the height stays as the
                // builder created it.
                params.width = screenWidth;
                window.setAttributes(params);
            } catch (Exception e) {
                // Ignore: prevent layout param errors from being thrown
            }
        }
        // Set after show, so it covers every dismissal made after this point.
        dialog.setOnDismissListener(this::onDismissed);
    }
}
