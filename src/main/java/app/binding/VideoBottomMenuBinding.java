/*
 * Binds the video bottom-menu dialog layout from dialog_video_bottom_menu. inflate creates the
 * tree, and bind resolves six required IDs in a fixed order before building the binding. The first
 * missing ID ends the search with a NullPointerException carrying its resource name. The result
 * exposes the image, info icon, menu RecyclerView and title, and differs from the songs menu
 * binding only in having no description lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoBottomMenuBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView image;

    public final ImageView info;

    public final RecyclerView menu;

    public final TextView title;

    private VideoBottomMenuBinding(ConstraintLayout rootView, CardView cardImage,
            AppCompatImageView image, ImageView info, RelativeLayout topInfo, RecyclerView menu,
            TextView title) {
        this.rootView = rootView;
        this.image = image;
        this.info = info;
        this.menu = menu;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a binding whose root is not attached to any parent.
     */
    public static VideoBottomMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoBottomMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false here and attaching with addView afterwards means bind receives the
        // inflated root itself in both cases. A null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_video_bottom_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: a layout holding every view except rv_menu clears card_image, image, iv_info and
     * ll_top_info, then throws with rv_menu's resource name.
     */
    public static VideoBottomMenuBinding bind(View rootView) {
        int id;
        // Each break leaves id at the lookup that failed; the code after the block relies on that
        // to name the missing view.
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

            id = R.id.iv_info;
            ImageView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.ll_top_info;
            RelativeLayout topInfo = ViewBindings.findChildViewById(rootView, id);
            if (topInfo == null) {
                break missingId;
            }

            id = R.id.rv_menu;
            RecyclerView menu = ViewBindings.findChildViewById(rootView, id);
            if (menu == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new VideoBottomMenuBinding((ConstraintLayout) rootView, cardImage, image, info,
                    topInfo, menu, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
