/*
 * Collects the search and settings icons, the main tab indicator, the status bar frame and the
 * main pager of a ConstraintLayout-rooted screen into one holder. bind finds each view by id under
 * the root and calls the private constructor only once all five are found; otherwise it throws
 * with the missing id's name. Every view found is kept as a public final field, and getRoot
 * returns the root that was bound.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import musicplayer.mp3player.musicapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class MainTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final MagicIndicator miTabMain;

  @NonNull
  public final FrameLayout statusbar;

  @NonNull
  public final ViewPager2 viewpagerMain;

  private MainTabsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSearch,
      @NonNull ImageView ivSetting, @NonNull MagicIndicator miTabMain,
      @NonNull FrameLayout statusbar, @NonNull ViewPager2 viewpagerMain) {
    this.rootView = rootView;
    this.ivSearch = ivSearch;
    this.ivSetting = ivSetting;
    this.miTabMain = miTabMain;
    this.statusbar = statusbar;
    this.viewpagerMain = viewpagerMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a ConstraintLayout, because the constructor call casts it. A
   * view of another type passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  public static MainTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.mi_tab_main;
      MagicIndicator miTabMain = ViewBindings.findChildViewById(rootView, id);
      if (miTabMain == null) {
        break missingId;
      }

      id = R.id.statusbar;
      FrameLayout statusbar = ViewBindings.findChildViewById(rootView, id);
      if (statusbar == null) {
        break missingId;
      }

      id = R.id.viewpager_main;
      ViewPager2 viewpagerMain = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerMain == null) {
        break missingId;
      }

      return new MainTabsBinding((ConstraintLayout) rootView, ivSearch, ivSetting, miTabMain,
          statusbar, viewpagerMain);
    }
    // The labelled block ends only through break, so this runs only when a lookup returned null.
    // For example, a missing viewpager_main leaves id at R.id.viewpager_main, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
