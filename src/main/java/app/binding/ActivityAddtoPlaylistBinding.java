/*
 * Gives typed, non-null access to the views of the activity_addto_playlist layout. The two inflate
 * overloads build the view tree from that layout and hand its root to bind. bind looks up each
 * required child by id in a fixed order and stops at the first one that is absent. Only a fully
 * resolved tree reaches the private constructor, which keeps the views as final fields, so code
 * holding an instance can use every public field without null checks. A missing view ends in a
 * NullPointerException whose message carries that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import musicplayer.mp3player.musicapp.R;

/**
 * Instances come only from bind, reached either directly or through inflate, and hold nothing but
 * view references set once at construction.
 */
public final class ActivityAddtoPlaylistBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object bind received as rootView, cast to
   * ConstraintLayout, so the layout's root element must be one.
   */
  private final ConstraintLayout root;

  public final FrameLayout statusBarContainer;

  public final ImageView imageBg;

  public final AppCompatImageView clearButton;

  /**
   * Holds the view found under iv_song_addto in bind, which is where each field's id is decided.
   */
  public final AppCompatImageView searchButton;

  /**
   * Holds the view found under iv_song_del; the next three icon fields take iv_song_hide,
   * iv_song_next and iv_song_remove in that order.
   */
  public final ImageView songAddToIcon;

  public final ImageView songDelIcon;

  public final ImageView songHideIcon;

  public final ImageView songNextIcon;

  public final TextInputEditText searchView;

  public final LinearLayout songMenu;

  public final LinearLayout songPlayNext;

  public final RecyclerView songRecyclerView;

  public final LinearLayout songsAddto;

  public final FrameLayout songsButtons;

  public final LinearLayout songsDel;

  public final TextView songsDone;

  public final LinearLayout songsHide;

  public final LinearLayout songsRemove;

  public final ImageView toolbarBack;

  public final ImageView toolbarSearch;

  public final ImageView toolbarSelectAll;

  public final TextView toolbarTitle;

  public final AppCompatTextView addToLabel;

  public final TextView delLabel;

  public final TextView hideLabel;

  public final TextView nextLabel;

  public final TextView removeLabel;

  public final View searchBgView;

  /**
   * Private so that only bind can create an instance, and only after every lookup has succeeded;
   * it takes each resolved view in the same order bind looked them up.
   */
  private ActivityAddtoPlaylistBinding(ConstraintLayout root, ConstraintLayout searchAudioLayout,
      FrameLayout statusBarContainer, ImageView imageBg, AppCompatImageView clearButton,
      ImageView searchIcon, AppCompatImageView searchButton, ImageView songAddToIcon,
      ImageView songDelIcon, ImageView songHideIcon, ImageView songNextIcon, ImageView sortIcon,
      TextInputEditText searchView, LinearLayout songMenu, LinearLayout songPlayNext,
      RecyclerView songRecyclerView, LinearLayout songsAddto, FrameLayout songsButtons,
      LinearLayout songsDel, TextView songsDone, LinearLayout songsHide, LinearLayout songsRemove,
      ImageView toolbarBack, LinearLayout toolbarIconLayout, ImageView toolbarSearch,
      ImageView toolbarSelectAll, TextView toolbarTitle, AppCompatTextView addToLabel,
      TextView delLabel, TextView hideLabel, TextView nextLabel, TextView removeLabel,
      View searchBgView, Toolbar toolbar) {
    this.root = root;
    this.statusBarContainer = statusBarContainer;
    this.imageBg = imageBg;
    this.clearButton = clearButton;
    this.searchButton = searchButton;
    this.songAddToIcon = songAddToIcon;
    this.songDelIcon = songDelIcon;
    this.songHideIcon = songHideIcon;
    this.songNextIcon = songNextIcon;
    this.searchView = searchView;
    this.songMenu = songMenu;
    this.songPlayNext = songPlayNext;
    this.songRecyclerView = songRecyclerView;
    this.songsAddto = songsAddto;
    this.songsButtons = songsButtons;
    this.songsDel = songsDel;
    this.songsDone = songsDone;
    this.songsHide = songsHide;
    this.songsRemove = songsRemove;
    this.toolbarBack = toolbarBack;
    this.toolbarSearch = toolbarSearch;
    this.toolbarSelectAll = toolbarSelectAll;
    this.toolbarTitle = toolbarTitle;
    this.addToLabel = addToLabel;
    this.delLabel = delLabel;
    this.hideLabel = hideLabel;
    this.nextLabel = nextLabel;
    this.removeLabel = removeLabel;
    this.searchBgView = searchBgView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ActivityAddtoPlaylistBinding inflate(LayoutInflater inflater) {
    // A null parent means the inflated root takes no layout params from a parent and is attached
    // nowhere; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  public static ActivityAddtoPlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching, so this call returns the layout's own root
    // rather than the parent, while a non-null parent still supplies layout params; attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_addto_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all of these ids, not only one made by inflate, but
   * rootView itself must be a ConstraintLayout or the cast at construction throws a
   * ClassCastException after every lookup has passed.
   */
  public static ActivityAddtoPlaylistBinding bind(View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break from this labeled block skips the constructor call and lands on the error path below
    // with id still set to the failed lookup; falling through to the return is the only way to
    // succeed.
    missingId: {
      // Because lookups run in this order, if both song_rv and toolbar_title were absent, the loop
      // breaks at song_rv and toolbar_title is never checked.
      id = R.id.cl_search_audio;
      // findChildViewById returns its result unchecked, so a view of another type under this id
      // fails the assignment with a ClassCastException instead of producing null and reaching the
      // missing-id message.
      ConstraintLayout searchAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAudioLayout == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout statusBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarContainer == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.iv_song_addto;
      AppCompatImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.iv_song_del;
      ImageView songAddToIcon = ViewBindings.findChildViewById(rootView, id);
      if (songAddToIcon == null) {
        break missingId;
      }

      id = R.id.iv_song_hide;
      ImageView songDelIcon = ViewBindings.findChildViewById(rootView, id);
      if (songDelIcon == null) {
        break missingId;
      }

      id = R.id.iv_song_next;
      ImageView songHideIcon = ViewBindings.findChildViewById(rootView, id);
      if (songHideIcon == null) {
        break missingId;
      }

      id = R.id.iv_song_remove;
      ImageView songNextIcon = ViewBindings.findChildViewById(rootView, id);
      if (songNextIcon == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      id = R.id.searchView;
      TextInputEditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.song_menu;
      LinearLayout songMenu = ViewBindings.findChildViewById(rootView, id);
      if (songMenu == null) {
        break missingId;
      }

      id = R.id.song_play_next;
      LinearLayout songPlayNext = ViewBindings.findChildViewById(rootView, id);
      if (songPlayNext == null) {
        break missingId;
      }

      id = R.id.song_rv;
      RecyclerView songRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (songRecyclerView == null) {
        break missingId;
      }

      id = R.id.songs_addto;
      LinearLayout songsAddto = ViewBindings.findChildViewById(rootView, id);
      if (songsAddto == null) {
        break missingId;
      }

      id = R.id.songs_buttons;
      FrameLayout songsButtons = ViewBindings.findChildViewById(rootView, id);
      if (songsButtons == null) {
        break missingId;
      }

      id = R.id.songs_del;
      LinearLayout songsDel = ViewBindings.findChildViewById(rootView, id);
      if (songsDel == null) {
        break missingId;
      }

      id = R.id.songs_done;
      TextView songsDone = ViewBindings.findChildViewById(rootView, id);
      if (songsDone == null) {
        break missingId;
      }

      id = R.id.songs_hide;
      LinearLayout songsHide = ViewBindings.findChildViewById(rootView, id);
      if (songsHide == null) {
        break missingId;
      }

      id = R.id.songs_remove;
      LinearLayout songsRemove = ViewBindings.findChildViewById(rootView, id);
      if (songsRemove == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.toolbar_icon_layout;
      LinearLayout toolbarIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIconLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_search;
      ImageView toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      id = R.id.toolbar_selectall;
      ImageView toolbarSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSelectAll == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_song_addto;
      AppCompatTextView addToLabel = ViewBindings.findChildViewById(rootView, id);
      if (addToLabel == null) {
        break missingId;
      }

      id = R.id.tv_song_del;
      TextView delLabel = ViewBindings.findChildViewById(rootView, id);
      if (delLabel == null) {
        break missingId;
      }

      id = R.id.tv_song_hide;
      TextView hideLabel = ViewBindings.findChildViewById(rootView, id);
      if (hideLabel == null) {
        break missingId;
      }

      id = R.id.tv_song_next;
      TextView nextLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextLabel == null) {
        break missingId;
      }

      id = R.id.tv_song_remove;
      TextView removeLabel = ViewBindings.findChildViewById(rootView, id);
      if (removeLabel == null) {
        break missingId;
      }

      id = R.id.v_search_bg;
      View searchBgView = ViewBindings.findChildViewById(rootView, id);
      if (searchBgView == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which is what lets the public fields be
      // used without checks.
      return new ActivityAddtoPlaylistBinding((ConstraintLayout) rootView, searchAudioLayout,
          statusBarContainer, imageBg, clearButton, searchIcon, searchButton, songAddToIcon,
          songDelIcon, songHideIcon, songNextIcon, sortIcon, searchView, songMenu, songPlayNext,
          songRecyclerView, songsAddto, songsButtons, songsDel, songsDone, songsHide, songsRemove,
          toolbarBack, toolbarIconLayout, toolbarSearch, toolbarSelectAll, toolbarTitle, addToLabel,
          delLabel, hideLabel, nextLabel, removeLabel, searchBgView, toolbar);
    }
    // Reached only through a break; getResourceName turns the int id into package:type/entry form,
    // so a missing song_rv gives a message ending in id/song_rv, and an id unknown to rootView's
    // resources would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookup failures surface as NullPointerException, so code that wants to catch a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
