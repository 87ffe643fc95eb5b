/*
 * Gives typed access to the activity_song_tag_editor layout, whose root must be a FrameLayout.
 * inflate builds the tree and always passes it to bind, which requires 18 children by ID in a
 * fixed order and throws a NullPointerException naming the first one missing. The binding keeps 15
 * of them, including five edit fields, each paired with a label text view. appBarLayout, content
 * and imageContainer must exist but are kept in no field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.WidthFitSquareCardView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class SongTagEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.et_album. The same et_ to tv_ pairing holds for artist, genre, song and year,
   * giving five AppCompatEditText fields and five matching TextView fields.
   */
  @NonNull
  public final AppCompatEditText albumEdit;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final AppCompatEditText artistEdit;

  @NonNull
  public final TextView artistText;

  /**
   * Bound from R.id.tv_done, which has no matching edit field.
   */
  @NonNull
  public final TextView doneText;

  /**
   * Bound from R.id.editorImage as an AppCompatImageView, separate from imageBg, which comes from
   * R.id.image_bg.
   */
  @NonNull
  public final AppCompatImageView editorImage;

  @NonNull
  public final AppCompatEditText genreEdit;

  @NonNull
  public final TextView genreText;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final AppCompatEditText songEdit;

  @NonNull
  public final TextView songText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Bound from R.id.user_info_statusbar and typed only as a FrameLayout.
   */
  @NonNull
  public final FrameLayout userInfoStatusBar;

  @NonNull
  public final AppCompatEditText yearEdit;

  @NonNull
  public final TextView yearText;

  /**
   * Parameters follow bind's lookup order. appBarLayout, content and imageContainer are accepted
   * but not assigned.
   */
  private SongTagEditorBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull NestedScrollView content,
      @NonNull AppCompatImageView editorImage, @NonNull AppCompatEditText albumEdit,
      @NonNull AppCompatEditText artistEdit, @NonNull AppCompatEditText genreEdit,
      @NonNull AppCompatEditText songEdit, @NonNull AppCompatEditText yearEdit,
      @NonNull ImageView imageBg, @NonNull WidthFitSquareCardView imageContainer,
      @NonNull MaterialToolbar toolbar, @NonNull TextView albumText, @NonNull TextView artistText,
      @NonNull TextView doneText, @NonNull TextView genreText, @NonNull TextView songText,
      @NonNull TextView yearText, @NonNull FrameLayout userInfoStatusBar) {
    this.rootView = rootView;
    this.editorImage = editorImage;
    this.albumEdit = albumEdit;
    this.artistEdit = artistEdit;
    this.genreEdit = genreEdit;
    this.songEdit = songEdit;
    this.yearEdit = yearEdit;
    this.imageBg = imageBg;
    this.toolbar = toolbar;
    this.albumText = albumText;
    this.artistText = artistText;
    this.doneText = doneText;
    this.genreText = genreText;
    this.songText = songText;
    this.yearText = yearText;
    this.userInfoStatusBar = userInfoStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongTagEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongTagEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent contributes only layout parameters and attaching is
    // done on the next lines. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_song_tag_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongTagEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves the block with id set to the lookup that just failed. The order below
    // therefore decides which ID the exception names; with et_year and tv_done both missing,
    // et_year is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.content;
      // findChildViewById is generic, so a child with this ID but another type throws
      // ClassCastException here instead of producing the missing-ID message.
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.editorImage;
      AppCompatImageView editorImage = ViewBindings.findChildViewById(rootView, id);
      if (editorImage == null) {
        break missingId;
      }

      id = R.id.et_album;
      AppCompatEditText albumEdit = ViewBindings.findChildViewById(rootView, id);
      if (albumEdit == null) {
        break missingId;
      }

      id = R.id.et_artist;
      AppCompatEditText artistEdit = ViewBindings.findChildViewById(rootView, id);
      if (artistEdit == null) {
        break missingId;
      }

      id = R.id.et_genre;
      AppCompatEditText genreEdit = ViewBindings.findChildViewById(rootView, id);
      if (genreEdit == null) {
        break missingId;
      }

      id = R.id.et_song;
      AppCompatEditText songEdit = ViewBindings.findChildViewById(rootView, id);
      if (songEdit == null) {
        break missingId;
      }

      id = R.id.et_year;
      AppCompatEditText yearEdit = ViewBindings.findChildViewById(rootView, id);
      if (yearEdit == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      // Required even though no field exposes it, so a layout lacking imageContainer cannot be
      // bound.
      WidthFitSquareCardView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView albumText = ViewBindings.findChildViewById(rootView, id);
      if (albumText == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.tv_genre;
      TextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.tv_song;
      TextView songText = ViewBindings.findChildViewById(rootView, id);
      if (songText == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      id = R.id.user_info_statusbar;
      FrameLayout userInfoStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (userInfoStatusBar == null) {
        break missingId;
      }

      // The root's own type is checked only by this cast, which throws ClassCastException when
      // rootView is not a FrameLayout.
      return new SongTagEditorBinding((FrameLayout) rootView, appBarLayout, content, editorImage,
          albumEdit, artistEdit, genreEdit, songEdit, yearEdit, imageBg, imageContainer, toolbar,
          albumText, artistText, doneText, genreText, songText, yearText, userInfoStatusBar);
    }
    // getResourceName gives package:type/entry, for example "<package>:id/user_info_statusbar", in
    // the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
