/*
 * Inflates the activity_setting_subs_feedback layout, whose root must be a ConstraintLayout, and
 * exposes typed references to its feedback views. Both inflate overloads end in bind, which looks
 * up nine child ids in a fixed order and throws a NullPointerException naming the first missing
 * one. The private constructor keeps the root and five of those children as fields, and getRoot
 * returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsSubsFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final TextView keepText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView subText;

  /**
   * Private, so instances come only from bind after all nine lookups have returned views.
   */
  private SettingsSubsFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout settingsSubsBottom,
      @NonNull TextView continueText, @NonNull TextView keepText, @NonNull TextView tipText,
      @NonNull RecyclerView settingsSubsRv, @NonNull StatusBarView statusBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView subText) {
    this.rootView = rootView;
    this.continueText = continueText;
    this.keepText = keepText;
    this.tipText = tipText;
    this.toolbar = toolbar;
    this.subText = subText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach. The inflated root then has no container from which to
   * build LayoutParams, so its layout_ attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static SettingsSubsFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static SettingsSubsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when a parent is given. The parent still supplies
    // LayoutParams for the root, but attaching is left to the explicit addView below, so the
    // returned root stays the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.activity_setting_subs_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child id throws only once the root is already in
    // the parent.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, provided its root is a ConstraintLayout containing
   * all nine ids with matching classes; otherwise the casts throw ClassCastException.
   */
  @NonNull
  public static SettingsSubsFeedbackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    // id tracks the lookup in progress. If settings_subs_feedback_keep is the first absent id, the
    // error names it even when tv_sub is also missing.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.settings_subs_bottom;
      LinearLayout settingsSubsBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsBottom == null) {
        break missingId;
      }

      id = R.id.settings_subs_feedback_continue;
      TextView continueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.settings_subs_feedback_keep;
      TextView keepText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keepText == null) {
        break missingId;
      }

      id = R.id.settings_subs_feedback_tip;
      TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.settings_subs_rv;
      RecyclerView settingsSubsRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (settingsSubsRv == null) {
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

      // Read from tv_sub; the field name subText does not follow the settings_subs_feedback_
      // pattern used by the other text ids.
      id = R.id.tv_sub;
      TextView subText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      // Only reached when no lookup broke out; the root cast to ConstraintLayout comes after all
      // the child checks.
      return new SettingsSubsFeedbackBinding((ConstraintLayout) rootView, appBarLayout,
          settingsSubsBottom, continueText, keepText, tipText, settingsSubsRv, statusBar, toolbar,
          subText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
