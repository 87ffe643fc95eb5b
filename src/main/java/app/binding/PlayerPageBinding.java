/*
 * Gives typed access to the views of a player page whose root is a ConstraintLayout, including a
 * nested binding for the controls under player_bottom. It has no inflate methods, so the caller
 * creates or finds the view tree and passes its root to bind. bind resolves each required id in a
 * fixed order and binds the player_bottom subtree to its own binding class partway through. It
 * throws a NullPointerException naming the first absent id. Only a fully resolved tree reaches the
 * private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.lyrics.LrcView;
import better.musicplayer.views.AlwaysMarqueeTextView;

import musicplayer.mp3player.musicapp.R;

public final class PlayerPageBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final CardView cardImage;

  public final AppCompatImageView coverImage;

  public final LrcView lyricsView;

  /**
   * Holds the binding that PlayerControlsBinding.bind built from the player_bottom view, not that
   * view itself.
   */
  public final PlayerControlsBinding playerBottom;

  public final AppCompatImageView playerCover;

  public final ImageView playerEq;

  public final ImageView playerEqOn;

  public final ImageView playerFavorite;

  public final FrameLayout playerTimes;

  public final SeekBar progressSlider;

  public final FrameLayout progressSliderParent;

  public final RelativeLayout backgroundLayout;

  public final AppCompatTextView songCurrentProgress;

  public final AppCompatTextView songTotalTime;

  /**
   * Holds the view with id text; marqueeTitle below holds the view with id title.
   */
  public final AlwaysMarqueeTextView marqueeText;

  public final AlwaysMarqueeTextView marqueeTitle;

  public final View viewTop;

  /**
   * Only bind calls this; it receives the resolved views and the nested controls binding in bind's
   * lookup order.
   */
  private PlayerPageBinding(ConstraintLayout root, CardView cardImage, AppCompatImageView coverImage,
      ConstraintLayout contentLayout, LrcView lyricsView, PlayerControlsBinding playerBottom,
      AppCompatImageView playerCover, ConstraintLayout playerCoverCard, ImageView playerEq,
      ImageView playerEqOn, ImageView playerFavorite, FrameLayout playerTimes,
      SeekBar progressSlider, FrameLayout progressSliderParent, RelativeLayout backgroundLayout,
      AppCompatTextView songCurrentProgress, AppCompatTextView songTotalTime,
      AlwaysMarqueeTextView marqueeText, AlwaysMarqueeTextView marqueeTitle, View viewTop) {
    this.root = root;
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
    this.backgroundLayout = backgroundLayout;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.marqueeText = marqueeText;
    this.marqueeTitle = marqueeTitle;
    this.viewTop = viewTop;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Takes a tree the caller already has; rootView must be a ConstraintLayout for the cast in the
   * return, and each id must resolve to its declared type.
   */
  public static PlayerPageBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Breaking out skips the return and leaves id at the failing lookup; for example, a tree
    // without songTotalTime passes every id through songCurrentProgress, then breaks with id equal
    // to R.id.songTotalTime.
    missingId: {
      id = R.id.card_image;
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ll_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.lyricsView;
      LrcView lyricsView = ViewBindings.findChildViewById(rootView, id);
      if (lyricsView == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      // Fetched as a plain View because only the nested bind below depends on its contents; this
      // null check covers the container, not the views inside it.
      View playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }
      // This nested bind runs before player_cover and the later ids are looked up, and anything it
      // throws propagates from here without passing through this method's missing-id message.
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

      id = R.id.rl_Bg;
      RelativeLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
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
      AlwaysMarqueeTextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.title;
      AlwaysMarqueeTextView marqueeTitle = ViewBindings.findChildViewById(rootView, id);
      if (marqueeTitle == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The nested controls binding, not the raw player_bottom view, fills the playerBottom slot.
      return new PlayerPageBinding((ConstraintLayout) rootView, cardImage, coverImage,
          contentLayout, lyricsView, binding_playerBottom, playerCover, playerCoverCard, playerEq,
          playerEqOn, playerFavorite, playerTimes, progressSlider, progressSliderParent,
          backgroundLayout, songCurrentProgress, songTotalTime, marqueeText, marqueeTitle, viewTop);
    }
    // Reached only through a break; the resource name, such as one ending in id/songTotalTime,
    // lets the message point at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
