/*
 * Binds the songs bottom-menu dialog layout: a card-framed image, an info icon, title and
 * description text, and a RecyclerView menu. inflate builds the tree from
 * dialog_songs_bottom_menu, and bind checks seven required IDs in order, throwing a
 * NullPointerException for the first one absent. The binding keeps the ConstraintLayout root and
 * five public views. It mirrors the video bottom-menu binding except for the extra tv_desc lookup.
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

public final class SongsBottomMenuBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView image;

    public final ImageView info;

    public final RecyclerView menu;

    public final TextView description;

    public final TextView title;

    private SongsBottomMenuBinding(ConstraintLayout rootView, CardView cardImage,
            AppCompatImageView image, ImageView info, RelativeLayout topInfo, RecyclerView menu,
            TextView description, TextView title) {
        this.rootView = rootView;
        this.image = image;
        this.info = info;
        this.menu = menu;
        this.description = description;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and returns a detached root for the caller to place.
     */
    public static SongsBottomMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SongsBottomMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled by addView rather than by the inflater, so parent must be
        // non-null when it is true.
        View root = inflater.inflate(R.layout.dialog_songs_bottom_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Succeeds only if card_image, image, iv_info, ll_top_info, rv_menu, tv_desc and tv_title are
     * all found beneath rootView. A layout missing both iv_info and tv_title reports iv_info,
     * since it is checked first.
     */
    public static SongsBottomMenuBinding bind(View rootView) {
        int id;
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

            // tv_desc is the one ID this binding requires that the video menu binding does not.
            id = R.id.tv_desc;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout happens only after all seven lookups succeed.
            return new SongsBottomMenuBinding((ConstraintLayout) rootView, cardImage, image, info,
                    topInfo, menu, description, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
