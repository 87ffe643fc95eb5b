/*
 * Wraps an already inflated player view, whose root must be a ConstraintLayout, in a binding with
 * typed, non-null fields for its image views, buttons, seek bar and text views. Only bind is
 * offered, so inflation and attaching stay with the caller. bind looks up nineteen child ids in
 * order and stops at the first absent one, throwing a NullPointerException that names it.
 * Otherwise every found view goes to the private constructor, which stores all but two of them.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AlwaysMarqueeTextView;

import musicplayer.mp3player.musicapp.R;

public final class PodPlayerBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Comes from id iv_pod_bg, and podBackgroundBlur below comes from iv_pod_bg2, so field names and
   * ids differ here.
   */
  @NonNull
  public final ImageView podBackground;

  @NonNull
  public final ImageView podBackgroundBlur;

  @NonNull
  public final AppCompatImageView listButton;

  @NonNull
  public final AppCompatImageView nextButton;

  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final AppCompatImageView playerCover;

  @NonNull
  public final ImageView playerEq;

  @NonNull
  public final ImageView playerEqOn;

  @NonNull
  public final ImageView playerFavorite;

  @NonNull
  public final AppCompatImageView youtubeButton;

  @NonNull
  public final AppCompatImageView previousButton;

  @NonNull
  public final SeekBar progressSlider;

  /**
   * Declared as a ConstraintLayout. The view with id progressSliderParent in this layout must be
   * one, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout progressSliderParent;

  @NonNull
  public final AppCompatImageView shuffleButton;

  @NonNull
  public final AppCompatTextView songCurrentProgress;

  @NonNull
  public final AppCompatTextView songTotalTime;

  @NonNull
  public final AlwaysMarqueeTextView titleText;

  /**
   * llContent and playerCoverCard are required by bind but not stored as fields.
   */
  private PodPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView podBackground,
      @NonNull ImageView podBackgroundBlur, @NonNull AppCompatImageView listButton,
      @NonNull ConstraintLayout llContent, @NonNull AppCompatImageView nextButton,
      @NonNull AppCompatImageView playPauseButton, @NonNull AppCompatImageView playerCover,
      @NonNull ConstraintLayout playerCoverCard, @NonNull ImageView playerEq,
      @NonNull ImageView playerEqOn, @NonNull ImageView playerFavorite,
      @NonNull AppCompatImageView youtubeButton, @NonNull AppCompatImageView previousButton,
      @NonNull SeekBar progressSlider, @NonNull ConstraintLayout progressSliderParent,
      @NonNull AppCompatImageView shuffleButton, @NonNull AppCompatTextView songCurrentProgress,
      @NonNull AppCompatTextView songTotalTime, @NonNull AlwaysMarqueeTextView titleText) {
    this.rootView = rootView;
    this.podBackground = podBackground;
    this.podBackgroundBlur = podBackgroundBlur;
    this.listButton = listButton;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.playerCover = playerCover;
    this.playerEq = playerEq;
    this.playerEqOn = playerEqOn;
    this.playerFavorite = playerFavorite;
    this.youtubeButton = youtubeButton;
    this.previousButton = previousButton;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.shuffleButton = shuffleButton;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view and attaches it nowhere; the view passed in stays the binding's
   * root.
   */
  @NonNull
  public static PodPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      // Order of lookups decides the reported id: if iv_pod_bg and title are both absent, only
      // iv_pod_bg is named.
      id = R.id.iv_pod_bg;
      ImageView podBackground = ViewBindings.findChildViewById(rootView, id);
      if (podBackground == null) {
        break missingId;
      }

      id = R.id.iv_pod_bg2;
      ImageView podBackgroundBlur = ViewBindings.findChildViewById(rootView, id);
      if (podBackgroundBlur == null) {
        break missingId;
      }

      id = R.id.listButton;
      AppCompatImageView listButton = ViewBindings.findChildViewById(rootView, id);
      if (listButton == null) {
        break missingId;
      }

      id = R.id.ll_content;
      ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      AppCompatImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.player_cover;
      AppCompatImageView playerCover = ViewBindings.findChildViewById(rootView, id);
      if (playerCover == null) {
        break missingId;
      }

      id = R.id.player_cover_card;
      ConstraintLayout playerCoverCard = ViewBindings.findChildViewById(rootView, id);
      if (playerCoverCard == null) {
        break missingId;
      }

      id = R.id.player_eq;
      ImageView playerEq = ViewBindings.findChildViewById(rootView, id);
      if (playerEq == null) {
        break missingId;
      }

      id = R.id.player_eq_on;
      ImageView playerEqOn = ViewBindings.findChildViewById(rootView, id);
      if (playerEqOn == null) {
        break missingId;
      }

      id = R.id.player_favorite;
      ImageView playerFavorite = ViewBindings.findChildViewById(rootView, id);
      if (playerFavorite == null) {
        break missingId;
      }

      // The view with id player_youtube fills youtubeButton.
      id = R.id.player_youtube;
      AppCompatImageView youtubeButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      AppCompatImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      SeekBar progressSlider = ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.progressSliderParent;
      ConstraintLayout progressSliderParent = ViewBindings.findChildViewById(rootView, id);
      if (progressSliderParent == null) {
        break missingId;
      }

      id = R.id.shuffleButton;
      AppCompatImageView shuffleButton = ViewBindings.findChildViewById(rootView, id);
      if (shuffleButton == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      AppCompatTextView songCurrentProgress = ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgress == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      AppCompatTextView songTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (songTotalTime == null) {
        break missingId;
      }

      // Id title feeds titleText. This is the last lookup, so reaching the return below means all
      // 19 views were found.
      id = R.id.title;
      AlwaysMarqueeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout is the one step after the lookups that can still
      // throw.
      return new PodPlayerBinding((ConstraintLayout) rootView, podBackground, podBackgroundBlur,
          listButton, llContent, nextButton, playPauseButton, playerCover, playerCoverCard,
          playerEq, playerEqOn, playerFavorite, youtubeButton, previousButton, progressSlider,
          progressSliderParent, shuffleButton, songCurrentProgress, songTotalTime, titleText);
    }
    // id holds the value set before the failing lookup, and getResourceName expands it into the
    // full resource name. A missing shuffleButton therefore yields a message ending with that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
