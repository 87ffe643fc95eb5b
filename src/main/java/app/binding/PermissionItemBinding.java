/*
 * Binds one item_permission row, whose root is a ConstraintLayout, to typed fields for its button,
 * check image, number, summary and title. inflate creates the row, and bind resolves six required
 * ids in order. It throws a NullPointerException with the resource name of the first one not
 * found. The guideline lookup only confirms the layout has it; no field stores it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.BaselineGridTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class PermissionItemBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  /**
   * These five view fields are final and set once in the constructor, so a binding always refers
   * to the same row views.
   */
  public final MaterialButton button;

  public final ImageView checkImage;

  public final MaterialTextView number;

  public final BaselineGridTextView summary;

  public final MaterialTextView title;

  private PermissionItemBinding(ConstraintLayout rootLayout, MaterialButton button,
      ImageView checkImage, Guideline guideline, MaterialTextView number,
      BaselineGridTextView summary, MaterialTextView title) {
    this.rootLayout = rootLayout;
    this.button = button;
    this.checkImage = checkImage;
    this.number = number;
    this.summary = summary;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static PermissionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Suited to a row inside a parent: parent supplies layout params during inflation, and the row
   * is added to it only when attachToParent is true.
   */
  public static PermissionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PermissionItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.checkImage;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.guideline_front_margin;
      // Guideline is a ConstraintLayout helper view, so it is found by id like the others, and a
      // missing guideline_front_margin fails bind.
      Guideline guidelineFrontMargin = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFrontMargin == null) {
        break missingId;
      }

      id = R.id.number;
      MaterialTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.summary;
      BaselineGridTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PermissionItemBinding((ConstraintLayout) rootView, button, checkImage,
          guidelineFrontMargin, number, summary, title);
    }
    // id keeps the value of the failed lookup, since every break comes right after its assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
