/*
 * Inflates activity_setting_subs and binds a screen of subscription status texts, a pro title,
 * five numbered text rows, a content group and a toolbar, all kept as public final fields. Every
 * inflate path ends in bind, which looks up twenty-one ids under the root one after another and
 * throws on the first absent one with its resource name. Nine of them (appBarLayout, cl_title,
 * iv_select_1 to iv_select_5, myNestedScrollView and status_bar) are required but not stored. The
 * holder has no state beyond its final fields.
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

import better.musicplayer.cancelsub.MyNestedScrollView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class SettingSubsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSub;

  @NonNull
  public final TextView settingsSubsActive;

  @NonNull
  public final TextView settingsSubsButton;

  @NonNull
  public final TextView settingsSubsPro;

  @NonNull
  public final TextView settingsSubsStatus;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvProTitle;

  @NonNull
  public final TextView tvRemoveadSub1;

  @NonNull
  public final TextView tvRemoveadSub2;

  @NonNull
  public final TextView tvRemoveadSub3;

  @NonNull
  public final TextView tvRemoveadSub4;

  @NonNull
  public final TextView tvRemoveadSub5;

  /**
   * Receives all twenty-one found views in lookup order but keeps only twelve; the other nine only
   * had to be found.
   */
  private SettingSubsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout clSub,
      @NonNull ConstraintLayout clTitle, @NonNull ImageView ivSelect1, @NonNull ImageView ivSelect2,
      @NonNull ImageView ivSelect3, @NonNull ImageView ivSelect4, @NonNull ImageView ivSelect5,
      @NonNull MyNestedScrollView myNestedScrollView, @NonNull TextView settingsSubsActive,
      @NonNull TextView settingsSubsButton, @NonNull TextView settingsSubsPro,
      @NonNull TextView settingsSubsStatus, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvProTitle,
      @NonNull TextView tvRemoveadSub1, @NonNull TextView tvRemoveadSub2,
      @NonNull TextView tvRemoveadSub3, @NonNull TextView tvRemoveadSub4,
      @NonNull TextView tvRemoveadSub5) {
    this.rootView = rootView;
    this.clSub = clSub;
    this.settingsSubsActive = settingsSubsActive;
    this.settingsSubsButton = settingsSubsButton;
    this.settingsSubsPro = settingsSubsPro;
    this.settingsSubsStatus = settingsSubsStatus;
    this.toolbar = toolbar;
    this.tvProTitle = tvProTitle;
    this.tvRemoveadSub1 = tvRemoveadSub1;
    this.tvRemoveadSub2 = tvRemoveadSub2;
    this.tvRemoveadSub3 = tvRemoveadSub3;
    this.tvRemoveadSub4 = tvRemoveadSub4;
    this.tvRemoveadSub5 = tvRemoveadSub5;
  }

  /**
   * Returns the view given to bind, already cast, so callers need no cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach: the caller gets a detached root and must add it to a hierarchy
   * itself.
   */
  @NonNull
  public static SettingSubsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSubsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the new layout and not parent, and bind
    // needs that layout as its root.
    View root = inflater.inflate(R.layout.activity_setting_subs, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true; otherwise addView
    // throws NullPointerException and nothing is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is searched under rootView with its own ViewBindings.findChildViewById call, and
   * nothing is cached, so every bind repeats all twenty-one searches.
   */
  @NonNull
  public static SettingSubsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // No view is optional. A layout variant lacking even one of these ids, such as one without
    // iv_select_5, makes bind throw.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cl_sub;
      ConstraintLayout clSub = ViewBindings.findChildViewById(rootView, id);
      if (clSub == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_select_1;
      ImageView ivSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect1 == null) {
        break missingId;
      }

      id = R.id.iv_select_2;
      ImageView ivSelect2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect2 == null) {
        break missingId;
      }

      id = R.id.iv_select_3;
      ImageView ivSelect3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect3 == null) {
        break missingId;
      }

      id = R.id.iv_select_4;
      ImageView ivSelect4 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect4 == null) {
        break missingId;
      }

      id = R.id.iv_select_5;
      ImageView ivSelect5 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect5 == null) {
        break missingId;
      }

      id = R.id.myNestedScrollView;
      // The view under myNestedScrollView must be a MyNestedScrollView or a subclass; a view of
      // any other class fails this assignment with ClassCastException.
      MyNestedScrollView myNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (myNestedScrollView == null) {
        break missingId;
      }

      id = R.id.settings_subs_active;
      TextView settingsSubsActive = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsActive == null) {
        break missingId;
      }

      id = R.id.settings_subs_button;
      TextView settingsSubsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsButton == null) {
        break missingId;
      }

      id = R.id.settings_subs_pro;
      TextView settingsSubsPro = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsPro == null) {
        break missingId;
      }

      id = R.id.settings_subs_status;
      TextView settingsSubsStatus = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsStatus == null) {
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

      id = R.id.tv_pro_title;
      TextView tvProTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProTitle == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub_1;
      TextView tvRemoveadSub1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub1 == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub_2;
      TextView tvRemoveadSub2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub2 == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub_3;
      TextView tvRemoveadSub3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub3 == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub_4;
      TextView tvRemoveadSub4 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub4 == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub_5;
      TextView tvRemoveadSub5 = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub5 == null) {
        break missingId;
      }

      // All lookups succeeded, and the root is cast to ConstraintLayout only now. A root of
      // another type therefore throws ClassCastException after all twenty-one searches.
      return new SettingSubsBinding((ConstraintLayout) rootView, appBarLayout, clSub, clTitle,
          ivSelect1, ivSelect2, ivSelect3, ivSelect4, ivSelect5, myNestedScrollView,
          settingsSubsActive, settingsSubsButton, settingsSubsPro, settingsSubsStatus, statusBar,
          toolbar, tvProTitle, tvRemoveadSub1, tvRemoveadSub2, tvRemoveadSub3, tvRemoveadSub4,
          tvRemoveadSub5);
    }
    // Worked case: if tv_removead_sub_3 is absent, the first eighteen lookups pass and id is left
    // at R.id.tv_removead_sub_3. The message then ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
