/*
 * Shows a full-width notice with an action button and a close button, and reports the user's
 * choice through DialogCallback. The reported flag connects the parts. Each button sets the flag
 * before dismissing and reports onConfirm or onCancel itself. The dismiss listener reports
 * onCancel only while the flag is still false, which covers the back key. show() resets the flag,
 * so the same instance can be shown again.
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

public final class NotifyDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    /**
     * True once a button has reported the choice for the current showing; show() sets it back to
     * false.
     */
    private boolean reported;
    View confirmButton;
    View cancelButton;

    public NotifyDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    private void onActionClick(View view) {
        // Set before dismiss() so that the dismiss listener finds it true and stays silent.
        reported = true;
        dialog.dismiss();
        listener.onConfirm();
    }

    private void onCloseClick(View view) {
        // Same ordering as the action button, so the listener does not send a second onCancel.
        reported = true;
        dialog.dismiss();
        listener.onCancel();
    }

    /**
     * Runs for every dismissal, but reports onCancel only when no button already reported
     * the choice.
     */
    private void onDismiss(DialogInterface dialogInterface) {
        if (!reported) {
            listener.onCancel();
        }
    }

    public void show() {
        reported = false;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_notify_layout, null, false);
        confirmButton = view.findViewById(R.id.dialog_action);
        cancelButton =view.findViewById(R.id.dialog_close);

        confirmButton.setOnClickListener((view1) -> this.onActionClick(view1));
        cancelButton.setOnClickListener((view1) -> this.onCloseClick(view1));
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the inflated layout is drawn, with no
            // default dialog frame around it.
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setWindowAnimations(R.style.NoAnimationDialog);
            // If reading or applying the attributes throws, the exception is dropped and the
            // window keeps its default width.
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = UiUtils.getScreenWidth(activity);
                window.setAttributes(attributes);
            } catch (Exception e) {

            }
        }
        dialog.setOnDismissListener((dialogInterface) -> this.onDismiss(dialogInterface));
    }
}
