/*
 * Validates the view tree of the own-ad item: bind confirms that six child views exist under the
 * given root and returns a binding whose getRoot gives back that root. It is built from an
 * existing view, as NewSettingBinding does for its item_own_ad child, rather than inflating one
 * itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.CustomRoundAngleImageView;

import musicplayer.mp3player.musicapp.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OwnAdItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private OwnAdItemBinding(ConstraintLayout rootView, TextView adFlag,
      CustomRoundAngleImageView adIconImage, ImageView adNext, TextView adSubtitleText,
      TextView adTitle, ConstraintLayout clTitle) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout whose children include ad_flag, ad_icon_image, ad_next,
   * ad_subtitle_text, ad_title and cl_title.
   */
  public static OwnAdItemBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ad_flag;
      TextView adFlag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adFlag == null) {
        break missingId;
      }

      id = R.id.ad_icon_image;
      // ad_icon_image must be a CustomRoundAngleImageView; a plain ImageView with this id makes
      // the cast throw ClassCastException.
      CustomRoundAngleImageView adIconImage = (CustomRoundAngleImageView) ViewBindings.findChildViewById(rootView, id);
      if (adIconImage == null) {
        break missingId;
      }

      id = R.id.ad_next;
      ImageView adNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adNext == null) {
        break missingId;
      }

      id = R.id.ad_subtitle_text;
      TextView adSubtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adSubtitleText == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      return new OwnAdItemBinding((ConstraintLayout) rootView, adFlag, adIconImage, adNext,
          adSubtitleText, adTitle, clTitle);
    }
    // id holds the failed lookup, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
