/*
 * Binds the crop screen layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind can also be called on its own with a root inflated
 * elsewhere. It looks up each required child by id and either builds the binding or throws. The
 * binding keeps the root and three of the five views that bind checks for.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.StatusBarView;

import com.steelkiwi.cropiwa.CropIwaView;

import musicplayer.mp3player.musicapp.R;

public final class EditSelectPicBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btSave;

    @NonNull
    public final CropIwaView cropView;

    @NonNull
    public final ImageView ivBack;

    private EditSelectPicBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView audioName, @NonNull TextView btSave, @NonNull CropIwaView cropView,
            @NonNull ImageView ivBack, @NonNull StatusBarView statusBar) {
        this.rootView = rootView;
        this.btSave = btSave;
        this.cropView = cropView;
        this.ivBack = ivBack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditSelectPicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditSelectPicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater take layout parameters from
        // the parent without adding the view to it. The view is attached just below, so when
        // attachToParent is true the parent must not be null.
        View root = inflater.inflate(R.layout.activity_edit_select_pic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditSelectPicBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Each failed lookup leaves id holding that view's id and jumps past the return. For
        // example, a missing crop_view produces a message ending in id/crop_view.
        missingId: {
            id = R.id.audio_name;
            TextView audioName = ViewBindings.findChildViewById(rootView, id);
            if (audioName == null) {
                break missingId;
            }

            id = R.id.bt_save;
            TextView btSave = ViewBindings.findChildViewById(rootView, id);
            if (btSave == null) {
                break missingId;
            }

            id = R.id.crop_view;
            CropIwaView cropView = ViewBindings.findChildViewById(rootView, id);
            if (cropView == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.status_bar;
            StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root class throws ClassCastException
            // at this cast.
            return new EditSelectPicBinding((ConstraintLayout) rootView, audioName, btSave,
                    cropView, ivBack, statusBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
