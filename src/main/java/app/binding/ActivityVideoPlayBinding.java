/*
 * Gives typed access to the views of the video playback layout. The inflate overloads inflate that
 * layout and hand its root to bind, which resolves every required id one after another and throws
 * on the first that is absent, naming it. A successful bind therefore yields an object whose
 * public view fields are all non-null and fixed for its lifetime. The root view is exposed twice,
 * through getRoot and through rootContainer, and the status bar is required by bind without being
 * kept.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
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

import better.musicplayer.fragments.video.VideoView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class ActivityVideoPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivRote;

  @NonNull
  public final ImageView ivVideoMore;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final LinearLayout playerBottom;

  @NonNull
  public final FrameLayout playerTimes;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final SeekBar progressSlider;

  @NonNull
  public final FrameLayout progressSliderParent;

  /**
   * The same object as rootView: bind fills it by casting the root itself, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final RelativeLayout rlHead;

  @NonNull
  public final MaterialTextView songCurrentProgress;

  @NonNull
  public final MaterialTextView songTotalTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoView videoView;

  /**
   * Held as a plain View, so any view type under view_bottom satisfies bind without a cast.
   */
  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * Private and reached only through bind. The status bar argument is accepted but not stored, so
   * its lookup in bind serves only to require that the layout contains it.
   */
  private ActivityVideoPlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivLock, @NonNull ImageView ivRote, @NonNull ImageView ivVideoMore,
      @NonNull ImageView nextButton, @NonNull ImageView playPauseButton,
      @NonNull LinearLayout playerBottom, @NonNull FrameLayout playerTimes,
      @NonNull ImageView previousButton, @NonNull SeekBar progressSlider,
      @NonNull FrameLayout progressSliderParent, @NonNull RelativeLayout rootContainer,
      @NonNull RelativeLayout rlHead, @NonNull MaterialTextView songCurrentProgress,
      @NonNull MaterialTextView songTotalTime, @NonNull StatusBarView statusBar,
      @NonNull TextView tvTitle, @NonNull VideoView videoView, @NonNull View viewBottom,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivLock = ivLock;
    this.ivRote = ivRote;
    this.ivVideoMore = ivVideoMore;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.playerBottom = playerBottom;
    this.playerTimes = playerTimes;
    this.previousButton = previousButton;
    this.progressSlider = progressSlider;
    this.progressSliderParent = progressSliderParent;
    this.rootContainer = rootContainer;
    this.rlHead = rlHead;
    this.songCurrentProgress = songCurrentProgress;
    this.songTotalTime = songTotalTime;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; false keeps the
    // view detached until the optional addView below.
    View root = inflater.inflate(R.layout.activity_video_play, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true requires a non-null parent, otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each cast below throws ClassCastException if the view under that id has another type, which
    // is a different failure from the missing-view NullPointerException thrown at the end.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_rote;
      ImageView ivRote = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRote == null) {
        break missingId;
      }

      id = R.id.iv_video_more;
      ImageView ivVideoMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVideoMore == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageView playPauseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.player_bottom;
      LinearLayout playerBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }

      id = R.id.player_times;
      FrameLayout playerTimes = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerTimes == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageView previousButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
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

      // No lookup and no change to id here: the root is cast directly, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than with the missing-view message.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.rl_head;
      RelativeLayout rlHead = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      MaterialTextView songCurrentProgress = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgress == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      MaterialTextView songTotalTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songTotalTime == null) {
        break missingId;
      }

      // Looked up so that bind fails when the status bar is absent; the constructor receives it
      // but keeps no field for it.
      id = R.id.status_bar;
      StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      // No cast, so only the presence of view_bottom matters, not its type.
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Runs only after every lookup above returned non-null; the root is passed both as rootView
      // and, through rootContainer, as a second field.
      return new ActivityVideoPlayBinding((RelativeLayout) rootView, ivBack, ivLock, ivRote,
          ivVideoMore, nextButton, playPauseButton, playerBottom, playerTimes, previousButton,
          progressSlider, progressSliderParent, rootContainer, rlHead, songCurrentProgress,
          songTotalTime, statusBar, tvTitle, videoView, viewBottom, viewTop);
    }
    // Reached only by a break, and id names the first failed lookup in the order above; if both
    // iv_lock and tv_title were absent, the message would name iv_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
