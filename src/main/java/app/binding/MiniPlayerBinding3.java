/*
 * Wraps an already-inflated mini-player layout, whose root must be a ConstraintLayout, so callers
 * can reach its child views through typed final fields instead of repeated id lookups. The static
 * bind method is the only way to get an instance. It looks up eight child ids in a fixed order and
 * stops at the first one it cannot find, throwing a NullPointerException that names that id.
 * Otherwise it passes every found view to the private constructor, which keeps the root and six of
 * the children as fields; getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MiniPlayerBinding3 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under iv_actionQueue and cast to ImageView, so the layout must declare ImageView or a
     * subclass for that id, or bind throws ClassCastException.
     */
    @NonNull
    public final ImageView actionQueueButton;

    @NonNull
    public final ImageView playPauseButton;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final AppCompatImageView coverImage;

    /**
     * Filled from player_cover_default, not player_cover_bg, even though both ids must be present
     * for bind to succeed.
     */
    @NonNull
    public final AppCompatImageView defaultCoverImage;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Private, so an instance exists only after bind has found all eight views; it assigns the
     * root and the six views that have public fields.
     */
    private MiniPlayerBinding3(@NonNull ConstraintLayout rootView,
                               @NonNull CardView cardImageAlbumArt, @NonNull ImageView ivActionQueue,
                               @NonNull ImageView miniPlayerPlayPauseButton, @NonNull MaterialTextView miniPlayerTitle,
                               @NonNull AppCompatImageView playerCover, @NonNull AppCompatImageView playerCoverBg,
                               @NonNull AppCompatImageView playerCoverDefault, @NonNull ProgressBar progressbar) {
        this.rootView = rootView;
        this.actionQueueButton = ivActionQueue;
        this.playPauseButton = miniPlayerPlayPauseButton;
        this.titleText = miniPlayerTitle;
        this.coverImage = playerCover;
        this.defaultCoverImage = playerCoverDefault;
        this.progressBar = progressbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The last cast makes rootView's own class matter: a root that is not a ConstraintLayout
     * throws ClassCastException only after all child lookups have passed.
     */
    @NonNull
    public static MiniPlayerBinding3 bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id for the error below.
        int id;
        // id always holds the id of the lookup just tried, so a break leaves it on the first
        // missing view. For example, if card_image is present but iv_actionQueue is absent, the
        // message names iv_actionQueue even when later ids are also missing.
        missingId: {
            id = R.id.card_image;
            CardView cardImageAlbumArt = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardImageAlbumArt == null) {
                break missingId;
            }

            id = R.id.iv_actionQueue;
            ImageView ivActionQueue = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivActionQueue == null) {
                break missingId;
            }

            id = R.id.miniPlayerPlayPauseButton;
            ImageView miniPlayerPlayPauseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerPlayPauseButton == null) {
                break missingId;
            }

            id = R.id.miniPlayerTitle;
            MaterialTextView miniPlayerTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (miniPlayerTitle == null) {
                break missingId;
            }

            id = R.id.player_cover;
            AppCompatImageView playerCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (playerCover == null) {
                break missingId;
            }

            id = R.id.player_cover_bg;
            AppCompatImageView playerCoverBg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (playerCoverBg == null) {
                break missingId;
            }

            id = R.id.player_cover_default;
            AppCompatImageView playerCoverDefault = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (playerCoverDefault == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view, so none of the constructor's
            // @NonNull arguments can be null here.
            return new MiniPlayerBinding3((ConstraintLayout) rootView, cardImageAlbumArt, ivActionQueue,
                    miniPlayerPlayPauseButton, miniPlayerTitle, playerCover, playerCoverBg, playerCoverDefault,
                    progressbar);
        }
        // getResourceName turns the numeric id into its package:type/name text, so the error shows
        // a readable id rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
