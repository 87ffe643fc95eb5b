/*
 * Asks the user to confirm hiding a folder and reports the answer to a DialogCallback. show()
 * inflates a two-button layout, puts in the hide-folder text and button label, and wires both
 * buttons. It then builds and shows an AlertDialog as wide as the screen minus a margin on each
 * side. Each button dismisses the dialog before calling the callback, so either click relies on
 * show() having already set the dialog field.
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

public final class HideFolderDialog {
    private Activity activity;
    private DialogCallback callback;
    AlertDialog dialog;

    View cancelButton;
    TextView saveButton;
    TextView tipView;


    public HideFolderDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * Dismisses first and then calls onConfirm, so the dialog is already closed when the callback
     * runs.
     */
    private void onSaveClicked(View view) {
        dialog.dismiss();
        callback.onConfirm();
    }

    private void onHideCancelClicked(View view) {
        dialog.dismiss();
        callback.onCancel();
    }

    private static void onDismissed(DialogInterface dialog) {

    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_editor_lyrics, null, false);
        saveButton = view.findViewById(R.id.save_record_confirm);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        tipView = view.findViewById(R.id.tv_tip);

        tipView.setText(R.string.hide_folder_des);
        saveButton.setText(R.string.general_hide);
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        cancelButton.setOnClickListener(v -> onHideCancelClicked(v));
        //Dialog
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Only outside taps are blocked. Back still closes the dialog, and that path reaches
        // neither callback method because the dismiss handler does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dialogMargin = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // Example: a 1080 px screen with a 30dp margin that resolves to 90 px gives 1080 - 180 =
        // 900 px of width.
        int dialogWidth = UiUtils.getScreenWidth(activity) - dialogMargin * 2;
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(dialog -> onDismissed(dialog));
    }
}
