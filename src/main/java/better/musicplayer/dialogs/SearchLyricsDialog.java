/*
 * Lets the user edit a song's title and artist, prefilled from the constructor, before a lyrics
 * search. Confirm passes the edited texts to the listener, while cancel and other dismissals
 * report onCancelled. Both buttons clear the dismiss listener first, so the listener gets exactly
 * one call. Analytics records the show, the confirm, and whether either field was changed.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

public final class SearchLyricsDialog {
    private Activity activity;
    private SearchLyricsListener listener;
    /**
     * The constructor overwrites both defaults, even with null.
     */
    private String initialTitle = "";
    private String initialArtist = "";

    AlertDialog dialog;
    View confirmButton;
    View cancelButton;

    public SearchLyricsDialog(Activity activity, String title, String artist, SearchLyricsListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.initialTitle = title;
        this.initialArtist = artist;
    }

    /**
     * The listener runs before the analytics, which read the fields again. Changing only the
     * artist, for example, logs both the edit event and the confirm event.
     */
    private void onConfirmClicked(EditText title, EditText artist,View v) {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        listener.onConfirmed(title.getText().toString(), artist.getText().toString());
        //Analytics events
        String listenerTite = title.getText().toString();
        String listenerArtist = artist.getText().toString();
        // A null initial value never equals the field's text, so it counts as an edit.
        if (!listenerTite.equals(initialTitle) || !listenerArtist.equals(initialArtist)) {
            Analytics.getInstance().logEvent("lrc_search_popup_edit");
        }
        Analytics.getInstance().logEvent("lrc_search_popup_confirm");
    }

    private void onCancelClicked(View v) {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        listener.onCancelled();
    }

    /**
     * Reports a cancel for any dismissal of the dialog other than by its buttons.
     */
    private void onDismissed(DialogInterface dialog) {
        listener.onCancelled();
    }

    public AlertDialog showDialog() {
        // Without an activity nothing is shown and null is returned, so callers must check the
        // result.
        if(this.activity == null){
            return null;
        }
        View view =
                LayoutInflater.from(this.activity)
                        .inflate(R.layout.dialog_search_online_lyrics, null, false);
        confirmButton = view.findViewById(R.id.save_record_confirm);
        cancelButton = view.findViewById(R.id.save_record_cancel);
        EditText recordNameEditText = view.findViewById(R.id.tv_song_name);
        EditText recordArtistEditText = view.findViewById(R.id.tv_song_artist);
        recordNameEditText.setText(initialTitle);
        recordArtistEditText.setText(initialArtist);
        // Places each cursor at the end of its prefilled text.
        recordNameEditText.setSelection(recordNameEditText.getText().toString().length());
        recordArtistEditText.setSelection(recordArtistEditText.getText().toString().length());

        confirmButton.setOnClickListener((v) -> this.onConfirmClicked(recordNameEditText, recordArtistEditText, v));
        cancelButton.setOnClickListener(this::onCancelClicked);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Back press still closes the dialog and reaches onDismissed.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        // Leaves size_30dp on each side. For example, if that resource is 90px on a 1080px-wide
        // screen, the window is 900px wide.
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        window.setLayout(UiUtils.getScreenWidth(activity) - 2 * padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set after show, so back press reports onCancelled.
        dialog.setOnDismissListener(this::onDismissed);

        //Analytics events
        Analytics.getInstance().logEvent("lrc_search_popup_show");

        // Returns the shown dialog so the caller can hold or dismiss it.
        return dialog;
    }

    /**
     * onConfirmed receives the texts as edited; onCancelled covers every close that is not a
     * confirm.
     */
    public interface SearchLyricsListener {
        void onConfirmed(String title, String artist);

        void onCancelled();
    }
}
