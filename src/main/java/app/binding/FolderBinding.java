/*
 * Binds an already-inflated folder screen layout. bind searches the root's subtree for six
 * required child IDs in a fixed order and passes the views it finds to a private constructor,
 * which keeps the root and four public view references. The class has no inflate method, so the
 * caller inflates the layout and passes its root, which must be a RelativeLayout. After
 * construction the binding only holds references and does no further lookups.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.views.StatusBarView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FolderBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ImageView backButton;

    public final LinearLayout topContainer;

    public final RecyclerView recyclerView;

    public final TextView folderName;

    private FolderBinding(RelativeLayout rootView, ImageView backButton,
            ConstraintLayout actionContainer, LinearLayout topContainer, RecyclerView recyclerView,
            StatusBarView statusBar, TextView folderName) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.topContainer = topContainer;
        this.recyclerView = recyclerView;
        this.folderName = folderName;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first absent ID. Lookups run in the listed order, so
     * if both back_btn and tv_folder_name are missing, the message reports back_btn.
     */
    public static FolderBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block with id still holding the ID just
        // tried. The code after the block turns that ID into a resource name for the error
        // message.
        missingId: {
            id = R.id.back_btn;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.cl_action_container;
            ConstraintLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionContainer == null) {
                break missingId;
            }

            id = R.id.ll_top_container;
            LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.status_bar;
            StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.tv_folder_name;
            TextView folderName = ViewBindings.findChildViewById(rootView, id);
            if (folderName == null) {
                break missingId;
            }

            // The cast runs only after every lookup succeeds, so a root that is not a
            // RelativeLayout fails with ClassCastException rather than the missing-view error.
            return new FolderBinding((RelativeLayout) rootView, backButton, actionContainer,
                    topContainer, recyclerView, statusBar, folderName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
