/*
 * Binds the selection action bar, whose root is a ConstraintLayout, as a nested binding;
 * PlaylistDetailBinding calls its bind on the ly_action view. bind looks up seven required child
 * ids and throws for the first one that is absent. Of the found views, only v_shuffle is kept, in
 * shuffleLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class SelectionActionBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  /**
   * Holds the v_shuffle view, not tv_shuffle or iv_shuffle.
   */
  public final ConstraintLayout shuffleLayout;

  private SelectionActionBinding(ConstraintLayout rootLayout, ImageView ivAdd, ImageView ivMuti,
      ImageView ivShuffle, ImageView ivSort, ConstraintLayout lyAction, TextView tvNum,
      TextView tvShuffle, ConstraintLayout vShuffle) {
    this.rootLayout = rootLayout;
    this.shuffleLayout = vShuffle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static SelectionActionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_muti;
      ImageView ivMuti = ViewBindings.findChildViewById(rootView, id);
      if (ivMuti == null) {
        break missingId;
      }

      id = R.id.iv_shuffle;
      ImageView ivShuffle = ViewBindings.findChildViewById(rootView, id);
      if (ivShuffle == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView ivSort = ViewBindings.findChildViewById(rootView, id);
      if (ivSort == null) {
        break missingId;
      }

      // The lyAction argument is the root itself rather than a looked-up child, so no id is set
      // here, and a root that is not a ConstraintLayout throws ClassCastException before tv_num is
      // checked.
      ConstraintLayout lyAction = (ConstraintLayout) rootView;

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_shuffle;
      TextView tvShuffle = ViewBindings.findChildViewById(rootView, id);
      if (tvShuffle == null) {
        break missingId;
      }

      id = R.id.v_shuffle;
      ConstraintLayout vShuffle = ViewBindings.findChildViewById(rootView, id);
      if (vShuffle == null) {
        break missingId;
      }

      return new SelectionActionBinding((ConstraintLayout) rootView, ivAdd, ivMuti, ivShuffle,
          ivSort, lyAction, tvNum, tvShuffle, vShuffle);
    }
    // Every break follows an id assignment, so id names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
