/*
 * Declares the callback for a clicked genre, with its view and an action-mode flag, plus a static
 * helper that fills defaults before dispatching.
 */
package ui.clicklisteners;

import android.view.View;

import better.musicplayer.model.Genre;

public interface GenreClickListener {
    void onGenreClick(
            Genre genre,
            View view,
            boolean actionMode
    );

    // Applies the default value of actionMode when its bit is set in mask.
    final class GenreClickListenerDefaults {
        public static void onGenreClick(GenreClickListener genreClickListener, Genre genre, View view, boolean actionMode, int mask, Object marker) {
            // A non-null marker makes the helper throw before any dispatch.
            if (marker != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onClickGenre");
            // Mask value 4 marks actionMode as omitted, so it becomes false.
            if ((mask & 4) != 0)
                actionMode = false;
            genreClickListener.onGenreClick(genre, view, actionMode);
        }
    }
}
