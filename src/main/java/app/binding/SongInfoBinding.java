/*
 * Turns the activity_song_info layout into a typed holder. inflate creates the view tree and
 * always passes it through bind, which looks up 21 required children by ID in a fixed order. bind
 * either builds the binding or throws a NullPointerException naming the first ID it could not
 * find. The constructor stores 19 of those children in public final fields, plus the
 * RelativeLayout root. cl_action_container and status_bar are required by bind but are kept in no
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.StatusBarView;

import musicplayer.mp3player.musicapp.R;

public final class SongInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * Bound from R.id.iv_cover.
   */
  @NonNull
  public final ImageView coverImage;

  /**
   * Bound from R.id.iv_edit_song.
   */
  @NonNull
  public final ImageView editSongImage;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final TextView albumTagText;

  /**
   * Bound from R.id.tv_song_artist rather than an ID named after the field; artistTagText comes
   * from tv_song_artist_tag.
   */
  @NonNull
  public final TextView artistText;

  @NonNull
  public final TextView artistTagText;

  @NonNull
  public final TextView dateAddText;

  @NonNull
  public final TextView dateAddTagText;

  @NonNull
  public final TextView durationText;

  /**
   * Bound from R.id.image_bg.
   */
  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView songNameText;

  /**
   * The tag fields map to tv_tag1, tv_tag4, tv_tag5 and tv_tag6; bind looks up no other tv_tag
   * IDs.
   */
  @NonNull
  public final TextView tag1Text;

  @NonNull
  public final TextView tag4Text;

  @NonNull
  public final TextView tag5Text;

  @NonNull
  public final TextView tag6Text;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow bind's lookup order, not field order. clActionContainer and statusBar are
   * accepted but not assigned.
   */
  private SongInfoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout clActionContainer, @NonNull ImageView imageBg,
      @NonNull ImageView coverImage, @NonNull ImageView editSongImage,
      @NonNull StatusBarView statusBar, @NonNull TextView albumText,
      @NonNull TextView albumTagText, @NonNull TextView dateAddText,
      @NonNull TextView dateAddTagText, @NonNull TextView durationText,
      @NonNull TextView locationText, @NonNull TextView sizeText,
      @NonNull TextView artistText, @NonNull TextView artistTagText,
      @NonNull TextView songNameText, @NonNull TextView tag1Text, @NonNull TextView tag4Text,
      @NonNull TextView tag5Text, @NonNull TextView tag6Text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.imageBg = imageBg;
    this.coverImage = coverImage;
    this.editSongImage = editSongImage;
    this.albumText = albumText;
    this.albumTagText = albumTagText;
    this.dateAddText = dateAddText;
    this.dateAddTagText = dateAddTagText;
    this.durationText = durationText;
    this.locationText = locationText;
    this.sizeText = sizeText;
    this.artistText = artistText;
    this.artistTagText = artistTagText;
    this.songNameText = songNameText;
    this.tag1Text = tag1Text;
    this.tag4Text = tag4Text;
    this.tag5Text = tag5Text;
    this.tag6Text = tag6Text;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes are not resolved against a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only provides layout parameters and attaching happens on
    // the next lines. Passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_song_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same required-view checks as a view supplied
    // directly to bind.
    return bind(root);
  }

  @NonNull
  public static SongInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break jumps past the return to the throw with id still set to the lookup that failed.
    // When several views are missing, the earliest in this order is reported; with both tv_size
    // and tv_title absent, the message names tv_size.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_action_container;
      // findChildViewById is generic, so a child that has this ID but another type fails here with
      // ClassCastException instead of the missing-ID message.
      ConstraintLayout clActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (clActionContainer == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iv_edit_song;
      ImageView editSongImage = ViewBindings.findChildViewById(rootView, id);
      if (editSongImage == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // Required even though the binding exposes no field for it, so a layout without status_bar
      // cannot be bound.
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView albumText = ViewBindings.findChildViewById(rootView, id);
      if (albumText == null) {
        break missingId;
      }

      id = R.id.tv_album_tag;
      TextView albumTagText = ViewBindings.findChildViewById(rootView, id);
      if (albumTagText == null) {
        break missingId;
      }

      id = R.id.tv_date_add;
      TextView dateAddText = ViewBindings.findChildViewById(rootView, id);
      if (dateAddText == null) {
        break missingId;
      }

      id = R.id.tv_date_add_tag;
      TextView dateAddTagText = ViewBindings.findChildViewById(rootView, id);
      if (dateAddTagText == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.tv_song_artist;
      TextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.tv_song_artist_tag;
      TextView artistTagText = ViewBindings.findChildViewById(rootView, id);
      if (artistTagText == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView songNameText = ViewBindings.findChildViewById(rootView, id);
      if (songNameText == null) {
        break missingId;
      }

      id = R.id.tv_tag1;
      TextView tag1Text = ViewBindings.findChildViewById(rootView, id);
      if (tag1Text == null) {
        break missingId;
      }

      id = R.id.tv_tag4;
      TextView tag4Text = ViewBindings.findChildViewById(rootView, id);
      if (tag4Text == null) {
        break missingId;
      }

      id = R.id.tv_tag5;
      TextView tag5Text = ViewBindings.findChildViewById(rootView, id);
      if (tag5Text == null) {
        break missingId;
      }

      id = R.id.tv_tag6;
      TextView tag6Text = ViewBindings.findChildViewById(rootView, id);
      if (tag6Text == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own type is checked solely
      // by this cast, which throws ClassCastException when it is not a RelativeLayout.
      return new SongInfoBinding((RelativeLayout) rootView, backBtn, clActionContainer, imageBg,
          coverImage, editSongImage, statusBar, albumText, albumTagText, dateAddText, dateAddTagText,
          durationText, locationText, sizeText, artistText, artistTagText, songNameText, tag1Text,
          tag4Text, tag5Text, tag6Text, titleText);
    }
    // getResourceName returns package:type/entry, for example "<package>:id/tv_title", which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
