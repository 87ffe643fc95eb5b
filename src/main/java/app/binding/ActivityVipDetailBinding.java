/*
 * Binds the views of the VIP detail purchase layout, inflated from the layout resource named for
 * the new version. inflate passes the root to bind, and bind walks every required id in a fixed
 * order, throwing on the first missing one; only when all succeed does it call the private
 * constructor. The constructor receives far more views than it stores, so several lookups only
 * enforce that the layout contains them. The stored subset gives callers the buy button area, the
 * plan radio buttons, progress bars and price texts.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.AutoFitTextView;
import better.musicplayer.views.AutoPollRecyclerView;

import musicplayer.mp3player.musicapp.R;

public final class ActivityVipDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBuyNow;

  @NonNull
  public final FrameLayout flStatusBar;

  @NonNull
  public final ImageView ivVipArrow;

  @NonNull
  public final ProgressBar pbAllTime;

  @NonNull
  public final ProgressBar pbMonth;

  @NonNull
  public final ProgressBar pbYear;

  @NonNull
  public final RadioButton rbMonthBtn;

  @NonNull
  public final RadioButton rbOneTimeBtn;

  @NonNull
  public final RadioButton rbYearBtn;

  /**
   * Typed as AutoPollRecyclerView, so the view under recycler_view must be that class or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final AutoPollRecyclerView recyclerView;

  @NonNull
  public final TextView tvBuyNow;

  @NonNull
  public final TextView tvBuySub;

  @NonNull
  public final AutoFitTextView tvRemoveadTitle;

  /**
   * A plain View: bind accepts any view type under v_bottom_bg.
   */
  @NonNull
  public final View vBottomBg;

  /**
   * Filled from the v_top_bg lookup (the vTopBg argument), so the field name and the layout id
   * differ; look for v_top_bg in the layout, not iv_top_bg.
   */
  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView vipMonthRealprice;

  @NonNull
  public final TextView vipOneTimeOriprice;

  @NonNull
  public final TextView vipOneTimeRealprice;

  @NonNull
  public final TextView vipYearRealprice;

  /**
   * Private and called only by bind with 31 looked-up views plus the root, of which 19 are stored.
   * The other 12 (cancelVip, clBottom, detailVip, ivV2Off, ivV3Off, restoreVip, rlContent,
   * tvRemoveadSub, v1, v2, v3 and vipYearOriprice) are dropped here, so their lookups only make
   * bind fail when the layout lacks them.
   */
  private ActivityVipDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cancelVip,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clBuyNow,
      @NonNull ScrollView detailVip, @NonNull FrameLayout flStatusBar, @NonNull ImageView ivV2Off,
      @NonNull ImageView ivV3Off, @NonNull ImageView ivVipArrow, @NonNull ProgressBar pbAllTime,
      @NonNull ProgressBar pbMonth, @NonNull ProgressBar pbYear, @NonNull RadioButton rbMonthBtn,
      @NonNull RadioButton rbOneTimeBtn, @NonNull RadioButton rbYearBtn,
      @NonNull AutoPollRecyclerView recyclerView, @NonNull TextView restoreVip,
      @NonNull LinearLayout rlContent, @NonNull TextView tvBuyNow, @NonNull TextView tvBuySub,
      @NonNull TextView tvRemoveadSub, @NonNull AutoFitTextView tvRemoveadTitle,
      @NonNull ConstraintLayout v1, @NonNull ConstraintLayout v2, @NonNull ConstraintLayout v3,
      @NonNull View vBottomBg, @NonNull ImageView vTopBg, @NonNull TextView vipMonthRealprice,
      @NonNull TextView vipOneTimeOriprice, @NonNull TextView vipOneTimeRealprice,
      @NonNull TextView vipYearOriprice, @NonNull TextView vipYearRealprice) {
    this.rootView = rootView;
    this.clBuyNow = clBuyNow;
    this.flStatusBar = flStatusBar;
    this.ivVipArrow = ivVipArrow;
    this.pbAllTime = pbAllTime;
    this.pbMonth = pbMonth;
    this.pbYear = pbYear;
    this.rbMonthBtn = rbMonthBtn;
    this.rbOneTimeBtn = rbOneTimeBtn;
    this.rbYearBtn = rbYearBtn;
    this.recyclerView = recyclerView;
    this.tvBuyNow = tvBuyNow;
    this.tvBuySub = tvBuySub;
    this.tvRemoveadTitle = tvRemoveadTitle;
    this.vBottomBg = vBottomBg;
    // The one assignment whose field name differs from its argument; renaming either side needs
    // this line kept in step.
    this.ivTopBg = vTopBg;
    this.vipMonthRealprice = vipMonthRealprice;
    this.vipOneTimeOriprice = vipOneTimeOriprice;
    this.vipOneTimeRealprice = vipOneTimeRealprice;
    this.vipYearRealprice = vipYearRealprice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unlike the class name, the layout resource is activity_vip_detail_for_new_version; changing
    // which layout this inflates means the ids in bind must all exist in the new one.
    View root = inflater.inflate(R.layout.activity_vip_detail_for_new_version, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true with a null parent throws a NullPointerException from
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookup order sets which id is reported when several are absent: the earliest one below
    // wins, for example cancel_vip before any price text.
    missingId: {
      id = R.id.cancel_vip;
      ImageView cancelVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelVip == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_buy_now;
      ConstraintLayout clBuyNow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBuyNow == null) {
        break missingId;
      }

      id = R.id.detail_vip;
      ScrollView detailVip = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (detailVip == null) {
        break missingId;
      }

      id = R.id.fl_status_bar;
      FrameLayout flStatusBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_v2_off;
      ImageView ivV2Off = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivV2Off == null) {
        break missingId;
      }

      id = R.id.iv_v3_off;
      ImageView ivV3Off = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivV3Off == null) {
        break missingId;
      }

      id = R.id.iv_vip_arrow;
      ImageView ivVipArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVipArrow == null) {
        break missingId;
      }

      // The id is written pb_all_Time with a capital T; R field names are case-sensitive, so the
      // layout id must keep exactly this spelling.
      id = R.id.pb_all_Time;
      ProgressBar pbAllTime = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbAllTime == null) {
        break missingId;
      }

      id = R.id.pb_month;
      ProgressBar pbMonth = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbMonth == null) {
        break missingId;
      }

      id = R.id.pb_year;
      ProgressBar pbYear = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbYear == null) {
        break missingId;
      }

      id = R.id.rb_month_btn;
      RadioButton rbMonthBtn = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbMonthBtn == null) {
        break missingId;
      }

      id = R.id.rb_one_time_btn;
      RadioButton rbOneTimeBtn = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbOneTimeBtn == null) {
        break missingId;
      }

      id = R.id.rb_year_btn;
      RadioButton rbYearBtn = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbYearBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      AutoPollRecyclerView recyclerView = (AutoPollRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.restore_vip;
      TextView restoreVip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restoreVip == null) {
        break missingId;
      }

      id = R.id.rl_content;
      LinearLayout rlContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tv_buy_now;
      TextView tvBuyNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuyNow == null) {
        break missingId;
      }

      id = R.id.tv_buy_sub;
      TextView tvBuySub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuySub == null) {
        break missingId;
      }

      id = R.id.tv_removead_sub;
      TextView tvRemoveadSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadSub == null) {
        break missingId;
      }

      id = R.id.tv_removead_title;
      AutoFitTextView tvRemoveadTitle = (AutoFitTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveadTitle == null) {
        break missingId;
      }

      id = R.id.v1;
      ConstraintLayout v1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v2;
      ConstraintLayout v2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v3;
      ConstraintLayout v3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      id = R.id.v_bottom_bg;
      View vBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBg == null) {
        break missingId;
      }

      // The local is vTopBg here but ends up in the ivTopBg field via the constructor.
      id = R.id.v_top_bg;
      ImageView vTopBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vTopBg == null) {
        break missingId;
      }

      id = R.id.vip_month_realprice;
      TextView vipMonthRealprice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipMonthRealprice == null) {
        break missingId;
      }

      id = R.id.vip_one_time_oriprice;
      TextView vipOneTimeOriprice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipOneTimeOriprice == null) {
        break missingId;
      }

      id = R.id.vip_one_time_realprice;
      TextView vipOneTimeRealprice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipOneTimeRealprice == null) {
        break missingId;
      }

      // Required by bind, yet the constructor keeps no field for it, so callers cannot reach the
      // yearly original price text through this binding.
      id = R.id.vip_year_oriprice;
      TextView vipYearOriprice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipYearOriprice == null) {
        break missingId;
      }

      id = R.id.vip_year_realprice;
      TextView vipYearRealprice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipYearRealprice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root has another type fails here
      // with ClassCastException even after every lookup succeeded.
      return new ActivityVipDetailBinding((ConstraintLayout) rootView, cancelVip, clBottom,
          clBuyNow, detailVip, flStatusBar, ivV2Off, ivV3Off, ivVipArrow, pbAllTime, pbMonth, pbYear,
          rbMonthBtn, rbOneTimeBtn, rbYearBtn, recyclerView, restoreVip, rlContent, tvBuyNow,
          tvBuySub, tvRemoveadSub, tvRemoveadTitle, v1, v2, v3, vBottomBg, vTopBg,
          vipMonthRealprice, vipOneTimeOriprice, vipOneTimeRealprice, vipYearOriprice,
          vipYearRealprice);
    }
    // Reached only by a break; id holds the first missing id, and getResourceName turns it into
    // the full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
