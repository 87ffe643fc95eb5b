/*
 * Gives typed access to the views of the new-playlist dialog layout. inflate builds
 * dialog_new_playlist and hands its root to bind, which requires the name field and three text
 * views, checks them in order and throws naming the first one missing. A successful bind exposes
 * the name input and the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewPlaylistDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The text field whose layout ID is et_name; bind casts it to EditText, so the layout must
   * declare an EditText or a subclass there.
   */
  @NonNull
  public final EditText nameInput;

  private NewPlaylistDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText nameInput, @NonNull TextView cancel, @NonNull TextView done,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.nameInput = nameInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPlaylistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below so the inflater returns the layout root, with parent used
    // only to build layout params.
    View root = inflater.inflate(R.layout.dialog_new_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPlaylistDialogBinding bind(@NonNull View rootView) {
    int id;
    // A missing ID breaks out to the throw after the block with id still set to it; for example, a
    // layout without tv_done fails after et_name and tv_cancel matched, and the message names
    // tv_done.
    missingId: {
      id = R.id.et_name;
      EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView done = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after all four lookups passed.
      return new NewPlaylistDialogBinding((ConstraintLayout) rootView, nameInput, cancel, done,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
