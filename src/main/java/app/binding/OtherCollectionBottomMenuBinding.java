/*
 * Gives typed access to the views of the dialog_other_collection_bottom_menu layout. inflate
 * builds the tree and passes its root to bind. bind checks seven ids in order, then either builds
 * the binding or throws naming the first absent id, and five of the found views are kept in public
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class OtherCollectionBottomMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  /**
   * Bound from rv_menu, not from an id named after the field, so searching the layout for menuList
   * finds nothing.
   */
  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleIns;

  /**
   * Argument order must match bind's call; several neighbours share the TextView type, so a
   * mismatch there would compile and bind tvDesc, tvTitle and tvTitleIns to the wrong views.
   */
  private OtherCollectionBottomMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardImage, @NonNull AppCompatImageView image,
      @NonNull RelativeLayout llTopInfo, @NonNull RecyclerView menuList, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleIns) {
    this.rootView = rootView;
    this.image = image;
    this.menuList = menuList;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.tvTitleIns = tvTitleIns;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherCollectionBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherCollectionBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own ConstraintLayout root rather than
    // parent; attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_other_collection_bottom_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id makes bind throw after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static OtherCollectionBottomMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.card_image;
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // ll_top_info and card_image have no public field, yet bind still requires them.
      id = R.id.ll_top_info;
      RelativeLayout llTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTopInfo == null) {
        break missingId;
      }

      id = R.id.rv_menu;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_ins;
      TextView tvTitleIns = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleIns == null) {
        break missingId;
      }

      return new OtherCollectionBottomMenuBinding((ConstraintLayout) rootView, cardImage, image,
          llTopInfo, menuList, tvDesc, tvTitle, tvTitleIns);
    }
    // With tv_desc absent, the break leaves id at R.id.tv_desc, tv_title and tv_title_ins are not
    // checked, and the message ends with id/tv_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
