/*
 * Wraps the views of the list_item_view_no_card layout so callers reach the icon, summary and
 * title without their own lookups. Both inflate overloads build the view tree and pass it to bind.
 * bind checks every required child before constructing the binding and throws, naming the first
 * absent id, so a returned binding always has all its fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import better.musicplayer.views.BaselineGridTextView;

import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemNoCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final BaselineGridTextView summary;

  @NonNull
  public final MaterialTextView title;

  private ListItemNoCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineFrontMargin, @NonNull AppCompatImageView icon,
      @NonNull BaselineGridTextView summary, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the inflated row itself rather
    // than the parent. A non-null parent still supplies layout params, and attaching is done by
    // hand on the next lines.
    View root = inflater.inflate(R.layout.list_item_view_no_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNoCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.guideline_front_margin;
      Guideline guidelineFrontMargin = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineFrontMargin == null) {
        break missingId;
      }

      // Icon, summary and title use platform ids from android.R, so the layout must declare them
      // as @android:id entries, not as app ids.
      id = android.R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.summary;
      BaselineGridTextView summary = (BaselineGridTextView) ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      MaterialTextView title = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ListItemNoCardBinding((ConstraintLayout) rootView, guidelineFrontMargin, icon,
          summary, title);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
