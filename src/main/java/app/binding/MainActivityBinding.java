/*
 * Gives typed access to the activity_main_layout view tree, whose root is a FrameLayout. Both
 * inflate overloads end in bind, which looks up seven required ids in a fixed order. It throws a
 * NullPointerException naming the first one that is absent. The constructor keeps five of the
 * found views as fields, and getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class MainActivityBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  /**
   * Filled from fl_status_bar; loadAdLayout comes from load_ad and broadcastText from
   * tv_broadcast.
   */
  public final FrameLayout statusBarLayout;

  public final ImageView imageBg;

  public final LinearLayout loadAdLayout;

  public final ConstraintLayout mainContent;

  public final TextView broadcastText;

  private MainActivityBinding(FrameLayout rootLayout, ProgressBar adProgressbar,
      FrameLayout statusBarLayout, ImageView imageBg, LinearLayout loadAdLayout,
      ConstraintLayout mainContent, FragmentContainerView mainFragmentContainer,
      TextView tvBroadcast) {
    this.rootLayout = rootLayout;
    this.statusBarLayout = statusBarLayout;
    this.imageBg = imageBg;
    this.loadAdLayout = loadAdLayout;
    this.mainContent = mainContent;
    this.broadcastText = tvBroadcast;
  }

  @Override
  public FrameLayout getRoot() {
    return rootLayout;
  }

  public static MainActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToParent false, the inflated root gets no layout params from a
    // parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true; the view is added by hand below,
    // so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainActivityBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ad_progressbar;
      // bind requires ad_progressbar and main_fragment_container, although no field keeps them.
      ProgressBar adProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (adProgressbar == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout statusBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusBarLayout == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.load_ad;
      LinearLayout loadAd = ViewBindings.findChildViewById(rootView, id);
      if (loadAd == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.main_fragment_container;
      FragmentContainerView mainFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tv_broadcast;
      TextView tvBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcast == null) {
        break missingId;
      }

      // Casting to FrameLayout matches the type getRoot declares; a root of another type throws
      // ClassCastException.
      return new MainActivityBinding((FrameLayout) rootView, adProgressbar, statusBarLayout,
          imageBg, loadAd, mainContent, mainFragmentContainer, tvBroadcast);
    }
    // Reached only after a break, with id set to the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
