/*
 * Binds an already inflated video folders layout to typed fields. bind looks up the back button,
 * title and list in turn, keeping the id it is looking for in id. At the first lookup that fails,
 * it leaves the labelled block and throws, naming that id. When all three are found, it wraps them
 * with the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The video folders screen (activity_video_folder): back button, title and the folder list. Offers
 * only bind, as its fragment inflates the layout itself.
 */
public final class ActivityVideoFolderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView backButton;

    public final TextView titleText;

    public final RecyclerView recyclerView;

    private ActivityVideoFolderBinding(LinearLayout rootView, ImageView backButton,
            TextView titleText, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityVideoFolderBinding bind(View rootView) {
        int id;
        // The labelled block lets each failed lookup jump to one shared error path, with id still
        // set to the view that was not found.
        missingId: {
            id = R.id.back_btn;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast assumes the root passed in is the layout's LinearLayout; any other view
            // type throws ClassCastException here.
            return new ActivityVideoFolderBinding((LinearLayout) rootView, backButton, titleText,
                    recyclerView);
        }
        // Reached only through a break, so id is the first required view that is missing; for
        // example, a layout without tv_title reports that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
