/*
 * Binds the views of the add-to-playlist selection layout to typed fields, either by inflating
 * that layout or by wrapping a view inflated elsewhere. Both inflate overloads end in bind, which
 * looks up each required child id in a fixed order and passes the results to the private
 * constructor. The first id not found stops the lookups and becomes an exception naming it, so a
 * returned binding never holds a null view.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class ActivityAddToPlaylistSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flStatusBar;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way in; the app bar and the stub arrive as arguments but are not
   * stored, which makes their lookups in bind pure presence checks.
   */
  private ActivityAddToPlaylistSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ViewStub cabStub,
      @NonNull FrameLayout flStatusBar, @NonNull ImageView imageBg,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.flStatusBar = flStatusBar;
    this.imageBg = imageBg;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddToPlaylistSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddToPlaylistSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from that parent without
    // adding the view; the manual addView below then handles attaching.
    View root = inflater.inflate(R.layout.activity_add_to_playlist_select, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddToPlaylistSelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cab_stub;
      ViewStub cabStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (cabStub == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout flStatusBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flStatusBar == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAddToPlaylistSelectBinding((ConstraintLayout) rootView, appBarLayout,
          cabStub, flStatusBar, imageBg, recyclerView, toolbar);
    }
    // Reached only by a break, so id still holds the failed lookup; a missing stub gives a message
    // ending in the full resource name, such as package:id/cab_stub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
