/*
 * Gives typed access to the views of the activity_drive_mode_vh layout through final fields. Both
 * inflate overloads build the tree from that layout and hand its root to bind. bind looks up every
 * required id in a fixed order, then either calls the private constructor with the found views or
 * throws naming the first id it could not find. Fields are set once in the constructor, so an
 * instance stays tied to the tree it was bound to, and a newly inflated tree needs a new binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AlwaysMarqueeTextView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

/**
 * Every public field holds a view that bind found non-null, and bind is the only caller of the
 * private constructor, so the fields never need null checks.
 */
public final class DriveModeVhBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view given to bind, cast to ConstraintLayout there, so a layout
   * whose root has another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from cl_land, while clPor and clPorm come from cl_por and cl_porm; bind requires all
   * three, so the layout must contain each of them.
   */
  @NonNull
  public final ConstraintLayout clLand;

  @NonNull
  public final ConstraintLayout clPor;

  @NonNull
  public final ConstraintLayout clPorm;

  /**
   * Each field ending in Lan is bound from the matching id ending in _lan, for example ivCoverLan
   * from iv_cover_lan and nextButtonLan from nextButton_lan: the underscore is dropped and the
   * next letter capitalized.
   */
  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final AppCompatImageView ivCoverLan;

  @NonNull
  public final AppCompatImageView ivPlaylist;

  /**
   * ivRepeat and ivRepeatLan are separate views, each required by bind, so setting a drawable or
   * listener on one does not change the other.
   */
  @NonNull
  public final ImageView ivRepeat;

  @NonNull
  public final ImageView ivRepeatLan;

  @NonNull
  public final AppCompatImageView ivRote;

  /**
   * No ivShuffleLan field exists; the shuffle-named view with the _lan suffix is shuffleButtonLan,
   * bound from shuffleButton_lan.
   */
  @NonNull
  public final ImageView ivShuffle;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView nextButtonLan;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView playPauseButtonLan;

  @NonNull
  public final FrameLayout playerTimes;

  @NonNull
  public final FrameLayout playerTimesLan;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView previousButtonLan;

  /**
   * A platform SeekBar, so progress set on it is clamped by the platform to its min and max; the
   * text in songCurrentProgress and songTotalTime is a separate view that the SeekBar does not
   * change.
   */
  @NonNull
  public final SeekBar progressSlider;

  @NonNull
  public final SeekBar progressSliderLan;

  /**
   * Bound from progressSliderParent, an id separate from progressSlider, so both the FrameLayout
   * and the SeekBar must be present for bind to succeed.
   */
  @NonNull
  public final FrameLayout progressSliderParent;

  @NonNull
  public final FrameLayout progressSliderParentLan;

  @NonNull
  public final RelativeLayout rlRepeat;

  @NonNull
  public final RelativeLayout rlShuffle;

  @NonNull
  public final ImageView shuffleButtonLan;

  @NonNull
  public final MaterialTextView songCurrentProgress;

  @NonNull
  public final MaterialTextView songCurrentProgressLan;

  @NonNull
  public final MaterialTextView songTotalTime;

  @NonNull
  public final MaterialTextView songTotalTimeLan;

  /**
   * Bound from the id toolbar; unlike many views here it has no Lan counterpart field.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The app's own AlwaysMarqueeTextView type; bind casts the view found under tv_artist to it, so
   * a plain TextView with that id fails with ClassCastException.
   */
  @NonNull
  public final AlwaysMarqueeTextView tvArtist;

  @NonNull
  public final AlwaysMarqueeTextView tvArtistLan;

  @NonNull
  public final AlwaysMarqueeTextView tvTitle;

  @NonNull
  public final AlwaysMarqueeTextView tvTitleLan;

  /**
   * Parameters are in the same order as the arguments in bind's constructor call; a new view must
   * be added at the same position in both, or neighbouring views of one type would compile and be
   * silently swapped.
   */
  private DriveModeVhBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImage,
      @NonNull ConstraintLayout clLand, @NonNull ConstraintLayout clPor,
      @NonNull ConstraintLayout clPorm, @NonNull AppCompatImageView image,
      @NonNull AppCompatImageView ivCover, @NonNull AppCompatImageView ivCoverLan,
      @NonNull AppCompatImageView ivPlaylist, @NonNull ImageView ivRepeat,
      @NonNull ImageView ivRepeatLan, @NonNull AppCompatImageView ivRote,
      @NonNull ImageView ivShuffle, @NonNull LinearLayout llPlayMode, @NonNull ImageView nextButton,
      @NonNull ImageView nextButtonLan, @NonNull ImageView playPauseButton,
      @NonNull ImageView playPauseButtonLan, @NonNull LinearLayout playerBottom,
      @NonNull LinearLayout playerBottomLan, @NonNull FrameLayout playerTimes,
      @NonNull FrameLayout playerTimesLan, @NonNull ImageView previousButton,
      @NonNull ImageView previousButtonLan, @NonNull SeekBar progressSlider,
      @NonNull SeekBar progressSliderLan, @NonNull FrameLayout progressSliderParent,
      @NonNull FrameLayout progressSliderParentLan, @NonNull RelativeLayout rlRepeat,
      @NonNull RelativeLayout rlShuffle, @NonNull ImageView shuffleButtonLan,
      @NonNull MaterialTextView songCurrentProgress,
      @NonNull MaterialTextView songCurrentProgressLan, @NonNull MaterialTextView songTotalTime,
      @NonNull MaterialTextView songTotalTimeLan, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull AlwaysMarqueeTextView tvArtist,
      @NonNull AlwaysMarqueeTextView tvArtistLan, @NonNull TextView tvName,
      @NonNull AlwaysMarqueeTextView tvTitle, @NonNull AlwaysMarqueeTextView tvTitleLan) {
    this.rootView = rootView;
    this.clLand = clLand;
    this.clPor = clPor;
    this.clPorm = clPorm;
    this.ivCover = ivCover;
    this.ivCoverLan = ivCoverLan;
    this.ivPlaylist = ivPlaylist;
    this.ivRepeat = ivRepeat;
    this.ivRepeatLan = ivRepeatLan;
    this.ivRote = ivRote;
    this.ivShuffle = ivShuffle;
    this.nextButton = nextButton;
    this.nextButtonLan = nextButtonLan;
    this.playPauseButton = playPauseButton;
    this.playPauseButtonLan = playPauseButtonLan;
    this.playerTimes = playerTimes;
    this.playerTimesLan = playerTimesLan;
    this.previousButton = previousButton;
    this.previousButtonLan = previousButtonLan;
    this.progressSlider = progressSlider;
    this.progressSliderLan = progressSliderLan;
    this.progressSliderParent = progressSliderParent;
    this.progressSliderParentLan = progressSliderParentLan;
    this.rlRepeat = rlRepeat;
    this.rlShuffle = rlShuffle;
    this.shuffleButtonLan = shuffleButtonLan;
    this.songCurrentProgress = songCurrentProgress;
    this.songCurrentProgressLan = songCurrentProgressLan;
    this.songTotalTime = songTotalTime;
    this.songTotalTimeLan = songTotalTimeLan;
    this.toolbar = toolbar;
    this.tvArtist = tvArtist;
    this.tvArtistLan = tvArtistLan;
    this.tvTitle = tvTitle;
    this.tvTitleLan = tvTitleLan;
  }

  /**
   * Gives back the root passed to bind, already typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not apply the layout_ attributes of the layout's root, so
   * the returned root has no layout params until it is added to a parent.
   */
  @NonNull
  public static DriveModeVhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriveModeVhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own top view; with attachToRoot true, inflate
    // would return parent instead, and bind would search and cast the parent. Passing parent still
    // lets the root's layout_ attributes be resolved against it.
    View root = inflater.inflate(R.layout.activity_drive_mode_vh, parent, false);
    // attachToParent true with a null parent throws NullPointerException here, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added before bind runs, so if an id is missing the root stays in parent even
    // though bind throws.
    return bind(root);
  }

  /**
   * Checks the ids in the order written, so the exception names the earliest absent one: with
   * card_image present and both cl_land and tv_name absent, id is R.id.cl_land at the break,
   * tv_name is never looked up, and the message ends with id/cl_land.
   */
  @NonNull
  public static DriveModeVhBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // findChildViewById returns null for an absent id, and its generic result is cast to the
      // declared type on assignment, so a view with this id but another class throws
      // ClassCastException instead of reaching the missing-id message.
      id = R.id.card_image;
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      // id is set before each lookup; without that step the break would leave the previous id, and
      // the message would name a view that was found.
      id = R.id.cl_land;
      ConstraintLayout clLand = ViewBindings.findChildViewById(rootView, id);
      if (clLand == null) {
        break missingId;
      }

      id = R.id.cl_por;
      ConstraintLayout clPor = ViewBindings.findChildViewById(rootView, id);
      if (clPor == null) {
        break missingId;
      }

      id = R.id.cl_porm;
      ConstraintLayout clPorm = ViewBindings.findChildViewById(rootView, id);
      if (clPorm == null) {
        break missingId;
      }

      // image, like card_image, ll_play_mode, player_bottom, player_bottom_lan, status_bar and
      // tv_name, has no public field but is still required, so removing it from the layout makes
      // bind throw.
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_lan;
      AppCompatImageView ivCoverLan = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverLan == null) {
        break missingId;
      }

      id = R.id.iv_playlist;
      AppCompatImageView ivPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylist == null) {
        break missingId;
      }

      id = R.id.iv_repeat;
      ImageView ivRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeat == null) {
        break missingId;
      }

      id = R.id.iv_repeat_lan;
      ImageView ivRepeatLan = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeatLan == null) {
        break missingId;
      }

      id = R.id.iv_rote;
      AppCompatImageView ivRote = ViewBindings.findChildViewById(rootView, id);
      if (ivRote == null) {
        break missingId;
      }

      id = R.id.iv_shuffle;
      ImageView ivShuffle = ViewBindings.findChildViewById(rootView, id);
      if (ivShuffle == null) {
        break missingId;
      }

      id = R.id.ll_play_mode;
      LinearLayout llPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (llPlayMode == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextButton_lan;
      ImageView nextButtonLan = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonLan == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton_lan;
      ImageView playPauseButtonLan = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButtonLan == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      LinearLayout playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }

      id = R.id.player_bottom_lan;
      LinearLayout playerBottomLan = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomLan == null) {
        break missingId;
      }

      id = R.id.player_times;
      FrameLayout playerTimes = ViewBindings.findChildViewById(rootView, id);
      if (playerTimes == null) {
        break missingId;
      }

      id = R.id.player_times_lan;
      FrameLayout playerTimesLan = ViewBindings.findChildViewById(rootView, id);
      if (playerTimesLan == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.previousButton_lan;
      ImageView previousButtonLan = ViewBindings.findChildViewById(rootView, id);
      if (previousButtonLan == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      SeekBar progressSlider = ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.progressSlider_lan;
      SeekBar progressSliderLan = ViewBindings.findChildViewById(rootView, id);
      if (progressSliderLan == null) {
        break missingId;
      }

      id = R.id.progressSliderParent;
      FrameLayout progressSliderParent = ViewBindings.findChildViewById(rootView, id);
      if (progressSliderParent == null) {
        break missingId;
      }

      id = R.id.progressSliderParent_lan;
      FrameLayout progressSliderParentLan = ViewBindings.findChildViewById(rootView, id);
      if (progressSliderParentLan == null) {
        break missingId;
      }

      id = R.id.rl_repeat;
      RelativeLayout rlRepeat = ViewBindings.findChildViewById(rootView, id);
      if (rlRepeat == null) {
        break missingId;
      }

      id = R.id.rl_shuffle;
      RelativeLayout rlShuffle = ViewBindings.findChildViewById(rootView, id);
      if (rlShuffle == null) {
        break missingId;
      }

      id = R.id.shuffleButton_lan;
      ImageView shuffleButtonLan = ViewBindings.findChildViewById(rootView, id);
      if (shuffleButtonLan == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      MaterialTextView songCurrentProgress = ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgress == null) {
        break missingId;
      }

      // Each _lan id is looked up right after its plain counterpart, so a layout missing both
      // reports the plain id.
      id = R.id.songCurrentProgress_lan;
      MaterialTextView songCurrentProgressLan = ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgressLan == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      MaterialTextView songTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (songTotalTime == null) {
        break missingId;
      }

      id = R.id.songTotalTime_lan;
      MaterialTextView songTotalTimeLan = ViewBindings.findChildViewById(rootView, id);
      if (songTotalTimeLan == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      AlwaysMarqueeTextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_artist_lan;
      AlwaysMarqueeTextView tvArtistLan = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistLan == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AlwaysMarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_lan;
      AlwaysMarqueeTextView tvTitleLan = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLan == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every id was found, so a root of another type
      // surfaces as ClassCastException only once the layout is otherwise complete.
      return new DriveModeVhBinding((ConstraintLayout) rootView, cardImage, clLand, clPor, clPorm,
          image, ivCover, ivCoverLan, ivPlaylist, ivRepeat, ivRepeatLan, ivRote, ivShuffle,
          llPlayMode, nextButton, nextButtonLan, playPauseButton, playPauseButtonLan, playerBottom,
          playerBottomLan, playerTimes, playerTimesLan, previousButton, previousButtonLan,
          progressSlider, progressSliderLan, progressSliderParent, progressSliderParentLan,
          rlRepeat, rlShuffle, shuffleButtonLan, songCurrentProgress, songCurrentProgressLan,
          songTotalTime, songTotalTimeLan, statusBar, toolbar, tvArtist, tvArtistLan, tvName,
          tvTitle, tvTitleLan);
    }
    // getResourceName returns the package:type/entry form, so a missing tv_title_lan gives a
    // message ending in id/tv_title_lan.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never returns null; a caller that must survive
    // an incomplete layout has to catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
