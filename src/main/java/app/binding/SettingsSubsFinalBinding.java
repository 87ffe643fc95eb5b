/*
 * Inflates the activity_setting_subs_final layout, whose root must be a ConstraintLayout, and
 * gives typed access to its title, description, picture and two action texts. Both inflate
 * overloads finish in bind. bind looks up ten child ids in a set order, throwing a
 * NullPointerException that names the first id not found. Otherwise it passes every view to the
 * private constructor, which stores the root and six children; getRoot returns that root.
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

import better.musicplayer.cancelsub.MyNestedScrollView;
import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsSubsFinalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * From settings_subs_final_cancel; this and the other settings_subs_final_ texts must be
   * TextView or a subclass to pass the casts in bind.
   */
  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView keepText;

  /**
   * Cast to ImageView from settings_subs_final_pic, so a layout using another class for that id
   * fails bind.
   */
  @NonNull
  public final ImageView picImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance is created by bind with all ten views present.
   */
  private SettingsSubsFinalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MyNestedScrollView myNestedScrollView,
      @NonNull LinearLayout settingsSubsBottom, @NonNull TextView cancelText,
      @NonNull TextView descText, @NonNull TextView keepText, @NonNull ImageView picImage,
      @NonNull TextView titleText, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.descText = descText;
    this.keepText = keepText;
    this.picImage = picImage;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the root gets no LayoutParams from a container until a caller
   * adds it to one.
   */
  @NonNull
  public static SettingsSubsFinalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView, so callers attaching must supply the
   * parent.
   */
  @NonNull
  public static SettingsSubsFinalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here and attachment happens by hand below. The parent, when given, only
    // shapes the root's LayoutParams, and the inflater returns the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_setting_subs_final, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view bound is always the inflated root, whether or not it was added to the parent.
    return bind(root);
  }

  /**
   * Works on any view whose root is a ConstraintLayout and whose descendants include all ten ids
   * with matching classes. A wrong class under an id throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static SettingsSubsFinalBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    // Each id is stored before its lookup, so a break leaves the first missing one in id. If
    // appBarLayout is found but myNestedScrollView is not, the message names myNestedScrollView.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // MyNestedScrollView is an app class, so the layout must declare that class or a subclass
      // for this id.
      id = R.id.myNestedScrollView;
      MyNestedScrollView myNestedScrollView = (MyNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (myNestedScrollView == null) {
        break missingId;
      }

      id = R.id.settings_subs_bottom;
      LinearLayout settingsSubsBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsBottom == null) {
        break missingId;
      }

      id = R.id.settings_subs_final_cancel;
      TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.settings_subs_final_desc;
      TextView descText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.settings_subs_final_keep;
      TextView keepText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keepText == null) {
        break missingId;
      }

      id = R.id.settings_subs_final_pic;
      ImageView picImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (picImage == null) {
        break missingId;
      }

      id = R.id.settings_subs_final_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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

      // Reached only when all ten lookups returned views; the ConstraintLayout cast of the root is
      // the last check.
      return new SettingsSubsFinalBinding((ConstraintLayout) rootView, appBarLayout,
          myNestedScrollView, settingsSubsBottom, cancelText, descText, keepText, picImage,
          titleText, statusBar, toolbar);
    }
    // The id left from the break is turned into its package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
