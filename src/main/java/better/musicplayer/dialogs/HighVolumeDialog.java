/*
 * Shows a one-button high-volume warning and reports the user's answer through DialogCallback. The
 * confirm button dismisses the dialog and reports onConfirm. A back-key cancel reaches the cancel
 * listener installed last in show() and reports onCancel. Outside taps are disabled, and the
 * dismiss listener does nothing.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public final class HighVolumeDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View confirmButton;


    public HighVolumeDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;

    }

    /**
     * dismiss() alone does not trigger the cancel listener, so a confirm is not followed by
     * onCancel.
     */
    private void onConfirmClick(View view) {
        dialog.dismiss();
        listener.onConfirm();
    }

    private static void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * This is the installed cancel listener, so only a cancel reports onCancel, not a close
     * after confirm's onConfirm.
     */
    private void onCancel(DialogInterface dialogInterface) {
        listener.onCancel();
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_volume_high_volume, null, false);
        confirmButton = view.findViewById(R.id.confirm);

        confirmButton.setOnClickListener((view1) -> this.onConfirmClick(view1));

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // The window is as wide as the screen less the size_30dp offset on both sides, with
        // wrap-content height. For example, 1080 px minus 2 × 90 px gives 900 px.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface) -> onDismiss(dialogInterface));
        // Reports a cancel only. The no-op dismiss listener on the previous line stays in place.
        dialog.setOnCancelListener((dialogInterface) -> this.onCancel(dialogInterface));
    }
}
