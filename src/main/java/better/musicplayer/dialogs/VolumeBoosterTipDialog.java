/*
 * Shows a confirm/cancel tip about the volume booster; the type passed to show() picks the
 * message. Each button dismisses the dialog and reports its own choice. The back key cancels the
 * dialog and reaches onDismissed, which reports onCancel. The dismiss listener is empty, so a
 * dismissal never adds a second report.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public final class VolumeBoosterTipDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View confirmButton;
    View cancelButton;

    public VolumeBoosterTipDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    /**
     * dismiss() does not run the cancel listener, so onConfirm is the only report from this tap.
     */
    private void onConfirmClick( View view) {
        dialog.dismiss();
        listener.onConfirm();
    }

    /**
     * Reports onCancel once; the cancel listener is not reached through dismiss().
     */
    private void onCancelClick(View view) {
        dialog.dismiss();
        listener.onCancel();
    }

    /**
     * Installed as the dismiss listener in show(); it does nothing.
     */
    private static void onDismiss(DialogInterface dialogInterface) {

    }
    /**
     * Installed as the cancel listener, so only a back press reaches onCancel here; the buttons
     * report through their own click handlers.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        listener.onCancel();
    }
    /**
     * Type 1 shows the boost-up tip and type 2 the headset tip; other values keep the text from
     * the layout.
     */
    public void show(int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_volume_booster_up_tip, null, false);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        if (type == 1) {
            tv_tip.setText(activity.getString(R.string.volume_booster_up_tip));
        } else if (type == 2) {
            tv_tip.setText(activity.getString(R.string.volume_booster_headset_tip));
        }
        confirmButton.setOnClickListener((view2)->this.onConfirmClick(view2));
        cancelButton.setOnClickListener((view2)->this.onCancelClick(view2));

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored, leaving the two buttons and the back key as ways to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // The window spans the screen width minus the size_30dp offset on both sides, for example
        // 1080 − 180 = 900 px, with wrap-content height.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface)->onDismiss(dialogInterface));
        // A back press cancels the dialog; the buttons dismiss it without a cancel.
        dialog.setOnCancelListener((dialogInterface)->this.onDismissed(dialogInterface));
    }
}
