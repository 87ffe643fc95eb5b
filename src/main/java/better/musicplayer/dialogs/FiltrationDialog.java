/*
 * Lets the user pick a filter value between 0 and 60 with a seek bar and saves it to
 * PreferenceUtil on confirm. show() loads the stored value into both the progress field and the
 * seek bar. While the user drags, the seek bar listener keeps progress and the description text in
 * step. Confirm writes progress and reports onConfirm, and cancel reports onCancel without saving.
 * The back key closes the dialog with neither callback.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.PreferenceUtil;
import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public final class FiltrationDialog {
    private Activity activity;
    AlertDialog dialog;
    private DialogCallback listener;
    View confirmButton;
    View cancelButton;
    TextView tipText;

    public FiltrationDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
        listener.onCancel();
    }

    private void onConfirmClick(View view) {
        // Saves the last mapped value. If the bar was never moved, this is the stored value seeded
        // in show().
        PreferenceUtil.INSTANCE.setFilterSong(progress);
        dialog.dismiss();
        listener.onConfirm();
    }

    private static void onDismiss(DialogInterface dialogInterface) {
    }

    /**
     * Filter value in the 0..60 range, held here until confirm writes it to the preference.
     */
    private int progress = 0;


    public void show() {


        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_filtration_layout, null, false);
        confirmButton = view.findViewById(R.id.save_record_confirm);

        cancelButton = view.findViewById(R.id.save_record_cancel);
        tipText = view.findViewById(R.id.tv_tip);
        TextView tipText2 = view.findViewById(R.id.tv_tip2);
        tipText.setText(R.string.filter_audio);
        int filterSong = PreferenceUtil.INSTANCE.getFilterSong();
        // The seek bar listener is attached after setProgress, so the initial position does not
        // pass through it. Seeding progress here keeps confirm from drifting: a stored 7 puts the
        // bar at 11, and 11 would map back to 6.
        progress = filterSong;
        tipText2.setText(activity.getString(R.string.settings_filter_audio_desc, filterSong));
        SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // The seek bar runs 0..100 and maps onto a 0..60 filter value
        seekbar.setProgress(filterSong * 100 / 60);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Integer division truncates, so position 50 gives 30 and position 99 gives 59.
                progress = i * 60 / 100;
                tipText2.setText(activity.getString(R.string.settings_filter_audio_desc, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cancelButton.setOnClickListener((view1) -> this.onCancelClick(view1));
        confirmButton.setOnClickListener((view1) -> this.onConfirmClick(view1));

        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dp = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * dp, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener((dialogInterface) -> onDismiss(dialogInterface));


    }

}
