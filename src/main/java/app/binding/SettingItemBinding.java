/*
 * Binds one settings row from list_setting_item_view and gives callers its ColorIconsImageView
 * icon and two text views. inflate builds the row and hands it to bind. bind requires all three
 * children and throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.ColorIconsImageView;

import musicplayer.mp3player.musicapp.R;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorIconsImageView icon;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialTextView title;

  private SettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull ColorIconsImageView icon,
      @NonNull MaterialTextView text, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the fully qualified R class, which is the same R imported above.
    // Passing false keeps inflate returning the row instead of the parent.
    View root = inflater.inflate(musicplayer.mp3player.musicapp.R.layout.list_setting_item_view,
        parent, false);
    // Callers passing attachToParent true must supply a parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Unlike ListItemNoCardBinding, these ids come from the app's R, so the layout declares app
      // ids icon, text and title rather than @android:id ones.
      id = R.id.icon;
      ColorIconsImageView icon = (ColorIconsImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This is reached only when all three lookups succeeded, and the cast requires a
      // ConstraintLayout root.
      return new SettingItemBinding((ConstraintLayout) rootView, icon, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
