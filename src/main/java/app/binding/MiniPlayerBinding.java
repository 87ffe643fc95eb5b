/*
 * Binds the activity_miniplayer_layout tree, rooted at a ConstraintLayout. inflate creates the
 * tree, and bind checks four required ids in order, throwing for the first one that is absent.
 * Besides the root, only the fl_status_bar view is kept, as statusBarLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class MiniPlayerBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final FrameLayout statusBarLayout;

  private MiniPlayerBinding(ConstraintLayout rootLayout, ProgressBar adProgressbar,
      FrameLayout statusBarLayout, LinearLayout loadAdLayout,
      FragmentContainerView mainFragmentContainer) {
    this.rootLayout = rootLayout;
    this.statusBarLayout = statusBarLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static MiniPlayerBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where the returned
    // root goes.
    return inflate(inflater, null, false);
  }

  public static MiniPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_miniplayer_layout, parent, false);
    // parent is dereferenced only in this branch, so a null parent is accepted when attachToParent
    // is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MiniPlayerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ad_progressbar;
      ProgressBar adProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (adProgressbar == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout statusBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusBarLayout == null) {
        break missingId;
      }

      // load_ad and main_fragment_container must be present for bind to succeed, even though the
      // binding does not keep them.
      id = R.id.load_ad;
      LinearLayout loadAd = ViewBindings.findChildViewById(rootView, id);
      if (loadAd == null) {
        break missingId;
      }

      id = R.id.main_fragment_container;
      FragmentContainerView mainFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      return new MiniPlayerBinding((ConstraintLayout) rootView, adProgressbar, statusBarLayout,
          loadAd, mainFragmentContainer);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
