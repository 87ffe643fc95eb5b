/*
 * Gives typed access to views found under a ConstraintLayout root. bind checks sixteen ids in
 * order, passes the found views to the private constructor and throws naming the first absent id.
 * No inflate method and no layout resource appear here, so the caller inflates or obtains the tree
 * itself and must ensure its root is a ConstraintLayout that contains every id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class SearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout appBarLayout;

  @NonNull
  public final ConstraintLayout clYoutube;

  /**
   * clearText and voiceSearch are AppCompatImageView while ivBack is a plain ImageView; bind's
   * casts require those types or subclasses in the layout.
   */
  @NonNull
  public final AppCompatImageView clearText;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * Bound from fl_end_btn; the field name differs from the id.
   */
  @NonNull
  public final FrameLayout endButtonContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ExtendedFloatingActionButton keyboardPopup;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A Material TextInputEditText bound from the id searchView, not a platform SearchView, so it
   * exposes the usual EditText text API.
   */
  @NonNull
  public final TextInputEditText searchView;

  /**
   * Bound from tv_empty and separate from emptyView; both must be present for bind to succeed.
   */
  @NonNull
  public final MaterialTextView tvEmpty;

  @NonNull
  public final TextView tvFileManager;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final AppCompatImageView voiceSearch;

  /**
   * Argument order must match bind's call; adjacent parameters of the same type, such as ivAction,
   * ivBack and ivYoutube, would compile in the wrong order and bind swapped views.
   */
  private SearchBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout appBarLayout,
      @NonNull ConstraintLayout clYoutube, @NonNull AppCompatImageView clearText,
      @NonNull LinearLayout emptyView, @NonNull FrameLayout endButtonContainer,
      @NonNull ImageView ivAction, @NonNull ImageView ivBack, @NonNull ImageView ivYoutube,
      @NonNull ExtendedFloatingActionButton keyboardPopup, @NonNull RecyclerView recyclerView,
      @NonNull TextInputEditText searchView, @NonNull StatusBarView statusBar,
      @NonNull MaterialTextView tvEmpty, @NonNull TextView tvFileManager, @NonNull TextView tvSearch,
      @NonNull AppCompatImageView voiceSearch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.clYoutube = clYoutube;
    this.clearText = clearText;
    this.emptyView = emptyView;
    this.endButtonContainer = endButtonContainer;
    this.ivBack = ivBack;
    this.keyboardPopup = keyboardPopup;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.tvEmpty = tvEmpty;
    this.tvFileManager = tvFileManager;
    this.tvSearch = tvSearch;
    this.voiceSearch = voiceSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is used as given; bind neither inflates nor checks its type until the final cast,
   * after all sixteen lookups.
   */
  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      RelativeLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cl_youtube;
      ConstraintLayout clYoutube = ViewBindings.findChildViewById(rootView, id);
      if (clYoutube == null) {
        break missingId;
      }

      id = R.id.clearText;
      AppCompatImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      // Uses the platform android.R namespace, so a missing view reports a name in the android
      // package, ending in id/empty.
      id = android.R.id.empty;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fl_end_btn;
      FrameLayout endButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (endButtonContainer == null) {
        break missingId;
      }

      // iv_action and iv_youtube, like status_bar, have no public field but must still exist for
      // bind to succeed.
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_youtube;
      ImageView ivYoutube = ViewBindings.findChildViewById(rootView, id);
      if (ivYoutube == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      ExtendedFloatingActionButton keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      TextInputEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      MaterialTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_file_manager;
      TextView tvFileManager = ViewBindings.findChildViewById(rootView, id);
      if (tvFileManager == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.voiceSearch;
      AppCompatImageView voiceSearch = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearch == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a ConstraintLayout, even when
      // all sixteen ids were found.
      return new SearchBinding((ConstraintLayout) rootView, appBarLayout, clYoutube, clearText,
          emptyView, endButtonContainer, ivAction, ivBack, ivYoutube, keyboardPopup, recyclerView,
          searchView, statusBar, tvEmpty, tvFileManager, tvSearch, voiceSearch);
    }
    // For example, a missing voiceSearch gives a message ending in id/voiceSearch, reported only
    // after the fifteen ids before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
