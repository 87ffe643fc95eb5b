/*
 * Gives typed access to a now-playing player layout: cover art, lyrics, progress slider, time
 * labels, title and artist text, equalizer and favorite buttons, and a nested controls section.
 * Only bind is offered, so the caller passes a view that is already inflated. bind checks
 * twenty-one child ids in a fixed order and wraps player_bottom in its own PlayerControlsBinding.
 * It either returns a binding that holds every field as non-null or throws a NullPointerException
 * naming the first absent id. Callers then read the public final fields to update the screen.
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

public final class NowPlayingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardImage;

  /**
   * Filled from the iv_cover id.
   */
  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final LrcView lyricsView;

  /**
   * Holds a nested binding rather than a raw view, so callers reach the control buttons through
   * it.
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

  @NonNull
  public final AppCompatTextView songCurrentProgress;

  @NonNull
  public final AppCompatTextView songTotalTime;

  /**
   * textView and titleView are filled from the text and title ids.
   */
  @NonNull
  public final AlwaysMarqueeTextView textView;

  @NonNull
  public final AlwaysMarqueeTextView titleView;

  /**
   * Filled from the v_bottom id.
   */
  @NonNull
  public final View bottomView;

  /**
   * topView comes from v_top and viewTop from view_top. These are two separate ids, so they refer
   * to two different views.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final View viewTop;

  private NowPlayingBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImage,
      @NonNull AppCompatImageView coverImage, @NonNull AppCompatImageView moreBg,
      @NonNull ConstraintLayout llContent, @NonNull LrcView lyricsView,
      @NonNull PlayerControlsBinding playerBottom, @NonNull AppCompatImageView playerCover,
      @NonNull ConstraintLayout playerCoverCard, @NonNull ImageView playerEq,
      @NonNull ImageView playerEqOn, @NonNull ImageView playerFavorite,
      @NonNull FrameLayout playerTimes, @NonNull SeekBar progressSlider,
      @NonNull FrameLayout progressSliderParent, @NonNull ConstraintLayout rlImage,
      @NonNull AppCompatTextView songCurrentProgress, @NonNull AppCompatTextView songTotalTime,
      @NonNull AlwaysMarqueeTextView textView, @NonNull AlwaysMarqueeTextView titleView,
      @NonNull View bottomView, @NonNull View topView, @NonNull View viewTop) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.coverImage = coverImage;
    this.lyricsView = lyricsView;
    this.playerBottom = playerBottom;
    this.playerCover = playerCover;
    this.playerEq = playerEq;
    this.playerEqOn = playerEqOn;
    this.playerFavorite = playerFavorite;
    this.playerTimes = playerTimes;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.textView = textView;
    this.titleView = titleView;
    this.bottomView = bottomView;
    this.topView = topView;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NowPlayingBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the first child
    // that was absent. Lookups after that point never run.
    int id;
    missingId: {
      id = R.id.card_image;
      // ViewBindings.findChildViewById searches below rootView and skips rootView itself. The
      // generic result is cast to the declared type, so a view of another class at this id throws
      // ClassCastException.
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iv_many_bg;
      AppCompatImageView moreBg = ViewBindings.findChildViewById(rootView, id);
      if (moreBg == null) {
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
      // player_bottom is fetched as a plain View, because its own binding takes over the typed
      // lookups inside it.
      View playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }
      // The nested binding is built at once, before the ids that follow are checked. Any failure
      // inside it therefore surfaces ahead of a later missing id in this layout.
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

      id = R.id.rl_image;
      ConstraintLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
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

      id = R.id.v_bottom;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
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

      // The root must be a ConstraintLayout for this cast. The remaining arguments are passed in
      // the same order as the constructor's parameter list.
      return new NowPlayingBinding((ConstraintLayout) rootView, cardImage, coverImage, moreBg,
          llContent, lyricsView, binding_playerBottom, playerCover, playerCoverCard, playerEq,
          playerEqOn, playerFavorite, playerTimes, progressSlider, progressSliderParent, rlImage,
          songCurrentProgress, songTotalTime, textView, titleView, bottomView, topView, viewTop);
    }
    // Turns the stored integer id into its resource entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
