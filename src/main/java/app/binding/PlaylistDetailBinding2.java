/*
 * Binds a playlist detail screen rooted in a CoordinatorLayout. It exposes the app bar, cover
 * images, menu button, play, shuffle and status rows, the song RecyclerView, the toolbar and three
 * marquee text views. bind works on a tree inflated by the caller: it looks up eighteen ids in
 * order and delegates two included layouts, ly_action and ly_icon, to SelectionActionBinding and
 * InsCardBinding. The first absent id, outer or inner, aborts with a NullPointerException naming
 * it, so every field of a returned binding is set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.views.AlwaysMarqueeTextView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistDetailBinding2 implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView imageIcon;

  /**
   * Binding of the ly_icon include; the field is named iconLayout rather than after its id.
   */
  @NonNull
  public final InsCardBinding iconLayout;

  /**
   * menuButton holds iv_menu, and playLayout, shuffleLayout and statusLayout below hold ll_play,
   * ll_shuffle and ll_status.
   */
  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final LinearLayout playLayout;

  @NonNull
  public final LinearLayout shuffleLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * textView, titleView and title2View hold tv_text, tv_title and tv_title2. All three must be
   * AlwaysMarqueeTextView instances, or bind's casts fail.
   */
  @NonNull
  public final AlwaysMarqueeTextView textView;

  @NonNull
  public final AlwaysMarqueeTextView titleView;

  @NonNull
  public final AlwaysMarqueeTextView title2View;

  private PlaylistDetailBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CardView cardImage,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView imageIcon,
      @NonNull ImageView menuButton,@NonNull  LinearLayout playLayout,
      @NonNull LinearLayout shuffleLayout,
      @NonNull LinearLayout statusLayout, @NonNull SelectionActionBinding lyAction,
      @NonNull InsCardBinding iconLayout, @NonNull RecyclerView recyclerView,
      @NonNull StatusBarView statusBar, @NonNull MaterialToolbar toolbar,
      @NonNull TextView llPlay, @NonNull TextView tvShuffle,
      @NonNull AlwaysMarqueeTextView textView, @NonNull AlwaysMarqueeTextView titleView,
      @NonNull AlwaysMarqueeTextView title2View) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.image = image;
    this.imageIcon = imageIcon;
    this.menuButton = menuButton;
    this.playLayout = playLayout;
    this.shuffleLayout = shuffleLayout;
    this.statusLayout = statusLayout;
    this.iconLayout = iconLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.textView = textView;
    this.titleView = titleView;
    this.title2View = title2View;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the CoordinatorLayout root of the screen. It is cast only at the end, after
   * every lookup succeeds, so a wrong root type shows up as ClassCastException only when all ids
   * were found.
   */
  @NonNull
  public static PlaylistDetailBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order from appBarLayout to tv_title2; when several views are
      // absent, only the first in this order is named.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_image;
      CardView cardImage = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_icon;
      AppCompatImageView imageIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView menuButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ll_play;
      LinearLayout playLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.ll_shuffle;
      LinearLayout shuffleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (shuffleLayout == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // ly_action is an included layout: it is found as a plain View and then validated by
      // SelectionActionBinding.bind. Any missing-view failure inside it surfaces before the outer
      // lookups that follow.
      id = R.id.ly_action;
      View lyAction = ViewBindings.findChildViewById(rootView, id);
      if (lyAction == null) {
        break missingId;
      }
      SelectionActionBinding binding_lyAction = SelectionActionBinding.bind(lyAction);

      id = R.id.ly_icon;
      View lyIcon = ViewBindings.findChildViewById(rootView, id);
      if (lyIcon == null) {
        break missingId;
      }
      // InsCardBinding.bind validates the ly_icon include in the same way, and its result becomes
      // iconLayout.
      InsCardBinding binding_lyIcon = InsCardBinding.bind(lyIcon);

      id = R.id.recyclerView;
      // This is the plain androidx RecyclerView, unlike the IndexFastScrollRecyclerView that
      // ListScreenBinding requires.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // tv_playall is fetched into a variable named llPlay. It is a TextView, distinct from the
      // ll_play LinearLayout held in playLayout.
      id = R.id.tv_playall;
      TextView llPlay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (llPlay == null) {
        break missingId;
      }

      id = R.id.tv_shuffle;
      TextView tvShuffle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShuffle == null) {
        break missingId;
      }

      id = R.id.tv_text;
      AlwaysMarqueeTextView textView = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AlwaysMarqueeTextView titleView = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // tv_title2 is the last lookup, so its absence is reported only when all seventeen earlier
      // ids resolved.
      id = R.id.tv_title2;
      AlwaysMarqueeTextView title2View = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (title2View == null) {
        break missingId;
      }

      return new PlaylistDetailBinding2((CoordinatorLayout) rootView, appBarLayout, cardImage, image,
          imageIcon, menuButton, playLayout, shuffleLayout, statusLayout,
          binding_lyAction, binding_lyIcon, recyclerView, statusBar, toolbar, llPlay, tvShuffle,
          textView, titleView, title2View);
    }
    // id still names the lookup that broke out, and getResourceName gives its package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
