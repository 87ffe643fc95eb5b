/*
 * Inflates activity_player_theme_apply and wraps its root in a holder of typed child views. Both
 * inflate overloads end in bind, which looks up nine ids under the root in order and throws on the
 * first one absent, naming it. Seven of those views are kept as public final fields. The app bar
 * and the status bar only have to exist and are not stored. getRoot hands back the root that bind
 * received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class PlayerThemeApplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as a plain View, so a view of any class with this id binds.
   */
  @NonNull
  public final View bgforground;

  @NonNull
  public final TextView btSave;

  @NonNull
  public final ConstraintLayout clSave;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSavePro;

  @NonNull
  public final ViewPager2 playViewpage;

  @NonNull
  public final MaterialToolbar toolbar;

  private PlayerThemeApplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull View bgforground, @NonNull TextView btSave,
      @NonNull ConstraintLayout clSave, @NonNull ImageView ivBg, @NonNull ImageView ivSavePro,
      @NonNull ViewPager2 playViewpage, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bgforground = bgforground;
    this.btSave = btSave;
    this.clSave = clSave;
    this.ivBg = ivBg;
    this.ivSavePro = ivSavePro;
    this.playViewpage = playViewpage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params derived from
   * a parent and stays out of any hierarchy.
   */
  @NonNull
  public static PlayerThemeApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; otherwise addView throws
   * NullPointerException before any binding happens.
   */
  @NonNull
  public static PlayerThemeApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false and adds the view by hand afterwards. parent is still
    // given so the inflater can build layout params that suit it, and inflate then returns the new
    // root, not parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_player_theme_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerThemeApplyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bgforground;
      View bgforground = ViewBindings.findChildViewById(rootView, id);
      if (bgforground == null) {
        break missingId;
      }

      id = R.id.bt_save;
      TextView btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.cl_save;
      ConstraintLayout clSave = ViewBindings.findChildViewById(rootView, id);
      if (clSave == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_save_pro;
      ImageView ivSavePro = ViewBindings.findChildViewById(rootView, id);
      if (ivSavePro == null) {
        break missingId;
      }

      id = R.id.play_viewpage;
      ViewPager2 playViewpage = ViewBindings.findChildViewById(rootView, id);
      if (playViewpage == null) {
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

      return new PlayerThemeApplyBinding((ConstraintLayout) rootView, appBarLayout, bgforground,
          btSave, clSave, ivBg, ivSavePro, playViewpage, statusBar, toolbar);
    }
    // Example: if the layout has every id up to play_viewpage but no status_bar, id was last set
    // to R.id.status_bar and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
