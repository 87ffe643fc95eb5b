/*
 * Binds the activity_new_setting screen: its toolbar, background image, VIP block, settings list
 * container and an embedded own-ad item with its title. inflate produces the tree and calls bind,
 * which looks up thirteen ids in order. The item_own_ad child is handed to OwnAdItemBinding.bind,
 * so its inner views are validated as part of the same call. Any absent id stops the sequence and
 * is reported in a NullPointerException, so a returned binding always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout vipLayout;

  @NonNull
  public final ImageView imageBg;

  /**
   * Nested binding for the included item_own_ad layout; its root view is reached through
   * ownAdItem.getRoot().
   */
  @NonNull
  public final OwnAdItemBinding ownAdItem;

  @NonNull
  public final LinearLayout settingContainer;

  @NonNull
  public final TextView ownAdTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  private NewSettingBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ConstraintLayout clVip, @NonNull NestedScrollView container,
      @NonNull ImageView imageBg, @NonNull OwnAdItemBinding ownAdItem, @NonNull ImageView ivArrow,
      @NonNull ImageView ivVip, @NonNull LinearLayout mineSettingContainer,
      @NonNull TextView ownAdTitle, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvVip, @NonNull RelativeLayout vipTo) {
    this.rootView = rootView;
    // vipLayout holds cl_vip, and settingContainer holds mine_setting_container. The other stored
    // fields keep their id-based names.
    this.vipLayout = clVip;
    this.imageBg = imageBg;
    this.ownAdItem = ownAdItem;
    this.settingContainer = mineSettingContainer;
    this.ownAdTitle = ownAdTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the screen root rather than the parent. Until addView
    // runs below, a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_new_setting, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cl_vip;
      ConstraintLayout clVip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVip == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.item_own_ad;
      // This is fetched as a plain View because it is the root of an included layout; typed access
      // to its children comes from the nested binding.
      View itemOwnAd = ViewBindings.findChildViewById(rootView, id);
      if (itemOwnAd == null) {
        break missingId;
      }
      // OwnAdItemBinding.bind throws its own exception for a missing inner view such as ad_title,
      // and it does so before the later outer lookups run. With both ad_title and iv_arrow absent,
      // ad_title is the one reported.
      OwnAdItemBinding binding_itemOwnAd = OwnAdItemBinding.bind(itemOwnAd);

      id = R.id.iv_arrow;
      ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.mine_setting_container;
      LinearLayout mineSettingContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mineSettingContainer == null) {
        break missingId;
      }

      id = R.id.own_ad_title;
      TextView ownAdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ownAdTitle == null) {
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

      id = R.id.tv_vip;
      TextView tvVip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      // vip_to is the last lookup, so it is reported only when every earlier id was found.
      id = R.id.vip_to;
      RelativeLayout vipTo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (vipTo == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new NewSettingBinding((ConstraintLayout) rootView, appBarLayout, clVip, container,
          imageBg, binding_itemOwnAd, ivArrow, ivVip, mineSettingContainer, ownAdTitle, statusBar,
          toolbar, tvVip, vipTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
