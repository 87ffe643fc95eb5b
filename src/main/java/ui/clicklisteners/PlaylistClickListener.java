/*
 * Receives a clicked playlist with its songs, together with the clicked view.
 */
package ui.clicklisteners;

import android.view.View;

import better.musicplayer.db.PlaylistWithSongs;

public interface PlaylistClickListener {
    void onPlaylistClick(
            PlaylistWithSongs playlist,
            View view
    );
}
