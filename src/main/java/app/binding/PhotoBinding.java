/*
 * Gives typed access to the fragment_photo layout. inflate builds the view tree and always passes
 * it to bind, which locates the single required picture_recycler child and wraps it together with
 * the ConstraintLayout root. When that child is absent, bind throws a NullPointerException naming
 * the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.luck.picture.lib.widget.RecyclerPreloadView;

import musicplayer.mp3player.musicapp.R;

public final class PhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerPreloadView pictureRecycler;

  private PhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerPreloadView pictureRecycler) {
    this.rootView = rootView;
    this.pictureRecycler = pictureRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout parameters and attaching is
    // done by hand below. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoBinding bind(@NonNull View rootView) {
    // The single required child is looked up; if missing, it is reported by name.
    int id;
    missingId: {
      id = R.id.picture_recycler;
      RecyclerPreloadView pictureRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pictureRecycler == null) {
        break missingId;
      }

      // Throws ClassCastException when the inflated or supplied root is not a ConstraintLayout.
      return new PhotoBinding((ConstraintLayout) rootView, pictureRecycler);
    }
    // getResourceName gives the package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/picture_recycler".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
