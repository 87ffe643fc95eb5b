/*
 * Inflates activity_playing_queue and exposes its background image, list, shuffle button, two text
 * labels and toolbar as public final fields. Both inflate overloads delegate to bind, which
 * requires eight child ids under the root, checks them in order, and throws naming the first
 * absent one. The LinearLayout with id ll and the status bar must be present but are not kept.
 * getRoot returns the root that was bound.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class PlayingQueueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView shuffleButton;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textNums;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Here, root is the LinearLayout found under id ll, not the root view; getRoot returns rootView
   * alone.
   */
  private PlayingQueueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageBg,
      @NonNull LinearLayout root, @NonNull RecyclerView recyclerView,
      @NonNull ImageView shuffleButton, @NonNull StatusBarView statusBar, @NonNull TextView text,
      @NonNull TextView textNums, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imageBg = imageBg;
    this.recyclerView = recyclerView;
    this.shuffleButton = shuffleButton;
    this.text = text;
    this.textNums = textNums;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for a holder whose root is left detached, with no parent.
   */
  @NonNull
  public static PlayingQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayingQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated layout itself; passing
    // parent only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_playing_queue, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayingQueueBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.ll;
      // The local is named root, yet it holds the ll child, and a failed lookup of it stops bind
      // just like any other.
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shuffleButton;
      ImageView shuffleButton = ViewBindings.findChildViewById(rootView, id);
      if (shuffleButton == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_nums;
      TextView textNums = ViewBindings.findChildViewById(rootView, id);
      if (textNums == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout. Otherwise
      // ClassCastException is thrown, but only after all eight lookups have succeeded.
      return new PlayingQueueBinding((ConstraintLayout) rootView, imageBg, root, recyclerView,
          shuffleButton, statusBar, text, textNums, toolbar);
    }
    // This is only reached by a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
