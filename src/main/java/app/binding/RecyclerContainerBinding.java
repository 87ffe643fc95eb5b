/*
 * Takes a tree rooted at a ConstraintLayout, finds ll_top_container and recycler_view under it,
 * and returns both as fields on a new holder. If either is absent, bind throws a
 * NullPointerException naming it, and ll_top_container is checked first.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import musicplayer.mp3player.musicapp.R;

public final class RecyclerContainerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout topContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    private final ConstraintLayout root;

    private RecyclerContainerBinding(@NonNull ConstraintLayout root,
            @NonNull LinearLayout topContainer, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.topContainer = topContainer;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * There is no inflate method, so the caller supplies the inflated root. A root that is not a
     * ConstraintLayout fails the final cast with ClassCastException.
     */
    @NonNull
    public static RecyclerContainerBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block early means the view with the recorded id was not found.
        missingId: {
            LinearLayout topContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_top_container);
            if (topContainer == null) {
                id = R.id.ll_top_container;
                break missingId;
            }
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
            if (recyclerView == null) {
                id = R.id.recycler_view;
                break missingId;
            }
            return new RecyclerContainerBinding((ConstraintLayout) rootView, topContainer, recyclerView);
        }
        // id is always set here, since only the two break paths leave the block without returning.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
