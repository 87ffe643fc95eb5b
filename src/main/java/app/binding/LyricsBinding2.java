/*
 * Wraps an already-inflated view tree and exposes two of its text views as typed fields; there is
 * no inflate method, only bind. bind searches the descendants of rootView for three required IDs
 * in a fixed order, stops at the first one that is absent and throws a NullPointerException naming
 * it. When all three are found, it casts rootView to FrameLayout and passes the views to the
 * private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class LyricsBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView noLyricsText;

  @NonNull
  public final TextView normalLyricsText;

  /**
   * lyricsContainer is accepted but not assigned to a field, yet bind still refuses to build the
   * binding when it is missing.
   */
  private LyricsBinding2(@NonNull FrameLayout rootView, @NonNull TextView noLyricsText,
      @NonNull ScrollView lyricsContainer, @NonNull TextView normalLyricsText) {
    this.rootView = rootView;
    this.noLyricsText = noLyricsText;
    this.normalLyricsText = normalLyricsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyricsBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break skips the return and lands on the throw with id still holding the failing ID, so
    // the lookup order decides which ID is reported.
    missingId: {
      id = R.id.noLyricsFound;
      TextView noLyricsText = ViewBindings.findChildViewById(rootView, id);
      if (noLyricsText == null) {
        break missingId;
      }

      id = R.id.nomal_lyrics_container;
      ScrollView lyricsContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyricsContainer == null) {
        break missingId;
      }

      id = R.id.normalLyrics;
      TextView normalLyricsText = ViewBindings.findChildViewById(rootView, id);
      if (normalLyricsText == null) {
        break missingId;
      }

      // The root itself is never searched by findChildViewById, so its type is checked only by
      // this cast, which throws ClassCastException when it is not a FrameLayout.
      return new LyricsBinding2((FrameLayout) rootView, noLyricsText, lyricsContainer,
          normalLyricsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
