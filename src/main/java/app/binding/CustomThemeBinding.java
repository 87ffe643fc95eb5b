/*
 * Binds the views of the activity_custom_theme layout into typed, non-null fields. Callers either
 * inflate the layout through one of the inflate overloads or pass an existing root to bind, and
 * both paths end in bind. bind looks up every required child id in a fixed order and stops at the
 * first one it cannot find. A complete set goes to the private constructor, which keeps only the
 * views exposed as public fields. A gap raises a NullPointerException naming the missing id. All
 * fields are final, so a binding reflects the view tree as it was when bind ran.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.CustomRoundAngleImageView;
import better.musicplayer.views.StatusBarView;

import musicplayer.mp3player.musicapp.R;

public final class CustomThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar blurSeekBar;

  @NonNull
  public final FrameLayout blurSeekBarLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CustomRoundAngleImageView ivBg;

  @NonNull
  public final ImageView ivPercent;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LinearLayout loadTheme;

  @NonNull
  public final SeekBar opacitySeekbar;

  @NonNull
  public final FrameLayout opacitySeekbarLayout;

  @NonNull
  public final TextView pictureTitle;

  @NonNull
  public final RelativeLayout rlBg;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvBlur;

  @NonNull
  public final TextView tvOpacity;

  /**
   * Receives every view that bind looked up but stores only those with a public field.
   * adProgressbar, head, rl, rlCustom, rlSave and statusBar must exist for bind to succeed, yet
   * they are not kept, so code that needs them has to search from the root.
   */
  private CustomThemeBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar adProgressbar,
      @NonNull SeekBar blurSeekBar, @NonNull FrameLayout blurSeekBarLayout,
      @NonNull RelativeLayout head, @NonNull ImageView ivBack,
      @NonNull CustomRoundAngleImageView ivBg, @NonNull ImageView ivPercent,
      @NonNull ImageView ivSave, @NonNull LinearLayout loadTheme,
      @NonNull SeekBar opacitySeekbar, @NonNull FrameLayout opacitySeekbarLayout,
      @NonNull TextView pictureTitle, @NonNull RelativeLayout rl, @NonNull RelativeLayout rlBg,
      @NonNull RelativeLayout rlCustom, @NonNull RelativeLayout rlSave,
      @NonNull StatusBarView statusBar, @NonNull TextView tv, @NonNull TextView tv2,
      @NonNull TextView tvApply, @NonNull TextView tvBlur, @NonNull TextView tvOpacity) {
    this.rootView = rootView;
    this.blurSeekBar = blurSeekBar;
    this.blurSeekBarLayout = blurSeekBarLayout;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivPercent = ivPercent;
    this.ivSave = ivSave;
    this.loadTheme = loadTheme;
    this.opacitySeekbar = opacitySeekbar;
    this.opacitySeekbarLayout = opacitySeekbarLayout;
    this.pictureTitle = pictureTitle;
    this.rlBg = rlBg;
    this.tv = tv;
    this.tv2 = tv2;
    this.tvApply = tvApply;
    this.tvBlur = tvBlur;
    this.tvOpacity = tvOpacity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root. The
    // root's layout attributes from the XML are therefore dropped, and it gets default params when
    // it is later added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than parent,
    // which is the view bind needs; parent still supplies the layout params. When attachToParent
    // is true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_custom_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Labeled block: each failed lookup breaks out to the code after it, while the success path
    // returns from inside. The lines after the block therefore run only when a view is missing.
    missingId: {
      id = R.id.ad_progressbar;
      // findChildViewById looks only below rootView, never at rootView itself. If rootView is not
      // a ViewGroup, nothing is found and ad_progressbar is the id reported.
      ProgressBar adProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (adProgressbar == null) {
        break missingId;
      }

      id = R.id.blur_seekbar;
      SeekBar blurSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (blurSeekBar == null) {
        break missingId;
      }

      id = R.id.blur_seekbar_layout;
      FrameLayout blurSeekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (blurSeekBarLayout == null) {
        break missingId;
      }

      id = R.id.head;
      RelativeLayout head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      CustomRoundAngleImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_percent;
      ImageView ivPercent = ViewBindings.findChildViewById(rootView, id);
      if (ivPercent == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.load_theme;
      LinearLayout loadTheme = ViewBindings.findChildViewById(rootView, id);
      if (loadTheme == null) {
        break missingId;
      }

      id = R.id.opacity_seekbar;
      SeekBar opacitySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (opacitySeekbar == null) {
        break missingId;
      }

      id = R.id.opacity_seekbar_layout;
      FrameLayout opacitySeekbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (opacitySeekbarLayout == null) {
        break missingId;
      }

      id = R.id.picture_title;
      TextView pictureTitle = ViewBindings.findChildViewById(rootView, id);
      if (pictureTitle == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.rl_custom;
      RelativeLayout rlCustom = ViewBindings.findChildViewById(rootView, id);
      if (rlCustom == null) {
        break missingId;
      }

      id = R.id.rl_save;
      RelativeLayout rlSave = ViewBindings.findChildViewById(rootView, id);
      if (rlSave == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // Checks run in the order written, so if several views are absent only the earliest is
      // named; with both tv and tv2 missing, the error cites tv.
      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_blur;
      TextView tvBlur = ViewBindings.findChildViewById(rootView, id);
      if (tvBlur == null) {
        break missingId;
      }

      id = R.id.tv_opacity;
      TextView tvOpacity = ViewBindings.findChildViewById(rootView, id);
      if (tvOpacity == null) {
        break missingId;
      }

      // Reached only after all 22 lookups found a view. The cast of rootView is the one step here
      // that can still fail.
      return new CustomThemeBinding((RelativeLayout) rootView, adProgressbar, blurSeekBar,
          blurSeekBarLayout, head, ivBack, ivBg, ivPercent, ivSave, loadTheme, opacitySeekbar,
          opacitySeekbarLayout, pictureTitle, rl, rlBg, rlCustom, rlSave, statusBar, tv, tv2,
          tvApply, tvBlur, tvOpacity);
    }
    // id still holds the value set just before the failing lookup, and getResourceName expands it
    // into the full resource name. If iv_save were absent, the message would end with the resource
    // name of iv_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
