/*
 * Shows a one-button guide dialog whose message depends on the type given to the constructor, and
 * reports onConfirm when its button is tapped. show() builds the view and wires the button. Only
 * after the dialog is shown does it install the dismiss and cancel listeners. Both listeners clear
 * the "change_cover_guide" preference, so closing by button or by back key stores false either
 * way. The callback's onCancel is never called from this class.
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

import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public final class ChangeCoverGuideDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View tipButton;
    /**
     * 1 selects the artist message and 2 the album message; any other value keeps the text from
     * the layout.
     */
    private int guideType;

    public ChangeCoverGuideDialog(Activity activity, int type, DialogCallback callback) {
        this.activity = activity;
        this.guideType = type;
        this.listener = callback;
    }

    /**
     * dismiss() also fires the dismiss listener installed in show(), which clears the guide
     * preference, so tapping the button records false as well.
     */
    private void onGotItClick(View view) {
        dialog.dismiss();
        listener.onConfirm();
    }
    private static void onDismiss(DialogInterface dialogInterface) {
        AppPrefs.setBooleanPref("change_cover_guide", false);
    }

    private static void onCancel(DialogInterface dialogInterface) {
        AppPrefs.setBooleanPref("change_cover_guide", false);
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_cover_guide, null, false);
        tipButton = view.findViewById(R.id.tv_go_it);
        tipButton.setOnClickListener((view2)->this.onGotItClick(view2));
        TextView tv_tag = view.findViewById( R.id.tv_tag);

        if (guideType==1) {
            tv_tag.setText(R.string.get_hd_artist_over_guide);
        } else  if (guideType==2) {
            tv_tag.setText(R.string.get_hd_album_over_guide);
        }

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored, but the back key still cancels, which runs the cancel listener
        // and then the dismiss listener; both write the same false value.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource( R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // The width is the screen width minus the size_30dp offset on each side, and the height
        // wraps the content. For a 1080 px screen and a 90 px offset, the window is 900 px wide.
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.setOnDismissListener((dialogInterface)->onDismiss(dialogInterface));
        dialog.setOnCancelListener((dialogInterface)->onCancel(dialogInterface));
    }
}
