/*
 * Binds the activity_translate layout. inflate creates the tree and always passes it to bind,
 * which checks six required children in order and throws a NullPointerException on the first
 * missing ID. The binding keeps four of those children, one image, the toolbar and two text views,
 * plus the ConstraintLayout root. The app bar and status bar views must exist but are not kept.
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

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class TranslateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.image_bg.
   */
  @NonNull
  public final ImageView bgImage;

  /**
   * Bound from R.id.tv_help; titleText comes from R.id.tv_title.
   */
  @NonNull
  public final TextView helpText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleText;

  /**
   * appBarLayout and statusBar are accepted but not assigned; only their presence is enforced by
   * bind.
   */
  private TranslateBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView bgImage, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView helpText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.toolbar = toolbar;
    this.helpText = helpText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against a container, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent is used only for layout parameters and attaching is
    // done by hand. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break skips the return and lands on the throw with id holding the failed lookup. With
    // both status_bar and tv_help absent, status_bar is the one reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // findChildViewById is generic, so a view with this ID that is not a StatusBarView throws
      // ClassCastException here rather than the missing-ID message.
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView itself is not a ConstraintLayout, since the
      // lookups above never examine the root.
      return new TranslateBinding((ConstraintLayout) rootView, appBarLayout, bgImage, statusBar,
          toolbar, helpText, titleText);
    }
    // The message carries the package:type/entry name, for example "<package>:id/tv_help".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
