/*
 * Wraps an already-inflated player guide layout in typed view fields, offering only bind, so
 * whoever inflates or includes the layout passes its root in. bind checks each required id in
 * turn, throws on the first absent one with its resource name, and otherwise builds the object
 * through the private constructor. The root serves both as getRoot and as the rlRoot argument, and
 * several looked-up views are required but not kept.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import better.musicplayer.views.StatusBarView;

import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class PlayerGuildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cvLyrics;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivPlayTheme;

  @NonNull
  public final ImageView ivRedTip;

  @NonNull
  public final TextView playerLabelLyrics;

  @NonNull
  public final TextView playerLabelPlaying;

  @NonNull
  public final MaterialToolbar playerToolbar;

  @NonNull
  public final RelativeLayout rlLyrics;

  @NonNull
  public final RelativeLayout rlPlayer;

  @NonNull
  public final View vGuildAdd;

  @NonNull
  public final View vGuildBg;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private and reached only from bind. clGuild, rlRoot, ivGuildBg, rlTheme, statusBar,
   * tvActionBtn and tvGuild are accepted but not stored, so their lookups act only as presence
   * checks.
   */
  private PlayerGuildBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGuild, @NonNull ConstraintLayout rlRoot,
      @NonNull CheckBox cvLyrics, @NonNull ImageView ivGuildBg, @NonNull ImageView ivMenu,
      @NonNull ImageView ivPlayTheme, @NonNull ImageView ivRedTip,
      @NonNull TextView playerLabelLyrics, @NonNull TextView playerLabelPlaying,
      @NonNull MaterialToolbar playerToolbar, @NonNull RelativeLayout rlLyrics,
      @NonNull RelativeLayout rlPlayer, @NonNull RelativeLayout rlTheme,
      @NonNull StatusBarView statusBar, @NonNull TextView tvActionBtn, @NonNull TextView tvGuild,
      @NonNull View vGuildAdd, @NonNull View vGuildBg, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.cvLyrics = cvLyrics;
    this.ivMenu = ivMenu;
    this.ivPlayTheme = ivPlayTheme;
    this.ivRedTip = ivRedTip;
    this.playerLabelLyrics = playerLabelLyrics;
    this.playerLabelPlaying = playerLabelPlaying;
    this.playerToolbar = playerToolbar;
    this.rlLyrics = rlLyrics;
    this.rlPlayer = rlPlayer;
    this.vGuildAdd = vGuildAdd;
    this.vGuildBg = vGuildBg;
    // The field is viewPager while the argument and the layout id are viewpager; bind resolves it
    // from R.id.viewpager.
    this.viewPager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout and must contain every id below; a missing id throws
   * NullPointerException, a wrong view type throws ClassCastException.
   */
  @NonNull
  public static PlayerGuildBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_guild;
      ConstraintLayout clGuild = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clGuild == null) {
        break missingId;
      }

      // rlRoot is the root itself, cast without a lookup, so id is left unchanged here and still
      // holds cl_guild.
      ConstraintLayout rlRoot = (ConstraintLayout) rootView;

      id = R.id.cv_lyrics;
      CheckBox cvLyrics = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cvLyrics == null) {
        break missingId;
      }

      id = R.id.iv_guild_bg;
      ImageView ivGuildBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGuildBg == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_play_theme;
      ImageView ivPlayTheme = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayTheme == null) {
        break missingId;
      }

      id = R.id.iv_red_tip;
      ImageView ivRedTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRedTip == null) {
        break missingId;
      }

      id = R.id.player_label_lyrics;
      TextView playerLabelLyrics = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerLabelLyrics == null) {
        break missingId;
      }

      id = R.id.player_label_playing;
      TextView playerLabelPlaying = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerLabelPlaying == null) {
        break missingId;
      }

      id = R.id.playerToolbar;
      MaterialToolbar playerToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.rl_lyrics;
      RelativeLayout rlLyrics = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlLyrics == null) {
        break missingId;
      }

      id = R.id.rl_player;
      RelativeLayout rlPlayer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlPlayer == null) {
        break missingId;
      }

      id = R.id.rl_theme;
      RelativeLayout rlTheme = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTheme == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_action_btn;
      TextView tvActionBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvActionBtn == null) {
        break missingId;
      }

      id = R.id.tv_guild;
      TextView tvGuild = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGuild == null) {
        break missingId;
      }

      id = R.id.v_guild_add;
      // No cast, so v_guild_add may be any view type.
      View vGuildAdd = ViewBindings.findChildViewById(rootView, id);
      if (vGuildAdd == null) {
        break missingId;
      }

      id = R.id.v_guild_bg;
      View vGuildBg = ViewBindings.findChildViewById(rootView, id);
      if (vGuildBg == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Called only after every lookup returned non-null, which is what lets each stored field be
      // non-null.
      return new PlayerGuildBinding((ConstraintLayout) rootView, clGuild, rlRoot, cvLyrics,
          ivGuildBg, ivMenu, ivPlayTheme, ivRedTip, playerLabelLyrics, playerLabelPlaying,
          playerToolbar, rlLyrics, rlPlayer, rlTheme, statusBar, tvActionBtn, tvGuild, vGuildAdd,
          vGuildBg, viewpager);
    }
    // Reached only by a break, with id set to the first failed lookup; if cl_guild is absent, the
    // message names cl_guild even when later ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
