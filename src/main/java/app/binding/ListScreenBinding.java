/*
 * Binds an already inflated list screen and gives callers its toolbar, its fast-scroll recycler
 * view and the iv_to_playing image. bind checks seven child ids in a fixed order and constructs
 * the binding only once all of them are present. The first absent id ends the search and becomes
 * the text of a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.StatusBarView;
import better.musicplayer.views.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivToPlaying;

  public final IndexFastScrollRecyclerView recyclerView;

  public final MaterialToolbar toolbar;

  private ListScreenBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
      ViewStub cabStub, ImageView ivToPlaying, LinearLayout llTopContainer,
      IndexFastScrollRecyclerView recyclerView, StatusBarView statusBar,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.ivToPlaying = ivToPlaying;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the screen's ConstraintLayout root, and every id is looked up inside it.
   */
  public static ListScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order matters for the message: if both cab_stub and toolbar are absent, the break happens at
    // cab_stub, so only that id is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // cab_stub is a ViewStub that bind only requires to be present; it is not inflated here.
      id = R.id.cab_stub;
      ViewStub cabStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (cabStub == null) {
        break missingId;
      }

      id = R.id.iv_to_playing;
      ImageView ivToPlaying = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivToPlaying == null) {
        break missingId;
      }

      id = R.id.ll_top_container;
      LinearLayout llTopContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTopContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // If a view with this id has a different class, the cast throws ClassCastException instead
      // of the missing-view exception.
      IndexFastScrollRecyclerView recyclerView = (IndexFastScrollRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ListScreenBinding((ConstraintLayout) rootView, appBarLayout, cabStub, ivToPlaying,
          llTopContainer, recyclerView, statusBar, toolbar);
    }
    // This is reached only through a break, with id set to the failed lookup, and getResourceName
    // maps that id to a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
