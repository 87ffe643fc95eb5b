/*
 * Wraps a ConstraintLayout-rooted tab screen in a holder that keeps only its tab indicator and
 * pager. bind finds each required child by id under the root and builds the holder, or throws
 * naming the first id it could not find. The AdContainer lib_ad_layout and the LinearLayout ll_tab
 * must be present, but they are not stored.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import better.musicplayer.views.AdContainer;

import musicplayer.mp3player.musicapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LibraryTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator miTab;

  @NonNull
  public final ViewPager2 viewpager;

  private LibraryTabsBinding(@NonNull ConstraintLayout rootView, @NonNull AdContainer libAdLayout,
      @NonNull LinearLayout llTab, @NonNull ConstraintLayout root, @NonNull MagicIndicator miTab,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.miTab = miTab;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order, so when several ids are absent the error names the earliest one.
   */
  @NonNull
  public static LibraryTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lib_ad_layout;
      AdContainer libAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (libAdLayout == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      // This is the same object as rootView. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first two lookups have already succeeded.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.mi_tab;
      MagicIndicator miTab = ViewBindings.findChildViewById(rootView, id);
      if (miTab == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new LibraryTabsBinding((ConstraintLayout) rootView, libAdLayout, llTab, root, miTab,
          viewpager);
    }
    // This is reached only by a break, so id still holds the lookup that returned null, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
