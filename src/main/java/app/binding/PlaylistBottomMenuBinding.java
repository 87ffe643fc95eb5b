/*
 * Binds the dialog_playlist_bottom_menu layout to typed fields: a header image, a title and a
 * recycler view for menu rows. inflate builds the tree and passes its root to bind. bind requires
 * a card, an image, a top-info container, a recycler view and a title under a ConstraintLayout
 * root. It throws naming the first of them that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class PlaylistBottomMenuBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as AppCompatImageView, so a plain ImageView under id image fails the typed assignment
     * in bind.
     */
    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final RecyclerView rvMenu;

    @NonNull
    public final TextView tvTitle;

    private PlaylistBottomMenuBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cardImage, @NonNull AppCompatImageView image,
            @NonNull RelativeLayout llTopInfo, @NonNull RecyclerView rvMenu,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.image = image;
        this.rvMenu = rvMenu;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaylistBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaylistBottomMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent here only provides layout parameters. The root is attached by addView below,
        // which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_playlist_bottom_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaylistBottomMenuBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Worked case: if ll_top_info is absent, card_image and image resolve and id becomes
        // R.id.ll_top_info. The break then skips rv_menu and tv_title, and the exception names
        // ll_top_info.
        missingId: {
            id = R.id.card_image;
            CardView cardImage = ViewBindings.findChildViewById(rootView, id);
            if (cardImage == null) {
                break missingId;
            }

            id = R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.ll_top_info;
            // This container must stay a RelativeLayout under ll_top_info, since the declared type
            // drives the cast inside the lookup.
            RelativeLayout llTopInfo = ViewBindings.findChildViewById(rootView, id);
            if (llTopInfo == null) {
                break missingId;
            }

            id = R.id.rv_menu;
            RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
            if (rvMenu == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PlaylistBottomMenuBinding((ConstraintLayout) rootView, cardImage, image,
                    llTopInfo, rvMenu, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
