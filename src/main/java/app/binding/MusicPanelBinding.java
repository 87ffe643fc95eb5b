/*
 * Binds the activity_music_panel_layout tree and exposes its background image, the load_ad layout,
 * the player ad container and the frame that hosts the player fragment. inflate creates the tree
 * and hands it to bind. bind verifies five child ids in sequence, including the ad progress bar,
 * before building the object, and throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.AdContainer;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MusicPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainer adContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final LinearLayout loadAdLayout;

  private MusicPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar adProgressbar,
      @NonNull ImageView imageBg, @NonNull LinearLayout loadAd, @NonNull AdContainer playerAdContainer,
      @NonNull FrameLayout playerFragmentContainer) {
    this.rootView = rootView;
    this.imageBg = imageBg;
    // Field names differ from the ids: loadAdLayout holds load_ad, adContainer holds
    // player_ad_container and fragmentContainer holds playerFragmentContainer.
    this.loadAdLayout = loadAd;
    this.adContainer = playerAdContainer;
    this.fragmentContainer = playerFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards makes inflate return the panel root
    // itself. When a parent is given, it still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_music_panel_layout, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that want the view
    // attached must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // ad_progressbar must exist for bind to succeed, and it is checked first, so its absence is
      // reported before any other.
      id = R.id.ad_progressbar;
      ProgressBar adProgressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (adProgressbar == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.load_ad;
      LinearLayout loadAd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadAd == null) {
        break missingId;
      }

      id = R.id.player_ad_container;
      AdContainer playerAdContainer = (AdContainer) ViewBindings.findChildViewById(rootView, id);
      if (playerAdContainer == null) {
        break missingId;
      }

      id = R.id.playerFragmentContainer;
      FrameLayout playerFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerFragmentContainer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new MusicPanelBinding((ConstraintLayout) rootView, adProgressbar, imageBg, loadAd,
          playerAdContainer, playerFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
