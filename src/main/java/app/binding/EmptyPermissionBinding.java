/*
 * Binds the child views of an already inflated layout to typed fields, including a shimmer
 * skeleton, a swipe-to-refresh container and an index fast-scroll recycler view. There is no
 * inflate method here, so callers inflate the layout themselves and pass its root, which must be a
 * FrameLayout, to bind. bind looks up each listed child in a fixed order and throws at the first
 * one missing. Otherwise it builds a binding that exposes the root and a subset of those views.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

public final class EmptyPermissionBinding implements ViewBinding {
    /**
     * Holds the FrameLayout that bind was given; getRoot returns it so the owner can attach or
     * inspect the whole tree.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Looked up as a plain View, so any widget class under id cl_2 satisfies bind. Callers need a
     * cast to reach layout-specific methods.
     */
    @NonNull
    public final View cl2;

    @NonNull
    public final ConstraintLayout clEmpty;

    @NonNull
    public final ImageView ivPermissionHand;

    @NonNull
    public final ImageView ivPermissionHand2;

    @NonNull
    public final ImageView ivToPlaying;

    /**
     * Bound from id lt_skeleton, so the field name does not match the layout id; search the layout
     * for lt_skeleton when editing it.
     */
    @NonNull
    public final ShimmerFrameLayout skeleton;

    /**
     * Typed as the app's own IndexFastScrollRecyclerView, so a plain RecyclerView under id
     * recyclerView fails the typed assignment in bind.
     */
    @NonNull
    public final IndexFastScrollRecyclerView recyclerView;

    /**
     * Bound from id swipeLayout, so renaming that id in the layout means editing bind as well.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final MaterialTextView tvEmpty;

    @NonNull
    public final TextView tvFileManager;

    @NonNull
    public final View vPermissionBtn1;

    @NonNull
    public final View vPermissionBtn2;

    /**
     * Bound from id view2, so renaming either the field or the id means editing bind too.
     */
    @NonNull
    public final View dividerView;

    /**
     * Private, so bind is the only way to build an instance, and every argument has already passed
     * its null check there.
     */
    private EmptyPermissionBinding(@NonNull FrameLayout rootView, @NonNull View cl2,
            @NonNull ConstraintLayout clEmpty,
            @NonNull ConstraintLayout clPermission1, @NonNull ConstraintLayout clPermission2,
            @NonNull ConstraintLayout clPermissionDialog,
            @NonNull RelativeLayout clPermissionDialog2, @NonNull ImageView iv,
            @NonNull ImageView ivEmpty, @NonNull ImageView ivLogo,
            @NonNull ImageView ivPermissionHand, @NonNull ImageView ivPermissionHand2,
            @NonNull ImageView ivPermissionIcon, @NonNull ImageView ivToPlaying,
            @NonNull LinearLayout llAdContainer, @NonNull LinearLayout llTopContainer,
            @NonNull ShimmerFrameLayout skeleton, @NonNull ProgressBar pbLoading,
            @NonNull RadioButton rb2, @NonNull IndexFastScrollRecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tv2,
            @NonNull TextView tvAllow, @NonNull TextView tvDeny, @NonNull MaterialTextView tvEmpty,
            @NonNull TextView tvFileManager, @NonNull TextView tvMainDes,
            @NonNull MaterialTextView tvPermission1, @NonNull MaterialTextView tvPermission2,
            @NonNull MaterialTextView tvPermission2Sub1,
            @NonNull MaterialTextView tvPermission2Sub2,
            @NonNull MaterialTextView tvPermission2Sub3, @NonNull TextView tvPermissionBtn1,
            @NonNull TextView tvPermissionBtn1Sub, @NonNull TextView tvPermissionBtn2,
            @NonNull TextView tvPermissionBtn2Sub, @NonNull View vPermissionBtn1,
            @NonNull View vPermissionBtn2, @NonNull View dividerView) {
        this.rootView = rootView;
        this.cl2 = cl2;
        this.clEmpty = clEmpty;
        this.ivPermissionHand = ivPermissionHand;
        this.ivPermissionHand2 = ivPermissionHand2;
        this.ivToPlaying = ivToPlaying;
        this.skeleton = skeleton;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.tvEmpty = tvEmpty;
        this.tvFileManager = tvFileManager;
        this.vPermissionBtn1 = vPermissionBtn1;
        this.vPermissionBtn2 = vPermissionBtn2;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups go through ViewBindings.findChildViewById beneath the given root. The order below
     * decides which id gets reported when several are missing.
     */
    @NonNull
    public static EmptyPermissionBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Worked case: with cl_2 and iv_logo both absent, the first break leaves id as R.id.cl_2,
        // so only cl_2 appears in the message. Adding cl_2 and binding again then reports iv_logo.
        missingId: {
            id = R.id.cl_2;
            View cl2 = ViewBindings.findChildViewById(rootView, id);
            if (cl2 == null) {
                break missingId;
            }

            id = R.id.cl_empty;
            // findChildViewById is generic, so the declared type on the left sets the expected
            // class. A view of another class under this id throws ClassCastException at the
            // assignment rather than taking the break.
            ConstraintLayout clEmpty = ViewBindings.findChildViewById(rootView, id);
            if (clEmpty == null) {
                break missingId;
            }

            id = R.id.cl_permission1;
            ConstraintLayout clPermission1 = ViewBindings.findChildViewById(rootView, id);
            if (clPermission1 == null) {
                break missingId;
            }

            id = R.id.cl_permission2;
            ConstraintLayout clPermission2 = ViewBindings.findChildViewById(rootView, id);
            if (clPermission2 == null) {
                break missingId;
            }

            id = R.id.cl_permission_dialog;
            ConstraintLayout clPermissionDialog = ViewBindings.findChildViewById(rootView, id);
            if (clPermissionDialog == null) {
                break missingId;
            }

            id = R.id.cl_permission_dialog2;
            // Declared as RelativeLayout although its id starts with cl, so the layout must keep a
            // RelativeLayout under cl_permission_dialog2.
            RelativeLayout clPermissionDialog2 = ViewBindings.findChildViewById(rootView, id);
            if (clPermissionDialog2 == null) {
                break missingId;
            }

            // The short id iv is required like any other; a layout that drops or renames it fails
            // the bind here.
            id = R.id.iv;
            ImageView iv = ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.iv_permission_hand;
            ImageView ivPermissionHand = ViewBindings.findChildViewById(rootView, id);
            if (ivPermissionHand == null) {
                break missingId;
            }

            id = R.id.iv_permission_hand2;
            ImageView ivPermissionHand2 = ViewBindings.findChildViewById(rootView, id);
            if (ivPermissionHand2 == null) {
                break missingId;
            }

            id = R.id.iv_permission_icon;
            ImageView ivPermissionIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPermissionIcon == null) {
                break missingId;
            }

            id = R.id.iv_to_playing;
            ImageView ivToPlaying = ViewBindings.findChildViewById(rootView, id);
            if (ivToPlaying == null) {
                break missingId;
            }

            id = R.id.ll_ad_container;
            // ll_ad_container is required too, so a layout variant without it cannot be bound by
            // this class.
            LinearLayout llAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (llAdContainer == null) {
                break missingId;
            }

            id = R.id.ll_top_container;
            LinearLayout llTopContainer = ViewBindings.findChildViewById(rootView, id);
            if (llTopContainer == null) {
                break missingId;
            }

            id = R.id.lt_skeleton;
            ShimmerFrameLayout skeleton = ViewBindings.findChildViewById(rootView, id);
            if (skeleton == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.rb2;
            RadioButton rb2 = ViewBindings.findChildViewById(rootView, id);
            if (rb2 == null) {
                break missingId;
            }

            // FolderContentBinding also looks up R.id.recyclerView; reusing the id across layouts
            // works because each lookup runs only beneath its own root.
            id = R.id.recyclerView;
            IndexFastScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // SwipeRefreshLayout here is the androidx class, so a different swipe container under
            // this id throws at this assignment.
            id = R.id.swipeLayout;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv_allow;
            TextView tvAllow = ViewBindings.findChildViewById(rootView, id);
            if (tvAllow == null) {
                break missingId;
            }

            id = R.id.tv_deny;
            TextView tvDeny = ViewBindings.findChildViewById(rootView, id);
            if (tvDeny == null) {
                break missingId;
            }

            // tv_empty must be a MaterialTextView or a subclass of it; a plain TextView under this
            // id fails the assignment.
            id = R.id.tv_empty;
            MaterialTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_file_manager;
            TextView tvFileManager = ViewBindings.findChildViewById(rootView, id);
            if (tvFileManager == null) {
                break missingId;
            }

            id = R.id.tv_main_des;
            TextView tvMainDes = ViewBindings.findChildViewById(rootView, id);
            if (tvMainDes == null) {
                break missingId;
            }

            id = R.id.tv_permission1;
            MaterialTextView tvPermission1 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermission1 == null) {
                break missingId;
            }

            id = R.id.tv_permission2;
            MaterialTextView tvPermission2 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermission2 == null) {
                break missingId;
            }

            id = R.id.tv_permission2_sub1;
            MaterialTextView tvPermission2Sub1 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermission2Sub1 == null) {
                break missingId;
            }

            id = R.id.tv_permission2_sub2;
            MaterialTextView tvPermission2Sub2 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermission2Sub2 == null) {
                break missingId;
            }

            id = R.id.tv_permission2_sub3;
            MaterialTextView tvPermission2Sub3 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermission2Sub3 == null) {
                break missingId;
            }

            id = R.id.tv_permission_btn1;
            TextView tvPermissionBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionBtn1 == null) {
                break missingId;
            }

            id = R.id.tv_permission_btn1_sub;
            TextView tvPermissionBtn1Sub = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionBtn1Sub == null) {
                break missingId;
            }

            id = R.id.tv_permission_btn2;
            TextView tvPermissionBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionBtn2 == null) {
                break missingId;
            }

            id = R.id.tv_permission_btn2_sub;
            TextView tvPermissionBtn2Sub = ViewBindings.findChildViewById(rootView, id);
            if (tvPermissionBtn2Sub == null) {
                break missingId;
            }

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

            // This is the last check; reaching the return below means every id in this block
            // resolved.
            id = R.id.view2;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter list exactly. Many
            // neighbouring parameters share a type, so a swap would compile yet wire the wrong
            // view to a field.
            return new EmptyPermissionBinding((FrameLayout) rootView, cl2, clEmpty, clPermission1,
                    clPermission2, clPermissionDialog, clPermissionDialog2, iv, ivEmpty, ivLogo,
                    ivPermissionHand, ivPermissionHand2, ivPermissionIcon, ivToPlaying,
                    llAdContainer, llTopContainer, skeleton, pbLoading, rb2, recyclerView,
                    swipeRefresh, tv2, tvAllow, tvDeny, tvEmpty, tvFileManager, tvMainDes,
                    tvPermission1, tvPermission2, tvPermission2Sub1, tvPermission2Sub2,
                    tvPermission2Sub3, tvPermissionBtn1, tvPermissionBtn1Sub, tvPermissionBtn2,
                    tvPermissionBtn2Sub, vPermissionBtn1, vPermissionBtn2, dividerView);
        }
        // Reached only through a break. getResourceName turns the stored int into its
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers never receive a binding with an
        // absent field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
