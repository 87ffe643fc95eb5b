/*
 * Edits a playlist name in a text field and returns the new text through RenameCallback. show()
 * fills the field with the current name, and a text watcher shows or clears a too-long message as
 * the user types. The confirm button checks the length before dismissing and calling onConfirm
 * with the text, and cancel dismisses and calls onCancel. The keyboard opens 300 ms after the
 * dialog is shown. The dismiss listener is empty, so a back-key close reports nothing.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

import extensions.ViewUtils;

public final class RenamePlaylistDialog {
    private Activity activity;
    AlertDialog dialog;
    /**
     * Name placed in the field when the dialog opens. It may be null, which show() treats as an
     * empty string.
     */
    String playlistName;
    private RenameCallback listener;
    View confirmButton;
    View cancelButton;
    EditText nameEditText;
    TextView errorText;

    public RenamePlaylistDialog(Activity activity, String playlistName, RenameCallback callback) {
        this.activity = activity;
        this.playlistName = playlistName;
        this.listener = callback;
    }

    private static void onDismiss(DialogInterface dialogInterface) {

    }

    public void show() {
        String str = this.playlistName;
        // A null name becomes an empty string so setText and setSelection have a value; the cursor
        // then sits at position 0.
        if (str == null) {
            str = "";
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_playlist, null, false);
        nameEditText = view.findViewById(R.id.et_name);
        confirmButton = view.findViewById(R.id.save_record_confirm);
        TextView Max = view.findViewById(R.id.tv_editor_max);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        errorText = view.findViewById(R.id.tv_tip);
        nameEditText.setText(str);
        // Puts the cursor after the last character, so typing continues the existing name.
        nameEditText.setSelection(str.length());

        // The watcher is added after setText, so filling in the initial name does not run
        // afterTextChanged. An initial name of 40 or more characters shows no message until the
        // first edit.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The message appears at 40 characters or more and clears below that: 39
                // characters clears it, and 40 shows it.
                if (editable.length() >= 40) {
                    errorText.setText(R.string.rename_too_long);
                } else {
                    errorText.setText("");
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // Confirm accepts 1 to 40 characters. An empty field shows the too-short
                    // message and 41 or more shows the too-long one; in both cases the dialog
                    // stays open.
                    if (nameEditText.getText().length() < 1) {
                        errorText.setText(R.string.rename_too_short);
                    } else if (nameEditText.getText().length() > 40) {
                        errorText.setText(R.string.rename_too_long);
                    } else {
                        errorText.setText("");
                        dialog.dismiss();
                        // The text is passed exactly as typed, with no trimming, so only its
                        // length is checked.
                        listener.onConfirm(nameEditText.getText().toString());
                    }
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requests the keyboard 300 ms later, after show() has already returned.
        nameEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewUtils.showKeyboard(nameEditText);
            }
        }, 300);
        dialog.setOnDismissListener((dialogInterface) -> onDismiss(dialogInterface));


    }

    /**
     * Same two outcomes as DialogCallback, except that confirm carries the entered name.
     */
    public interface RenameCallback {
        void onConfirm(String str);

        void onCancel();
    }
}
