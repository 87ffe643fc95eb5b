/*
 * Asks the user to confirm hiding or deleting a song, with the tip text chosen by a type code.
 * Confirm reports onConfirm and cancel reports onCancel. Back press closes the dialog without
 * reporting either, because the dismiss listener does nothing.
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

public final class SongActionDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;
    View confirmButton;
    TextView tipText;
    View cancelButton;

    public SongActionDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void onConfirmClicked(View v) {
        dialog.dismiss();
        callback.onConfirm();
    }

    private void onCancelClicked(View v) {
        dialog.dismiss();
        callback.onCancel();
    }

    private static void onDismissed(DialogInterface dialog) {

    }

    public void showWithTip(int type) {
        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_editor_lyrics, null, false);
        confirmButton = view.findViewById(R.id.save_record_confirm);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        tipText = view.findViewById(R.id.tv_tip);
        // Type 1 shows the hide tip, 2 the hide action and 3 the delete action. Any other value
        // keeps the layout's own tip text.
        if (type == 1) {
            tipText.setText(R.string.hide_song_tip);
        } else if(type == 2) {
            tipText.setText(R.string.action_hide_song);
        } else if(type == 3) {
            tipText.setText(R.string.action_delete_song);
        }
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Outside taps are ignored; back press closes the dialog silently.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // Leaves size_30dp on each side of the screen width, and the height wraps the content.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listener does nothing, so only the buttons report a result.
        dialog.setOnDismissListener(SongActionDialog::onDismissed);
    }
}
