/*
 * Gives typed access to a record-style player layout. It adds a stylus, a switch and a background
 * container to the usual cover, lyrics, progress slider, time labels, text, equalizer, favorite
 * and nested controls. Only bind is offered, so the caller supplies an inflated view. bind checks
 * twenty-five child ids in a fixed order and wraps player_bottom in a PlayerControlsBinding. It
 * returns a binding whose fields are all non-null, or throws a NullPointerException naming the
 * first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.lyrics.LrcView;
import better.musicplayer.views.AlwaysMarqueeTextView;

import musicplayer.mp3player.musicapp.R;

public final class RecordPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardImage;

  /**
   * Filled from the iv_record_stylus id.
   */
  @NonNull
  public final ImageView recordStylus;

  /**
   * Filled from the iv_record_switch id.
   */
  @NonNull
  public final ImageView recordSwitch;

  @NonNull
  public final LrcView lyricsView;

  /**
   * A nested binding for the controls section, not a raw view.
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
  public final FrameLayout playerTimes;

  @NonNull
  public final SeekBar progressSlider;

  @NonNull
  public final FrameLayout progressSliderParent;

  /**
   * Filled from the rl_bg id.
   */
  @NonNull
  public final ConstraintLayout rlBg;

  /**
   * currentTime and totalTime are filled from the songCurrentProgress and songTotalTime ids, so
   * these field names differ from the ids.
   */
  @NonNull
  public final AppCompatTextView currentTime;

  @NonNull
  public final AppCompatTextView totalTime;

  @NonNull
  public final AlwaysMarqueeTextView textView;

  /**
   * textView and titleView come from the text and title ids.
   */
  @NonNull
  public final AlwaysMarqueeTextView titleView;

  /**
   * topView comes from v_top and viewTop from view_top, two distinct ids.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final View viewTop;

  private RecordPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImage,
      @NonNull AppCompatImageView cdBg, @NonNull AppCompatImageView ivCdBg,
      @NonNull ImageView recordStylus, @NonNull ImageView recordStylusBottom,
      @NonNull ImageView recordStylusTop, @NonNull ImageView recordSwitch,
      @NonNull ConstraintLayout llContent, @NonNull LrcView lyricsView,
      @NonNull PlayerControlsBinding playerBottom, @NonNull AppCompatImageView playerCover,
      @NonNull ConstraintLayout playerCoverCard, @NonNull ImageView playerEq,
      @NonNull ImageView playerEqOn, @NonNull ImageView playerFavorite,
      @NonNull FrameLayout playerTimes, @NonNull SeekBar progressSlider,
      @NonNull FrameLayout progressSliderParent, @NonNull ConstraintLayout rlBg,
      @NonNull AppCompatTextView currentTime, @NonNull AppCompatTextView totalTime,
      @NonNull AlwaysMarqueeTextView textView, @NonNull AlwaysMarqueeTextView titleView,
      @NonNull View topView, @NonNull View viewTop) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.recordStylus = recordStylus;
    this.recordSwitch = recordSwitch;
    this.lyricsView = lyricsView;
    this.playerBottom = playerBottom;
    this.playerCover = playerCover;
    this.playerEq = playerEq;
    this.playerEqOn = playerEqOn;
    this.playerFavorite = playerFavorite;
    this.playerTimes = playerTimes;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.rlBg = rlBg;
    this.currentTime = currentTime;
    this.totalTime = totalTime;
    this.textView = textView;
    this.titleView = titleView;
    this.topView = topView;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordPlayerBinding bind(@NonNull View rootView) {
    // Each lookup sets id before it searches, and the first null jumps past the return with id
    // still naming that child. For example, if iv_cd_bg and rl_bg are both absent, iv_cd_bg is
    // reported because it is checked earlier.
    int id;
    missingId: {
      id = R.id.card_image;
      // findChildViewById looks only below rootView. Its generic result is cast to the declared
      // type, so a view of the wrong class at an id throws ClassCastException rather than the
      // missing-view error.
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cd_bg;
      AppCompatImageView cdBg = ViewBindings.findChildViewById(rootView, id);
      if (cdBg == null) {
        break missingId;
      }

      id = R.id.iv_cd_bg;
      AppCompatImageView ivCdBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCdBg == null) {
        break missingId;
      }

      id = R.id.iv_record_stylus;
      ImageView recordStylus = ViewBindings.findChildViewById(rootView, id);
      if (recordStylus == null) {
        break missingId;
      }

      id = R.id.iv_record_stylus_bottom;
      ImageView recordStylusBottom = ViewBindings.findChildViewById(rootView, id);
      if (recordStylusBottom == null) {
        break missingId;
      }

      id = R.id.iv_record_stylus_top;
      ImageView recordStylusTop = ViewBindings.findChildViewById(rootView, id);
      if (recordStylusTop == null) {
        break missingId;
      }

      id = R.id.iv_record_switch;
      ImageView recordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (recordSwitch == null) {
        break missingId;
      }

      id = R.id.ll_content;
      ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.lyricsView;
      LrcView lyricsView = ViewBindings.findChildViewById(rootView, id);
      if (lyricsView == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      // Fetched as a plain View and handed to its own binding, which does the typed lookups inside
      // it.
      View playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }
      // Built right away, so anything that PlayerControlsBinding.bind raises comes before the
      // checks for player_cover and the later ids.
      PlayerControlsBinding binding_playerBottom = PlayerControlsBinding.bind(playerBottom);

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

      id = R.id.rl_bg;
      ConstraintLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      AppCompatTextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      AppCompatTextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.text;
      AlwaysMarqueeTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.title;
      AlwaysMarqueeTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.v_top;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. The cast requires the root to
      // be a ConstraintLayout.
      return new RecordPlayerBinding((ConstraintLayout) rootView, cardImage, cdBg, ivCdBg,
          recordStylus, recordStylusBottom, recordStylusTop, recordSwitch, llContent, lyricsView,
          binding_playerBottom, playerCover, playerCoverCard, playerEq, playerEqOn, playerFavorite,
          playerTimes, progressSlider, progressSliderParent, rlBg, currentTime, totalTime,
          textView, titleView, topView, viewTop);
    }
    // Converts the stored integer id to its resource entry name, so the message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
