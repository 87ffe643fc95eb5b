/*
 * Wraps an already inflated card view. No inflate method exists here, so the caller must supply
 * the view tree, for example from a list item layout. bind finds the image card, the image and the
 * title by id. It uses the root ConstraintLayout as both the binding root and the content layout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class InsCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Filled from the tv_title_ins id.
   */
  @NonNull
  public final TextView titleView;

  private InsCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardImage,
      @NonNull AppCompatImageView image, @NonNull ConstraintLayout llContent,
      @NonNull TextView tvTitleIns) {
    this.rootView = rootView;
    this.imageView = image;
    this.contentLayout = llContent;
    this.titleView = tvTitleIns;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups search the descendants of rootView in the order card_image, image,
      // tv_title_ins, and the first one that is absent stops the search.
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

      // The root view itself serves as the content layout.
      ConstraintLayout llContent = (ConstraintLayout) rootView;

      id = R.id.tv_title_ins;
      TextView tvTitleIns = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleIns == null) {
        break missingId;
      }

      // rootView is passed twice, so getRoot and contentLayout return the same object.
      return new InsCardBinding(llContent, cardImage, image, llContent, tvTitleIns);
    }
    // The root is cast to ConstraintLayout after the image lookup, so a root of another type
    // throws ClassCastException before tv_title_ins is ever checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
