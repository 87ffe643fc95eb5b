/*
 * Gives typed access to the views of the activity_volume_booster layout, whose root is a
 * RelativeLayout. inflate builds the tree and passes its root to bind. bind resolves each required
 * id in a fixed order and throws a NullPointerException naming the first one absent. Only a fully
 * resolved tree reaches the private constructor, so every public field of an instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AdContainer;
import better.musicplayer.views.AnalogController;
import better.musicplayer.views.StatusBarView;

import musicplayer.mp3player.musicapp.R;

public final class ActivityVolumeBoosterBinding implements ViewBinding {
  private final RelativeLayout root;

  public final ImageView backButton;

  public final ImageView imageBg;

  public final AdContainer playerAdContainer;

  public final RecyclerView recyclerView;

  public final TextView tipText;

  public final TextView volumeBoosterText;

  public final AnalogController volumeBoosterProgress;

  /**
   * Only bind calls this, after all lookups succeed, and it receives the views in bind's lookup
   * order.
   */
  private ActivityVolumeBoosterBinding(RelativeLayout root, ImageView backButton,
      ConstraintLayout actionContainer, ImageView imageBg, RelativeLayout acLayout,
      AdContainer playerAdContainer, RecyclerView recyclerView, RelativeLayout bgLayout,
      StatusBarView statusBar, TextView tipText, TextView volumeBoosterText,
      AnalogController volumeBoosterProgress) {
    this.root = root;
    this.backButton = backButton;
    this.imageBg = imageBg;
    this.playerAdContainer = playerAdContainer;
    this.recyclerView = recyclerView;
    this.tipText = tipText;
    this.volumeBoosterText = volumeBoosterText;
    this.volumeBoosterProgress = volumeBoosterProgress;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static ActivityVolumeBoosterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVolumeBoosterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned; a given parent only sets
    // layout params, and the addView below needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_volume_booster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout for the cast at construction, and each id below must resolve
   * to a view of the declared type, or the assignment throws a ClassCastException.
   */
  public static ActivityVolumeBoosterBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break leaves this block with id set to the failing lookup and skips the return; for
    // example, a tree lacking tv_tip passes back_btn through status_bar, then breaks with id equal
    // to R.id.tv_tip.
    missingId: {
      id = R.id.back_btn;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cl_action_container;
      ConstraintLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.ll_ac;
      RelativeLayout acLayout = ViewBindings.findChildViewById(rootView, id);
      if (acLayout == null) {
        break missingId;
      }

      id = R.id.player_ad_container;
      AdContainer playerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerAdContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout bgLayout = ViewBindings.findChildViewById(rootView, id);
      if (bgLayout == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tv_volume_booster;
      TextView volumeBoosterText = ViewBindings.findChildViewById(rootView, id);
      if (volumeBoosterText == null) {
        break missingId;
      }

      id = R.id.volume_booster_progress;
      AnalogController volumeBoosterProgress = ViewBindings.findChildViewById(rootView, id);
      if (volumeBoosterProgress == null) {
        break missingId;
      }

      // Every view passed here is non-null, which is what callers rely on when using the public
      // fields.
      return new ActivityVolumeBoosterBinding((RelativeLayout) rootView, backButton,
          actionContainer, imageBg, acLayout, playerAdContainer, recyclerView, bgLayout, statusBar,
          tipText, volumeBoosterText, volumeBoosterProgress);
    }
    // Converts the failing id into its resource name for the message, so the tv_tip case above
    // yields a message ending in id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
