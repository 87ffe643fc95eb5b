/*
 * Gives typed access to the search activity layout, which holds a web view under an app bar and
 * toolbar, a status bar frame, a background image, a close button and a progress bar. The inflate
 * overloads build the view tree and pass it to bind. bind checks seven child ids in a fixed order.
 * It then either returns a binding with all fields non-null or throws a NullPointerException
 * naming the first id it did not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.LollipopFixedWebView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

public final class YoutubeSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flStatusBar;

  @NonNull
  public final ImageView imageBg;

  /**
   * Filled from the iv_close id.
   */
  @NonNull
  public final ImageView closeView;

  /**
   * Filled from the pb id.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The lookup's generic result is cast to LollipopFixedWebView, so a plain WebView at the webView
   * id would throw ClassCastException.
   */
  @NonNull
  public final LollipopFixedWebView webView;

  private YoutubeSearchBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull FrameLayout flStatusBar, @NonNull ImageView imageBg, @NonNull ImageView closeView,
      @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar,
      @NonNull LollipopFixedWebView webView) {
    this.rootView = rootView;
    this.flStatusBar = flStatusBar;
    this.imageBg = imageBg;
    this.closeView = closeView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YoutubeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done separately below when
    // requested. A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_youtube_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubeSearchBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out, and id is left holding that child's id for the message
    // below. For example, if pb is absent, toolbar and webView are never searched and pb is
    // reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout flStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (flStatusBar == null) {
        break missingId;
      }

      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, and the arguments follow the constructor's
      // parameter order.
      return new YoutubeSearchBinding((ConstraintLayout) rootView, appBarLayout, flStatusBar,
          imageBg, closeView, progressBar, toolbar, webView);
    }
    // getResourceName turns the stored integer id into the entry name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
