/*
 * Binds an inflated permission-guide layout with a FrameLayout root to typed fields, so callers
 * avoid repeating id lookups and casts. The static bind method is the single entry point. It
 * searches rootView for thirty-eight child ids in a fixed order, casting each one except four that
 * are read as plain View. The first id it cannot find stops the search and produces a
 * NullPointerException naming that id. When every view is found, the private constructor receives
 * them all and keeps the root plus fifteen of them as public fields; getRoot hands back that same
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import better.musicplayer.views.AdContainer;
import better.musicplayer.views.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PermissionGuideBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to FrameLayout by the cast at construction; getRoot returns
   * this exact object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View because bind reads cl_2 without any cast, so the layout may use any view
   * class for that id.
   */
  @NonNull
  public final View cl2View;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView emptyTipImage;

  @NonNull
  public final ImageView permissionHandImage;

  @NonNull
  public final ImageView permissionHand2Image;

  /**
   * This and the next two fields come from lt_skeleton, lt_skeleton_gv_2item and
   * lt_skeleton_gv_item, and each is cast to ShimmerFrameLayout. A different class under any of
   * those ids fails bind with ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayout skeletonLayout;

  @NonNull
  public final ShimmerFrameLayout skeletonGv2ItemLayout;

  @NonNull
  public final ShimmerFrameLayout skeletonGvItemLayout;

  /**
   * Comes from the player_ad_container id and is cast to the app's AdContainer view class, so a
   * layout that puts another class there cannot be bound.
   */
  @NonNull
  public final AdContainer adContainer;

  /**
   * The id and field share the name recyclerView; the cast requires IndexFastScrollRecyclerView or
   * a subclass, not a plain RecyclerView.
   */
  @NonNull
  public final IndexFastScrollRecyclerView recyclerView;

  /**
   * Read from the swipeLayout id; the field name differs from the id name.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Taken from tv_empty as a MaterialTextView, while several other text ids in this layout are
   * only required to be TextView.
   */
  @NonNull
  public final MaterialTextView emptyText;

  /**
   * This and permissionBtn2View come from v_permission_btn1 and v_permission_btn2 without a cast,
   * so any view class satisfies them.
   */
  @NonNull
  public final View permissionBtn1View;

  @NonNull
  public final View permissionBtn2View;

  /**
   * Also looked up uncast; it is the last id bind checks, so its absence is reported only if every
   * earlier id was found.
   */
  @NonNull
  public final View view2;

  /**
   * Private, so every instance comes from bind with all thirty-eight views already confirmed
   * non-null. It assigns only the root and the views that back public fields.
   */
  private PermissionGuideBinding(@NonNull FrameLayout rootView, @NonNull View cl2,
      @NonNull ConstraintLayout clEmpty, @NonNull ConstraintLayout permission1,
      @NonNull ConstraintLayout permission2, @NonNull ConstraintLayout clPermissionDialog,
      @NonNull RelativeLayout clPermissionDialog2, @NonNull ImageView iv, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivEmptyTip, @NonNull ImageView ivLogo,
      @NonNull ImageView ivPermissionHand, @NonNull ImageView ivPermissionHand2,
      @NonNull ImageView ivPermissionIcon, @NonNull LinearLayout llTopContainer,
      @NonNull ShimmerFrameLayout ltSkeleton, @NonNull ShimmerFrameLayout ltSkeletonGv2item,
      @NonNull ShimmerFrameLayout ltSkeletonGvItem, @NonNull AdContainer playerAdContainer,
      @NonNull RadioButton rb2, @NonNull IndexFastScrollRecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView tv2, @NonNull TextView tvAllow,
      @NonNull TextView tvDeny, @NonNull MaterialTextView tvEmpty, @NonNull TextView tvMainDes,
      @NonNull MaterialTextView tvPermission1, @NonNull MaterialTextView tvPermission2,
      @NonNull MaterialTextView tvPermission2Sb1, @NonNull MaterialTextView tvPermission2Sb2,
      @NonNull MaterialTextView tvPermission2Sb3, @NonNull TextView tvPermissionBtn1,
      @NonNull TextView tvPermissionBtn1Sb, @NonNull TextView tvPermissionBtn2,
      @NonNull TextView tvPermissionBtn2Sb, @NonNull View vPermissionBtn1,
      @NonNull View vPermissionBtn2, @NonNull View view2) {
    this.rootView = rootView;
    this.cl2View = cl2;
    this.emptyLayout = clEmpty;
    this.emptyTipImage = ivEmptyTip;
    this.permissionHandImage = ivPermissionHand;
    this.permissionHand2Image = ivPermissionHand2;
    this.skeletonLayout = ltSkeleton;
    this.skeletonGv2ItemLayout = ltSkeletonGv2item;
    this.skeletonGvItemLayout = ltSkeletonGvItem;
    this.adContainer = playerAdContainer;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeLayout;
    this.emptyText = tvEmpty;
    this.permissionBtn1View = vPermissionBtn1;
    this.permissionBtn2View = vPermissionBtn2;
    this.view2 = view2;
  }

  /**
   * Satisfies ViewBinding by returning the stored FrameLayout root, which is the same view given
   * to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of this permission-guide layout. Each child cast throws
   * ClassCastException on a class mismatch, and the root must be a FrameLayout for the final cast
   * to succeed.
   */
  @NonNull
  public static PermissionGuideBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    // For example, if cl_2 and cl_empty exist but cl_permission1 does not, the error names
    // cl_permission1 regardless of later ids.
    missingId: {
      // Unlike most lookups, there is no cast here, so only the presence of cl_2 is checked, not
      // its class.
      id = R.id.cl_2;
      View cl2 = ViewBindings.findChildViewById(rootView, id);
      if (cl2 == null) {
        break missingId;
      }

      id = R.id.cl_empty;
      ConstraintLayout clEmpty = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clEmpty == null) {
        break missingId;
      }

      id = R.id.cl_permission1;
      ConstraintLayout permission1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permission1 == null) {
        break missingId;
      }

      id = R.id.cl_permission2;
      ConstraintLayout permission2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permission2 == null) {
        break missingId;
      }

      id = R.id.cl_permission_dialog;
      ConstraintLayout clPermissionDialog = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPermissionDialog == null) {
        break missingId;
      }

      // This id is cast to RelativeLayout while the previous dialog id is cast to
      // ConstraintLayout. Each cast is checked separately, so swapping the two classes in the
      // layout breaks bind.
      id = R.id.cl_permission_dialog2;
      RelativeLayout clPermissionDialog2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPermissionDialog2 == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_empty_tip;
      ImageView ivEmptyTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyTip == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_permission_hand;
      ImageView ivPermissionHand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionHand == null) {
        break missingId;
      }

      id = R.id.iv_permission_hand2;
      ImageView ivPermissionHand2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionHand2 == null) {
        break missingId;
      }

      id = R.id.iv_permission_icon;
      ImageView ivPermissionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionIcon == null) {
        break missingId;
      }

      id = R.id.ll_top_container;
      LinearLayout llTopContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTopContainer == null) {
        break missingId;
      }

      id = R.id.lt_skeleton;
      ShimmerFrameLayout ltSkeleton = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ltSkeleton == null) {
        break missingId;
      }

      id = R.id.lt_skeleton_gv_2item;
      ShimmerFrameLayout ltSkeletonGv2item = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ltSkeletonGv2item == null) {
        break missingId;
      }

      id = R.id.lt_skeleton_gv_item;
      ShimmerFrameLayout ltSkeletonGvItem = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ltSkeletonGvItem == null) {
        break missingId;
      }

      // AdContainer is an app class rather than a framework widget, so the layout has to reference
      // that exact class or a subclass for this id.
      id = R.id.player_ad_container;
      AdContainer playerAdContainer = (AdContainer) ViewBindings.findChildViewById(rootView, id);
      if (playerAdContainer == null) {
        break missingId;
      }

      id = R.id.rb2;
      RadioButton rb2 = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rb2 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      IndexFastScrollRecyclerView recyclerView = (IndexFastScrollRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_allow;
      TextView tvAllow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAllow == null) {
        break missingId;
      }

      id = R.id.tv_deny;
      TextView tvDeny = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeny == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      MaterialTextView tvEmpty = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_main_des;
      TextView tvMainDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMainDes == null) {
        break missingId;
      }

      id = R.id.tv_permission1;
      MaterialTextView tvPermission1 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermission1 == null) {
        break missingId;
      }

      id = R.id.tv_permission2;
      MaterialTextView tvPermission2 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermission2 == null) {
        break missingId;
      }

      // The sub1, sub2 and sub3 ids map to constructor parameters with Sb1, Sb2 and Sb3 names; the
      // order of these three lookups sets which one is reported first when several are missing.
      id = R.id.tv_permission2_sub1;
      MaterialTextView tvPermission2Sb1 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermission2Sb1 == null) {
        break missingId;
      }

      id = R.id.tv_permission2_sub2;
      MaterialTextView tvPermission2Sb2 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermission2Sb2 == null) {
        break missingId;
      }

      id = R.id.tv_permission2_sub3;
      MaterialTextView tvPermission2Sb3 = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermission2Sb3 == null) {
        break missingId;
      }

      id = R.id.tv_permission_btn1;
      TextView tvPermissionBtn1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBtn1 == null) {
        break missingId;
      }

      id = R.id.tv_permission_btn1_sub;
      TextView tvPermissionBtn1Sb = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBtn1Sb == null) {
        break missingId;
      }

      id = R.id.tv_permission_btn2;
      TextView tvPermissionBtn2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBtn2 == null) {
        break missingId;
      }

      id = R.id.tv_permission_btn2_sub;
      TextView tvPermissionBtn2Sb = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionBtn2Sb == null) {
        break missingId;
      }

      // These last three lookups skip the cast, so v_permission_btn1, v_permission_btn2 and view2
      // can be any View subclass.
      id = R.id.v_permission_btn1;
      View vPermissionBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (vPermissionBtn1 == null) {
        break missingId;
      }

      id = R.id.v_permission_btn2;
      View vPermissionBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (vPermissionBtn2 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only after all thirty-eight lookups succeed; the FrameLayout cast of the root
      // happens last, after every child check.
      return new PermissionGuideBinding((FrameLayout) rootView, cl2, clEmpty, permission1,
          permission2, clPermissionDialog, clPermissionDialog2, iv, ivEmpty, ivEmptyTip, ivLogo,
          ivPermissionHand, ivPermissionHand2, ivPermissionIcon, llTopContainer, ltSkeleton,
          ltSkeletonGv2item, ltSkeletonGvItem, playerAdContainer, rb2, recyclerView, swipeLayout,
          tv2, tvAllow, tvDeny, tvEmpty, tvMainDes, tvPermission1, tvPermission2, tvPermission2Sb1,
          tvPermission2Sb2, tvPermission2Sb3, tvPermissionBtn1, tvPermissionBtn1Sb, tvPermissionBtn2, tvPermissionBtn2Sb, vPermissionBtn1,
          vPermissionBtn2, view2);
    }
    // Builds the message from the id left over by the break; getResourceName gives the
    // package:type/name form, which is easier to locate in the layout than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
