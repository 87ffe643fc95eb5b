/*
 * Lists playlists in a vertical recycler for drive mode. Tapping a playlist that has songs starts
 * a queue from its first track, marks only that row as checked, and closes the dialog. Tapping a
 * playlist with no songs shows a toast and also closes the dialog. animStyle picks the placement:
 * the bottom-in style docks the dialog at the bottom at full width, with a height sized by the
 * playlist count. Any other style docks it at the end edge at half the screen width and full
 * height. Dismissal reports nothing to the callback.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DriveModeAdapter;

import better.musicplayer.bean.PlaylistHolder;
import better.musicplayer.helper.MusicPlayerRemote;
import better.musicplayer.model.Song;
import better.musicplayer.util.UiUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import toast.ToastUtil;

import java.util.List;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

public final class DriveModePlaylistDialog {
    private Activity activity;
    private DialogCallback callback;

    AlertDialog dialog;

    public DriveModePlaylistDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Reads the playlists back from the adapter's data and uses pos to index them.
     */
    private void onPlaylistClicked(DriveModeAdapter driveModeAdapter, BaseQuickAdapter baseQuickAdapter, View view, int pos) {
        List<PlaylistHolder> playlistHolders = baseQuickAdapter.getData();
        // With no data the dialog stays open and nothing is logged.
        if (!playlistHolders.isEmpty()) {
            List<Song> songs = playlistHolders.get(pos).getSongs();
            if (!songs.isEmpty()) {
                Analytics.getInstance().logEvent("drive_mode_playlist_click");
                // Every holder is unchecked before the tapped one is checked, so at most one stays
                // checked.
                for (PlaylistHolder playlistHolder : playlistHolders) {
                    playlistHolder.setChecked(false);
                }
                // Starts the queue at index 0, the playlist's first song.
                MusicPlayerRemote.openQueue(songs, 0, true,true);
                playlistHolders.get(pos).setChecked(true);
                // Only the tapped row is refreshed before the dialog closes.
                driveModeAdapter.notifyItemChanged(pos);
            } else {
                ToastUtil.showToast(activity, R.string.no_song_found);
            }
            // Reached both after playing and after the no-song toast.
            dialog.dismiss();
        }
    }

    private static void onDismissed(DialogInterface dialog) {

    }

    public void show(List<PlaylistHolder> playlistHolders, int animStyle) {
        Analytics.getInstance().logEvent("drive_mode_playlist_show");
        View view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.dialog_drive_mode, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        DriveModeAdapter driveModeAdapter = new DriveModeAdapter();
        recyclerView.setAdapter(driveModeAdapter);
        driveModeAdapter.setList(playlistHolders);
        driveModeAdapter.setOnItemClickListener((baseQuickAdapter, view14, pos) -> onPlaylistClicked(driveModeAdapter, baseQuickAdapter, view14, pos));
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Unlike the other dialogs here, a tap outside closes this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_drive_mode_top_12dp);

        int screenWidth = UiUtils.getScreenWidth(activity);
        if (animStyle == R.style.bottom_in_bottom_out_anim) {
            // Allows 62dp per playlist, capped at 372dp above 6 playlists and raised to 186dp
            // below 3. For example, 4 playlists give 248dp, 10 give 372dp and 1 gives 186dp.
            int height = UiUtils.dpToPx(playlistHolders.size() * 62);
            if (playlistHolders.size() > 6) {
                height = UiUtils.dpToPx(372);
            }
            if (playlistHolders.size() < 3) {
                height = UiUtils.dpToPx(186);
            }
            window.setLayout(screenWidth, height);
            window.setWindowAnimations(animStyle);
            window.setGravity(Gravity.BOTTOM);
        } else {
            // Side panel at half the screen width and the full screen height.
            window.setLayout(screenWidth / 2, UiUtils.getScreenHeight(activity));
            window.setWindowAnimations(animStyle);
            window.setGravity(Gravity.END);
        }
        // The listener does nothing, so closing the dialog reports no result.
        dialog.setOnDismissListener(DriveModePlaylistDialog::onDismissed);
    }
}
