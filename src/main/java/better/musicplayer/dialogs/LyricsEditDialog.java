/*
 * Asks the user to confirm or cancel a lyrics action; the show() argument picks the edit tip when
 * true and the discard warning otherwise. Each button dismisses the dialog and then reports its
 * choice through DialogCallback. No cancel listener is installed and the dismiss listener is
 * empty, so a back-key close reports nothing.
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

public final class LyricsEditDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View confirmButton;
    View cancelButton;

    public LyricsEditDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    private static void onDismiss(DialogInterface dialogInterface) {
    }

    /**
     * isEdit only selects the message text; both buttons behave the same either way.
     */
    public void show(boolean isEdit) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_editor_lyrics, null, false);
        confirmButton = view.findViewById(R.id.save_record_confirm);
        TextView Max = view.findViewById(R.id.tv_editor_max);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        TextView tip = view.findViewById(R.id.tv_tip);
        if (isEdit) {
            tip.setText(R.string.edit_dialog_tip);
        } else {
            tip.setText(R.string.lyrics_discard);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        // The click handlers read the dialog field when tapped, which is after this assignment, so
        // wiring them before the dialog exists works.
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored, leaving the two buttons and the back key as ways to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // Screen width minus twice the size_30dp offset, for example 900 px on a 1080 px screen
        // with a 90 px offset.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface) -> onDismiss(dialogInterface));
    }
}
