/*
 * Holds typed references to the drive-mode screen's views so callers can reach them without
 * repeated lookups. Callers get an instance either from inflate, which builds the
 * activity_drive_mode layout and passes its root to bind, or by calling bind on a view they
 * already inflated. bind resolves each required ID in a fixed order and stops at the first one it
 * cannot find, reporting that ID by resource name. Only when every lookup succeeds does it build
 * the instance, which then just hands out the stored views and the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DriveModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView nextButton;

  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final AppCompatImageView previousButton;

  /**
   * An AppCompat seek bar: the view behind R.id.progressSlider must be this class or a subclass,
   * or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar progressSlider;

  @NonNull
  public final AppCompatImageView repeatButton;

  @NonNull
  public final AppCompatImageView shuffleButton;

  @NonNull
  public final MaterialTextView songCurrentProgress;

  @NonNull
  public final AppCompatImageView songFavourite;

  @NonNull
  public final MaterialTextView songText;

  @NonNull
  public final MaterialTextView songTitle;

  @NonNull
  public final MaterialTextView songTotalTime;

  /**
   * Private, so instances come only from bind, which calls it after every argument has been found;
   * it keeps the root and the thirteen public views.
   */
  private DriveModeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeButton,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView nextButton,
      @NonNull AppCompatImageView playPauseButton, @NonNull AppCompatImageView previousButton,
      @NonNull AppCompatSeekBar progressSlider, @NonNull AppCompatImageView repeatButton,
      @NonNull AppCompatImageView shuffleButton, @NonNull MaterialTextView songCurrentProgress,
      @NonNull AppCompatImageView songFavourite, @NonNull MaterialTextView songText,
      @NonNull MaterialTextView songTitle, @NonNull MaterialTextView songTotalTime,
      @NonNull StatusBarView statusBar, @NonNull LinearLayout titleContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.image = image;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.previousButton = previousButton;
    this.progressSlider = progressSlider;
    this.repeatButton = repeatButton;
    this.shuffleButton = shuffleButton;
    this.songCurrentProgress = songCurrentProgress;
    this.songFavourite = songFavourite;
    this.songText = songText;
    this.songTitle = songTitle;
    this.songTotalTime = songTotalTime;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the layout root gets no parent-based layout params and is attached
   * nowhere, so the caller must place getRoot() in a hierarchy or set it as content.
   */
  @NonNull
  public static DriveModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriveModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here so that the parent, when given, only supplies layout params;
    // the inflater then returns the layout root itself rather than the parent, which is the view
    // bind expects.
    View root = inflater.inflate(R.layout.activity_drive_mode, parent, false);
    // When attachToParent is true, parent must be non-null; the one-argument overload always
    // passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by ID and casts it to its declared type, returning a
   * binding only if all fifteen lookups succeed.
   */
  @NonNull
  public static DriveModeBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, after a break out of the block, it still holds the ID
    // of the view that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the error path after it, while the success
    // path returns from inside it.
    missingId: {
      // The layout ID is close, not closeButton, so the field name and the resource name differ
      // for this view.
      id = R.id.close;
      AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatImageView nextButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      AppCompatImageView playPauseButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      AppCompatImageView previousButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      AppCompatSeekBar progressSlider = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.repeatButton;
      AppCompatImageView repeatButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (repeatButton == null) {
        break missingId;
      }

      id = R.id.shuffleButton;
      AppCompatImageView shuffleButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shuffleButton == null) {
        break missingId;
      }

      id = R.id.songCurrentProgress;
      MaterialTextView songCurrentProgress = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songCurrentProgress == null) {
        break missingId;
      }

      id = R.id.songFavourite;
      AppCompatImageView songFavourite = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (songFavourite == null) {
        break missingId;
      }

      id = R.id.songText;
      MaterialTextView songText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songText == null) {
        break missingId;
      }

      id = R.id.songTitle;
      MaterialTextView songTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.songTotalTime;
      MaterialTextView songTotalTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (songTotalTime == null) {
        break missingId;
      }

      // The status bar and title container are required as well: if either is absent, bind fails
      // exactly as it would for a missing control.
      id = R.id.status_bar;
      StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      LinearLayout titleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast here, so a root that is not a
      // ConstraintLayout fails only after all children were found.
      return new DriveModeBinding((ConstraintLayout) rootView, closeButton, image, nextButton,
          playPauseButton, previousButton, progressSlider, repeatButton, shuffleButton,
          songCurrentProgress, songFavourite, songText, songTitle, songTotalTime, statusBar,
          titleContainer);
    }
    // Example: if the layout lacks nextButton, close and image match, the third lookup breaks with
    // id equal to R.id.nextButton, and getResourceName yields a name of the form
    // package:id/nextButton.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than a raw number, so the crash points at the
    // missing view; IDs after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
