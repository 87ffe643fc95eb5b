/*
 * Binds the child views of a compact player row rooted in a ConstraintLayout: a background image,
 * a text group, a play/pause button, and artist and title labels. bind checks the ids in a fixed
 * order, stops at the first one missing and throws with its resource name. If all five are found,
 * it stores each in a public final field. The holder keeps no other state, so binding the same
 * root twice yields two holders over the same views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class MiniPlayerBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgTexture;

  @NonNull
  public final ConstraintLayout clText;

  /**
   * The view under playPauseButton must be an AppCompatImageView or a subclass. Any other type
   * fails at the assignment inside bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  private MiniPlayerBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView bgTexture,
      @NonNull ConstraintLayout clText, @NonNull AppCompatImageView playPauseButton,
      @NonNull TextView tvArtist, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgTexture = bgTexture;
    this.clText = clText;
    this.playPauseButton = playPauseButton;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bgTexture;
      ImageView bgTexture = ViewBindings.findChildViewById(rootView, id);
      if (bgTexture == null) {
        break missingId;
      }

      id = R.id.cl_text;
      ConstraintLayout clText = ViewBindings.findChildViewById(rootView, id);
      if (clText == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      AppCompatImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MiniPlayerBinding2((ConstraintLayout) rootView, bgTexture, clText, playPauseButton,
          tvArtist, tvTitle);
    }
    // id holds the lookup that failed. For example, it is tv_artist when bgTexture, cl_text and
    // playPauseButton were found but tv_artist was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
