/*
 * Shows a one-button widget tip and reports onConfirm when its button is tapped. Its dismiss and
 * cancel listeners are both empty, so a back-key close reports nothing. The callback's onCancel is
 * never called from this class.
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

public final class WidgetTipDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View tipButton;

    public WidgetTipDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    /**
     * Dismisses first and then reports; the empty dismiss listener adds nothing after this.
     */
    private  void onGotItClick(View view) {
        dialog.dismiss();
        listener.onConfirm();
    }
    private static void onDismiss(DialogInterface dialogInterface) {

    }

    private static void onCancel(DialogInterface dialogInterface) {

    }
    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_widget_tip, null, false);
        tipButton = view.findViewById(R.id.tv_go_it);
        tipButton.setOnClickListener((view2)->this.onGotItClick(view2));

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored; the back key still closes the dialog without any callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // Width is the screen width less twice the size_30dp offset, for example 900 px on a 1080
        // px screen with a 90 px offset.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface)->onDismiss(dialogInterface));
        dialog.setOnCancelListener((dialogInterface)->onCancel(dialogInterface));
    }
}
