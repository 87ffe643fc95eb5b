/*
 * Wraps an already-inflated view tree whose root must be a CoordinatorLayout; there is no inflate
 * method, only bind. bind looks up 18 required children by ID in a fixed order and throws naming
 * the first one that is absent. It hands the ly_action child to SelectionActionBinding.bind, so
 * that part is exposed as a nested binding rather than a view. Seventeen results are stored in
 * public final fields; card_image must exist but is not kept.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.AlwaysMarqueeTextView;
import better.musicplayer.views.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class SongListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Not a view but a nested binding built from the ly_action child. Its own views are reached
   * through this object.
   */
  @NonNull
  public final SelectionActionBinding actionLayout;

  @NonNull
  public final MaterialTextView emptyText;

  /**
   * Bound from R.id.ll_empty, while emptyText comes from R.id.emptyText.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final AppCompatImageView imageIcon;

  /**
   * Bound from R.id.image; imageIcon is the separate R.id.image_icon lookup.
   */
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final IndexFastScrollRecyclerView recyclerView;

  /**
   * Bound from R.id.iv_menu; toPlayingButton comes from R.id.iv_to_playing.
   */
  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final LinearLayout playLayout;

  /**
   * Bound from R.id.tv_playall; shuffleText comes from R.id.tv_shuffle.
   */
  @NonNull
  public final TextView playAllText;

  @NonNull
  public final TextView shuffleText;

  @NonNull
  public final LinearLayout shuffleLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final ImageView toPlayingButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Both marquee fields are required: title2Text from tv_title2 and titleText from tv_title.
   */
  @NonNull
  public final AlwaysMarqueeTextView title2Text;

  @NonNull
  public final AlwaysMarqueeTextView titleText;

  /**
   * Parameters follow bind's lookup order. cardImage is accepted but not assigned, so only its
   * presence matters.
   */
  private SongListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CardView cardImage,
      @NonNull MaterialTextView emptyText, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageView imageIcon, @NonNull ImageView menuButton,
      @NonNull ImageView toPlayingButton, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout playLayout, @NonNull LinearLayout shuffleLayout,
      @NonNull LinearLayout statusLayout, @NonNull SelectionActionBinding actionLayout,
      @NonNull IndexFastScrollRecyclerView recyclerView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView playAllText, @NonNull TextView shuffleText,
      @NonNull AlwaysMarqueeTextView titleText, @NonNull AlwaysMarqueeTextView title2Text) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.emptyText = emptyText;
    this.imageView = imageView;
    this.imageIcon = imageIcon;
    this.menuButton = menuButton;
    this.toPlayingButton = toPlayingButton;
    this.emptyLayout = emptyLayout;
    this.playLayout = playLayout;
    this.shuffleLayout = shuffleLayout;
    this.statusLayout = statusLayout;
    this.actionLayout = actionLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.playAllText = playAllText;
    this.shuffleText = shuffleText;
    this.titleText = titleText;
    this.title2Text = title2Text;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break skips the return and reaches the throw with id holding the failed lookup, so when
    // several views are missing, the earliest in this order is the one reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_image;
      // findChildViewById is generic; a child with this ID but a type other than CardView fails
      // here with ClassCastException, not with the missing-ID message.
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
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_icon;
      AppCompatImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.iv_to_playing;
      ImageView toPlayingButton = ViewBindings.findChildViewById(rootView, id);
      if (toPlayingButton == null) {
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
      // Fetched as a plain View because it is only handed to the nested binding on the next line.
      View lyAction = ViewBindings.findChildViewById(rootView, id);
      if (lyAction == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Anything SelectionActionBinding.bind throws propagates
      // directly, bypassing the missing-ID message below, and the later IDs are never checked.
      SelectionActionBinding actionLayout = SelectionActionBinding.bind(lyAction);

      id = R.id.recyclerView;
      IndexFastScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_playall;
      TextView playAllText = ViewBindings.findChildViewById(rootView, id);
      if (playAllText == null) {
        break missingId;
      }

      id = R.id.tv_shuffle;
      TextView shuffleText = ViewBindings.findChildViewById(rootView, id);
      if (shuffleText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AlwaysMarqueeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      AlwaysMarqueeTextView title2Text = ViewBindings.findChildViewById(rootView, id);
      if (title2Text == null) {
        break missingId;
      }

      // The root's own type is checked only by this cast, which throws ClassCastException when
      // rootView is not a CoordinatorLayout.
      return new SongListBinding((CoordinatorLayout) rootView, appBarLayout, cardImage, emptyText,
          imageView, imageIcon, menuButton, toPlayingButton, emptyLayout, playLayout, shuffleLayout,
          statusLayout, actionLayout, recyclerView, toolbar, playAllText, shuffleText, titleText,
          title2Text);
    }
    // The message carries the package:type/entry name of the failed ID, for example
    // "<package>:id/tv_title2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
