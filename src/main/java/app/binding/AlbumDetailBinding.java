/*
 * Holds typed references to the views of an album detail screen whose root is a CoordinatorLayout.
 * The static bind method is the only way to build one. It looks up each required child id in a
 * fixed order and throws at the first one it cannot find, naming that id's resource. When all are
 * found, it casts the root, passes the icon card view to InsCardBinding.bind and gives everything
 * to the private constructor. There is no inflate method, so the caller supplies an already
 * inflated view tree.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AlwaysMarqueeTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class AlbumDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CoordinatorLayout; getRoot returns it.
   */
  private final CoordinatorLayout rootLayout;

  public final AppBarLayout appBarLayout;

  public final AppCompatImageView image;

  public final AppCompatImageView imageIcon;

  public final ImageView ivMenu;

  public final LinearLayout playLayout;

  public final LinearLayout shuffleLayout;

  public final LinearLayout statusLayout;

  /**
   * This is a nested binding rather than a View: bind hands the ly_icon view to
   * InsCardBinding.bind and stores what that returns.
   */
  public final InsCardBinding iconLayout;

  public final RecyclerView recyclerView;

  public final MaterialToolbar toolbar;

  public final AlwaysMarqueeTextView tvText;

  public final AlwaysMarqueeTextView tvTitle;

  public final AlwaysMarqueeTextView tvTitle2;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each View
   * field is set to a real view.
   */
  private AlbumDetailBinding(CoordinatorLayout rootLayout, AppBarLayout appBarLayout,
      AppCompatImageView image, AppCompatImageView imageIcon, ImageView ivMenu,
      LinearLayout playLayout, LinearLayout shuffleLayout, LinearLayout statusLayout,
      InsCardBinding iconLayout, RecyclerView recyclerView, MaterialToolbar toolbar,
      TextView tvPlayall, TextView tvShuffle, AlwaysMarqueeTextView tvText,
      AlwaysMarqueeTextView tvTitle, AlwaysMarqueeTextView tvTitle2) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.image = image;
    this.imageIcon = imageIcon;
    this.ivMenu = ivMenu;
    this.playLayout = playLayout;
    this.shuffleLayout = shuffleLayout;
    this.statusLayout = statusLayout;
    this.iconLayout = iconLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  public static AlbumDetailBinding bind(View rootView) {
    // Holds the id most recently looked up, so that after a failed lookup the code below the block
    // knows which id to report.
    int id;
    // Each break leaves this labeled block early, and a full pass through it ends in the return,
    // so the lines after the block run only when a view is missing.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the children of rootView and their descendants; null means the
      // tree has no view with this id.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_icon;
      AppCompatImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ll_play;
      LinearLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.ll_shuffle;
      LinearLayout shuffleLayout = ViewBindings.findChildViewById(rootView, id);
      if (shuffleLayout == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.ly_icon;
      View iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }
      // Runs only once ly_icon exists; the constructor receives the resulting binding, not the raw
      // view.
      InsCardBinding binding_iconLayout = InsCardBinding.bind(iconLayout);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_playall;
      TextView tvPlayall = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayall == null) {
        break missingId;
      }

      id = R.id.tv_shuffle;
      TextView tvShuffle = ViewBindings.findChildViewById(rootView, id);
      if (tvShuffle == null) {
        break missingId;
      }

      id = R.id.tv_text;
      AlwaysMarqueeTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AlwaysMarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      AlwaysMarqueeTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new AlbumDetailBinding((CoordinatorLayout) rootView, appBarLayout, image, imageIcon,
          ivMenu, playLayout, shuffleLayout, statusLayout, binding_iconLayout, recyclerView, toolbar,
          tvPlayall, tvShuffle, tvText, tvTitle, tvTitle2);
    }
    // getResourceName turns the numeric id into its package:type/entry name. If image is the first
    // missing view, the message names image even when later views are also missing, because the
    // search stops at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
