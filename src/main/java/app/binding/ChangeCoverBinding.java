/*
 * Gives typed access to the change-cover activity layout: a background image, a toolbar, two page
 * tab labels and a ViewPager. The inflate overloads create the view tree and pass it to bind. bind
 * checks eight child ids in a fixed order and builds the binding only if all of them are present.
 * Otherwise it throws a NullPointerException naming the first id it failed to find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class ChangeCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * page1Tab and page2Tab are filled from the tv_page1 and tv_page2 ids, so these field names do
   * not match the layout ids.
   */
  @NonNull
  public final TextView page1Tab;

  @NonNull
  public final TextView page2Tab;

  @NonNull
  public final ViewPager viewPager;

  private ChangeCoverBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView imageBg, @NonNull LinearLayout ll, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvPage1, @NonNull TextView tvPage2,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.imageBg = imageBg;
    this.toolbar = toolbar;
    this.page1Tab = tvPage1;
    this.page2Tab = tvPage2;
    this.viewPager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here. Attaching happens in the next step and
    // only on request, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_change_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeCoverBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups top to bottom, and the first null breaks out and skips
    // the rest. If both status_bar and toolbar are absent, status_bar is the one reported because
    // it is checked first. The views are only collected here and nothing else is touched.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_page1;
      TextView tvPage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPage1 == null) {
        break missingId;
      }

      id = R.id.tv_page2;
      TextView tvPage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPage2 == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails with a
      // ClassCastException instead of the missing-view message.
      return new ChangeCoverBinding((ConstraintLayout) rootView, appBarLayout, imageBg, ll,
          statusBar, toolbar, tvPage1, tvPage2, viewpager);
    }
    // getResourceName turns the stored integer id into its readable package:id/entry name, so the
    // exception names the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
