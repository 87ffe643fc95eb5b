/*
 * Asks whether to reload a playlist and reports the answer through DialogCallback. Each button
 * removes the dismiss listener, dismisses the dialog and reports its own choice, so a tap yields
 * one onConfirm or one onCancel. Any other dismissal, such as the back key, reaches onDismiss,
 * which reports onCancel. show() installs that listener last, after the dialog is already showing.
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

public final class ReloadPlaylistDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View confirmButton;
    View cancelButton;


    public ReloadPlaylistDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    /**
     * Clearing the dismiss listener first keeps onDismiss from adding an onCancel after onConfirm.
     */
    private void onConfirmClick( View view) {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        listener.onConfirm();
    }

    /**
     * Without clearing the listener, this path would report onCancel twice: once here and once
     * from onDismiss.
     */
    private void onCancelClick(View view) {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        listener.onCancel();
    }

    /**
     * Dismissals not made by the buttons end here and report onCancel; the buttons clear this
     * listener before dismissing. By then the dialog is
     * no longer showing, and calling dismiss() on it returns without firing this listener again.
     */
    private void onDismiss(DialogInterface dialogInterface) {
        dialog.dismiss();
        listener.onCancel();
    }
    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reload_playlist, null, false);
        confirmButton = view.findViewById(R.id.save_record_confirm);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        confirmButton.setOnClickListener((view2)->this.onConfirmClick(view2));
        cancelButton.setOnClickListener((view2)->this.onCancelClick(view2));

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored; the back key still closes the dialog and ends in onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // The width leaves the size_30dp offset at each screen edge; a 1080 px screen with a 90 px
        // offset gives a 900 px window.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface) -> this.onDismiss(dialogInterface));
    }
}
