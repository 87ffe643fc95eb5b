/*
 * Binds the lyrics player screen's views, including a nested controls binding, from a view the
 * caller has already inflated. No inflate method is offered, so the layout must be inflated
 * elsewhere and its root passed to bind. bind checks seventeen IDs in a fixed order, stops at the
 * first absent one and throws with its resource name, and otherwise returns an instance holding
 * the root and the exposed views. The player_bottom child is wrapped in its own
 * PlayerControlsBinding, so its inner controls are reached through playerBottom.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.lyrics.LrcView;
import better.musicplayer.views.AlwaysMarqueeTextView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerLyricsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LrcView lyricsView;

  /**
   * Built by PlayerControlsBinding.bind from the player_bottom child, so the views inside it are
   * looked up by that class, not by this one.
   */
  @NonNull
  public final PlayerControlsBinding playerBottom;

  @NonNull
  public final AppCompatImageView playerCover;

  @NonNull
  public final ImageView playerEq;

  @NonNull
  public final ImageView playerEqOn;

  @NonNull
  public final ImageView playerFavorite;

  @NonNull
  public final AppCompatImageView playerPlaying;

  @NonNull
  public final FrameLayout playerTimes;

  @NonNull
  public final AppCompatImageView playerYoutube;

  /**
   * A plain SeekBar here, while the drive-mode binding uses AppCompatSeekBar for the same ID name;
   * the view class in this layout must fit this type, or the cast in bind throws.
   */
  @NonNull
  public final SeekBar progressSlider;

  /**
   * Looked up by its own ID, progressSliderParent, independently of progressSlider rather than
   * taken from the slider's parent.
   */
  @NonNull
  public final FrameLayout progressSliderParent;

  @NonNull
  public final AppCompatTextView songCurrentProgress;

  @NonNull
  public final AppCompatTextView songTotalTime;

  /**
   * text and title are AlwaysMarqueeTextView, so the layout must declare that custom class for
   * both IDs, or the casts in bind throw ClassCastException.
   */
  @NonNull
  public final AlwaysMarqueeTextView text;

  @NonNull
  public final AlwaysMarqueeTextView title;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private PlayerLyricsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout llContent,
      @NonNull LrcView lyricsView, @NonNull PlayerControlsBinding playerBottom,
      @NonNull AppCompatImageView playerCover, @NonNull ConstraintLayout playerCoverCard,
      @NonNull ImageView playerEq, @NonNull ImageView playerEqOn, @NonNull ImageView playerFavorite,
      @NonNull AppCompatImageView playerPlaying, @NonNull FrameLayout playerTimes,
      @NonNull AppCompatImageView playerYoutube, @NonNull SeekBar progressSlider,
      @NonNull FrameLayout progressSliderParent, @NonNull AppCompatTextView songCurrentProgress,
      @NonNull AppCompatTextView songTotalTime, @NonNull AlwaysMarqueeTextView text,
      @NonNull AlwaysMarqueeTextView title) {
    this.rootView = rootView;
    this.lyricsView = lyricsView;
    this.playerBottom = playerBottom;
    this.playerCover = playerCover;
    this.playerEq = playerEq;
    this.playerEqOn = playerEqOn;
    this.playerFavorite = playerFavorite;
    this.playerPlaying = playerPlaying;
    this.playerTimes = playerTimes;
    this.playerYoutube = playerYoutube;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerLyricsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block whose breaks skip the constructor call and land on the throw after it, with id
    // holding the ID that was not found.
    missingId: {
      // ll_content is checked first, so a layout without it fails before anything else is
      // examined, even if other IDs are missing too.
      id = R.id.ll_content;
      ConstraintLayout llContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.lyricsView;
      LrcView lyricsView = (LrcView) ViewBindings.findChildViewById(rootView, id);
      if (lyricsView == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      // Fetched as a plain View because its type is decided by the included layout; only its
      // presence is checked here.
      View playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }
      // The nested binding is created right away, before the remaining lookups, so any exception
      // PlayerControlsBinding.bind throws surfaces ahead of the checks for player_cover and later
      // IDs.
      PlayerControlsBinding binding_playerBottom = PlayerControlsBinding.bind(playerBottom);

      id = R.id.player_cover;
      AppCompatImageView playerCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerCover == null) {
        break missingId;
      }

      id = R.id.player_cover_card;
      ConstraintLayout playerCoverCard = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerCoverCard == null) {
        break missingId;
      }

      id = R.id.player_eq;
      ImageView playerEq = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerEq == null) {
        break missingId;
      }

      id = R.id.player_eq_on;
      ImageView playerEqOn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerEqOn == null) {
        break missingId;
      }

      id = R.id.player_favorite;
      ImageView playerFavorite = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerFavorite == null) {
        break missingId;
      }

      id = R.id.player_playing;
      AppCompatImageView playerPlaying = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerPlaying == null) {
        break missingId;
      }

      id = R.id.player_times;
      FrameLayout playerTimes = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerTimes == null) {
        break missingId;
      }

      id = R.id.player_youtube;
      AppCompatImageView playerYoutube = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerYoutube == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      SeekBar progressSlider = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.progressSliderParent;
      FrameLayout progressSliderParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressSliderParent == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      AppCompatTextView songCurrentProgress = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgress == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      AppCompatTextView songTotalTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (songTotalTime == null) {
        break missingId;
      }

      id = R.id.text;
      AlwaysMarqueeTextView text = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every lookup passed; rootView itself must be a ConstraintLayout, since it is cast only
      // here.
      return new PlayerLyricsBinding((ConstraintLayout) rootView, llContent, lyricsView,
          binding_playerBottom, playerCover, playerCoverCard, playerEq, playerEqOn, playerFavorite,
          playerPlaying, playerTimes, playerYoutube, progressSlider, progressSliderParent,
          songCurrentProgress, songTotalTime, text, title);
    }
    // Example: a layout lacking player_youtube passes the first ten checks, breaks with id equal
    // to R.id.player_youtube, and the message ends in a name of the form
    // package:id/player_youtube.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
