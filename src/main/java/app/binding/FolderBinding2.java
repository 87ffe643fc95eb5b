/*
 * Wraps the fragment_folder layout, rooted at a ConstraintLayout, in typed view references.
 * inflate builds the view tree and hands it to bind. bind checks six required ids in order and
 * throws on the first one that is absent. Only the recycler view, the toolbar and the two folder
 * text views are kept as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.NoCrashRecyclerView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class FolderBinding2 implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final NoCrashRecyclerView recyclerView;

  public final MaterialToolbar toolbar;

  /**
   * Filled from the tv_folder_name view; folderPath below comes from tv_folder_path.
   */
  public final TextView folderName;

  public final TextView folderPath;

  private FolderBinding2(ConstraintLayout rootLayout, AppBarLayout appBarLayout,
      NoCrashRecyclerView recyclerView, StatusBarView statusBar, MaterialToolbar toolbar,
      TextView tvFolderName, TextView tvFolderPath) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.folderName = tvFolderName;
    this.folderPath = tvFolderPath;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static FolderBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view, so this method decides whether to attach it.
    View root = inflater.inflate(R.layout.fragment_folder, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FolderBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      NoCrashRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // status_bar must exist even though no field keeps it; a layout without it fails bind.
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_folder_name;
      TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tv_folder_path;
      TextView tvFolderPath = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderPath == null) {
        break missingId;
      }

      return new FolderBinding2((ConstraintLayout) rootView, appBarLayout, recyclerView, statusBar,
          toolbar, tvFolderName, tvFolderPath);
    }
    // id still holds the id that failed, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
