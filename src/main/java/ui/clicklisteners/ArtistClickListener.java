/*
 * Declares the callback for a clicked artist, with its view and an action-mode flag, plus a static
 * helper that fills defaults before dispatching.
 */
package ui.clicklisteners;

import android.view.View;

import better.musicplayer.model.Artist;

public interface ArtistClickListener {
    void onArtistClick(
            Artist artist,
            View view,
            boolean actionMode
    );

    // Applies the default value of actionMode when its bit is set in mask.
    final class ArtistClickListenerDefaults {
        public static void onArtistClick(ArtistClickListener artistClickListener, Artist artist, View view, boolean actionMode, int mask, Object marker) {
            // A non-null marker makes the helper throw before any dispatch.
            if (marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onArtist");
            // Mask value 4 marks actionMode as omitted, so it becomes false.
            if ((mask & 4) != 0)
                actionMode = false;
            artistClickListener.onArtistClick(artist, view, actionMode);
        }
    }
}
