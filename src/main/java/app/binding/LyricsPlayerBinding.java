/*
 * Wraps an already inflated lyrics player view in a binding with typed, non-null fields. Only bind
 * is offered, so the caller owns inflation and must pass a root that is a ConstraintLayout. bind
 * looks up twenty child ids in a fixed order, stops at the first absent one and throws a
 * NullPointerException naming it. The view found under player_bottom is itself turned into a
 * PlayerControlsBinding, so those controls are reached through that nested binding rather than as
 * raw views.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.lyrics.LrcView;
import better.musicplayer.views.AlwaysMarqueeTextView;

import musicplayer.mp3player.musicapp.R;

public final class LyricsPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LrcView lyricsView;

  /**
   * Holds the binding that PlayerControlsBinding.bind returned for the player_bottom view, not
   * that view itself.
   */
  @NonNull
  public final PlayerControlsBinding playerBottom;

  @NonNull
  public final ImageView playerCover;

  @NonNull
  public final ImageView playerCoverBlurBottom;

  @NonNull
  public final ImageView playerCoverBlurTop;

  @NonNull
  public final ImageView playerEq;

  @NonNull
  public final ImageView playerEqOn;

  @NonNull
  public final ImageView playerFavorite;

  @NonNull
  public final FrameLayout playerTimes;

  @NonNull
  public final SeekBar progressSlider;

  @NonNull
  public final FrameLayout progressSliderParent;

  @NonNull
  public final AppCompatTextView songCurrentProgress;

  @NonNull
  public final AppCompatTextView songTotalTime;

  @NonNull
  public final AlwaysMarqueeTextView subtitleText;

  @NonNull
  public final AlwaysMarqueeTextView titleText;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * llContent, playerCoverBlurBottomBg and playerCoverBlurTopBg are required by bind but not kept
   * as fields, so reaching them means searching from the root.
   */
  private LyricsPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llContent, @NonNull LrcView lyricsView,
      @NonNull PlayerControlsBinding playerBottom, @NonNull ImageView playerCover,
      @NonNull ImageView playerCoverBlurBottom, @NonNull ImageView playerCoverBlurBottomBg,
      @NonNull ImageView playerCoverBlurTop, @NonNull ImageView playerCoverBlurTopBg,
      @NonNull ImageView playerEq, @NonNull ImageView playerEqOn,
      @NonNull ImageView playerFavorite, @NonNull FrameLayout playerTimes,
      @NonNull SeekBar progressSlider, @NonNull FrameLayout progressSliderParent,
      @NonNull AppCompatTextView songCurrentProgress, @NonNull AppCompatTextView songTotalTime,
      @NonNull AlwaysMarqueeTextView subtitleText, @NonNull AlwaysMarqueeTextView titleText,
      @NonNull View viewBottom, @NonNull View viewTop) {
    this.rootView = rootView;
    this.lyricsView = lyricsView;
    this.playerBottom = playerBottom;
    this.playerCover = playerCover;
    this.playerCoverBlurBottom = playerCoverBlurBottom;
    this.playerCoverBlurTop = playerCoverBlurTop;
    this.playerEq = playerEq;
    this.playerEqOn = playerEqOn;
    this.playerFavorite = playerFavorite;
    this.playerTimes = playerTimes;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Accepts a view inflated elsewhere. Nothing here inflates it or attaches it to a parent, and
   * the same view becomes the binding's root.
   */
  @NonNull
  public static LyricsPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.ll_content;
      ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The lookup order fixes which id is reported: with both ll_content and lyricsView missing,
      // the message names ll_content.
      id = R.id.lyricsView;
      LrcView lyricsView = ViewBindings.findChildViewById(rootView, id);
      if (lyricsView == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      // Typed as a plain View because its children are handled by the nested binding. The null
      // check comes first, so an absent player_bottom is reported under its own id before any
      // nested binding is attempted.
      View playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }
      // Bound at once, before the remaining lookups run, so anything PlayerControlsBinding.bind
      // throws surfaces ahead of any view missing later in this list.
      PlayerControlsBinding binding_playerBottom = PlayerControlsBinding.bind(playerBottom);

      id = R.id.player_cover;
      ImageView playerCover = ViewBindings.findChildViewById(rootView, id);
      if (playerCover == null) {
        break missingId;
      }

      id = R.id.player_cover_blur_bottom;
      ImageView playerCoverBlurBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerCoverBlurBottom == null) {
        break missingId;
      }

      id = R.id.player_cover_blur_bottom_bg;
      ImageView playerCoverBlurBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (playerCoverBlurBottomBg == null) {
        break missingId;
      }

      id = R.id.player_cover_blur_top;
      ImageView playerCoverBlurTop = ViewBindings.findChildViewById(rootView, id);
      if (playerCoverBlurTop == null) {
        break missingId;
      }

      id = R.id.player_cover_blur_top_bg;
      ImageView playerCoverBlurTopBg = ViewBindings.findChildViewById(rootView, id);
      if (playerCoverBlurTopBg == null) {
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

      id = R.id.player_times;
      FrameLayout playerTimes = ViewBindings.findChildViewById(rootView, id);
      if (playerTimes == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      SeekBar progressSlider = ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.progressSliderParent;
      FrameLayout progressSliderParent = ViewBindings.findChildViewById(rootView, id);
      if (progressSliderParent == null) {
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

      // Id text feeds subtitleText and id title feeds titleText; the field names differ from the
      // ids, so renaming a field does not change which view it receives.
      id = R.id.text;
      AlwaysMarqueeTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title;
      AlwaysMarqueeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only when all 20 lookups succeeded. The cast of rootView to ConstraintLayout is
      // the last step that can fail.
      return new LyricsPlayerBinding((ConstraintLayout) rootView, llContent, lyricsView,
          binding_playerBottom, playerCover, playerCoverBlurBottom, playerCoverBlurBottomBg,
          playerCoverBlurTop, playerCoverBlurTopBg, playerEq, playerEqOn, playerFavorite,
          playerTimes, progressSlider, progressSliderParent, songCurrentProgress, songTotalTime,
          subtitleText, titleText, viewBottom, viewTop);
    }
    // id keeps the value set before the failed lookup, and getResourceName expands it. A missing
    // view_top therefore yields a message ending with the full resource name of view_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
