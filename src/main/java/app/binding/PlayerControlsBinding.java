/*
 * Binds a player control row whose root is a LinearLayout. bind finds five required
 * AppCompatImageView buttons by ID and exposes them as public fields. There is no inflate method,
 * so the caller supplies an already-inflated root. A missing button stops the search and throws a
 * NullPointerException naming its ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AppCompatImageView listButton;

    public final AppCompatImageView nextButton;

    public final AppCompatImageView playPauseButton;

    public final AppCompatImageView previousButton;

    public final AppCompatImageView shuffleButton;

    private PlayerControlsBinding(LinearLayout rootView, AppCompatImageView listButton,
            AppCompatImageView nextButton, AppCompatImageView playPauseButton,
            LinearLayout rootLayout, AppCompatImageView previousButton,
            AppCompatImageView shuffleButton) {
        this.rootView = rootView;
        this.listButton = listButton;
        this.nextButton = nextButton;
        this.playPauseButton = playPauseButton;
        this.previousButton = previousButton;
        this.shuffleButton = shuffleButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Order matters for error reporting. listButton, nextButton and playPauseButton are checked
     * before the root is cast; previousButton and shuffleButton are checked after.
     */
    public static PlayerControlsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.listButton;
            AppCompatImageView listButton = ViewBindings.findChildViewById(rootView, id);
            if (listButton == null) {
                break missingId;
            }

            id = R.id.nextButton;
            AppCompatImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.playPauseButton;
            AppCompatImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            // This cast sits between lookups. A root that is not a LinearLayout but lacks
            // nextButton reports the missing ID. One that has the first three buttons fails here
            // with ClassCastException before previousButton is checked.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.previousButton;
            AppCompatImageView previousButton = ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }

            id = R.id.shuffleButton;
            AppCompatImageView shuffleButton = ViewBindings.findChildViewById(rootView, id);
            if (shuffleButton == null) {
                break missingId;
            }

            return new PlayerControlsBinding((LinearLayout) rootView, listButton, nextButton,
                    playPauseButton, rootLayout, previousButton, shuffleButton);
        }
        // Resolves the failing numeric ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
