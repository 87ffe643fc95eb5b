/*
 * Holds typed references to a playlist detail screen rooted at a CoordinatorLayout. bind looks up
 * nineteen required ids in a fixed order and throws on the first one that is absent, naming it by
 * resource name. Two of them, ly_action and ly_icon, are handed to the nested
 * SelectionActionBinding and InsCardBinding binds before the remaining lookups continue. The
 * constructor keeps the app bar, the images, the menu icon, the empty, play, shuffle and status
 * layouts, the icon card binding, the list, the toolbar and three text views. There is no inflate
 * method, so the caller provides the inflated tree.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AlwaysMarqueeTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class PlaylistDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to CoordinatorLayout; getRoot returns it.
   */
  private final CoordinatorLayout rootLayout;

  public final AppBarLayout appBarLayout;

  public final AppCompatImageView image;

  public final AppCompatImageView imageIcon;

  public final ImageView ivMenu;

  /**
   * Taken from ll_empty; it is looked up near emptyText and card_image, which bind also requires.
   */
  public final LinearLayout emptyLayout;

  public final LinearLayout playLayout;

  public final LinearLayout shuffleLayout;

  public final LinearLayout statusLayout;

  /**
   * Holds the nested binding built from ly_icon, not the ly_icon view itself.
   */
  public final InsCardBinding iconLayout;

  public final RecyclerView recyclerView;

  public final MaterialToolbar toolbar;

  public final AlwaysMarqueeTextView tvText;

  public final AlwaysMarqueeTextView tvTitle;

  public final AlwaysMarqueeTextView tvTitle2;

  /**
   * Receives arguments in the order bind passes them; each View field is assigned from a lookup
   * already checked for null.
   */
  private PlaylistDetailBinding(CoordinatorLayout rootLayout, AppBarLayout appBarLayout,
      CardView cardImage, MaterialTextView emptyText, AppCompatImageView image,
      AppCompatImageView imageIcon, ImageView ivMenu, LinearLayout emptyLayout,
      LinearLayout playLayout, LinearLayout shuffleLayout, LinearLayout statusLayout,
      SelectionActionBinding lyAction, InsCardBinding iconLayout, RecyclerView recyclerView,
      MaterialToolbar toolbar, TextView tvPlayall, TextView tvShuffle, AlwaysMarqueeTextView tvText,
      AlwaysMarqueeTextView tvTitle, AlwaysMarqueeTextView tvTitle2) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.image = image;
    this.imageIcon = imageIcon;
    this.ivMenu = ivMenu;
    this.emptyLayout = emptyLayout;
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

  public static PlaylistDetailBinding bind(View rootView) {
    int id;
    // Lookups run in this order and stop at the first failure, so if both emptyText and tv_title
    // are absent, the exception names emptyText.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_image;
      CardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.emptyText;
      MaterialTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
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

      id = R.id.ll_empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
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

      id = R.id.ly_action;
      // The nested root is fetched as a plain View. SelectionActionBinding.bind then casts it and
      // checks its own children, so a ly_action that is not a ConstraintLayout, or that lacks
      // those children, throws from there.
      View lyAction = ViewBindings.findChildViewById(rootView, id);
      if (lyAction == null) {
        break missingId;
      }
      // An exception from this nested bind names an id from the selection action layout, not one
      // from this screen, because it is raised inside SelectionActionBinding.bind.
      SelectionActionBinding binding_lyAction = SelectionActionBinding.bind(lyAction);

      id = R.id.ly_icon;
      View iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }
      // Runs only after the selection action binding is built, so a failure in either nested
      // layout surfaces before the later lookups run.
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

      // The cast to CoordinatorLayout runs only after all nineteen lookups have passed.
      return new PlaylistDetailBinding((CoordinatorLayout) rootView, appBarLayout, cardImage,
          emptyText, image, imageIcon, ivMenu, emptyLayout, playLayout, shuffleLayout, statusLayout,
          binding_lyAction, binding_iconLayout, recyclerView, toolbar, tvPlayall, tvShuffle, tvText,
          tvTitle, tvTitle2);
    }
    // Builds the message from the last id assigned before the break, which is the first missing
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
