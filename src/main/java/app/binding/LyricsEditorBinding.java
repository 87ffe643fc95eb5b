/*
 * Binds the lyrics editor layout. inflate creates the tree from activity_lyrics_editor, and bind
 * resolves fourteen required child IDs one after another, stopping at the first that is absent.
 * The views it finds go to a private constructor, and public final fields expose most of them
 * beside the ConstraintLayout root returned by getRoot. All references are fixed at construction,
 * so a binding always reflects the one view tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private; both inflate overloads end in
 * bind.
 */
public final class LyricsEditorBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final EditText lyricsEditor;

    public final FrameLayout statusBar;

    public final ImageView background;

    public final ImageView playButton;

    public final SeekBar progressSlider;

    public final FrameLayout progressSliderParent;

    public final MaterialTextView currentProgress;

    public final MaterialTextView totalTime;

    public final MaterialToolbar toolbar;

    public final TextView doneButton;

    public final RelativeLayout clickArea;

    private LyricsEditorBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
            RelativeLayout container, EditText lyricsEditor, FrameLayout statusBar,
            ImageView background, ImageView playButton, SeekBar progressSlider,
            FrameLayout progressSliderParent, RelativeLayout clickOverlay,
            MaterialTextView currentProgress, MaterialTextView totalTime, MaterialToolbar toolbar,
            TextView doneButton, RelativeLayout clickArea) {
        this.rootView = rootView;
        this.lyricsEditor = lyricsEditor;
        this.statusBar = statusBar;
        this.background = background;
        this.playButton = playButton;
        this.progressSlider = progressSlider;
        this.progressSliderParent = progressSliderParent;
        this.currentProgress = currentProgress;
        this.totalTime = totalTime;
        this.toolbar = toolbar;
        this.doneButton = doneButton;
        this.clickArea = clickArea;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent. The returned root is detached, and the caller must
     * add it to a window or container itself.
     */
    public static LyricsEditorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LyricsEditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is always passed to the inflater as false and handled by addView below,
        // so bind sees the same root view whether or not it was attached. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_lyrics_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only when all fourteen IDs resolve beneath rootView. Otherwise it throws
     * NullPointerException whose message carries the resource name of the first missing ID. For
     * example, a layout lacking only tv_done passes the first twelve checks and reports tv_done.
     */
    public static LyricsEditorBinding bind(View rootView) {
        int id;
        // A failed lookup jumps past the return to the throw below, leaving id at the value just
        // assigned. That is why each id assignment must come before its lookup.
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.et_lyrics;
            EditText lyricsEditor = ViewBindings.findChildViewById(rootView, id);
            if (lyricsEditor == null) {
                break missingId;
            }

            id = R.id.fl_status_bar;
            FrameLayout statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.image_bg;
            ImageView background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.iv_lyrics_play;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.progressSlider;
            SeekBar progressSlider = ViewBindings.findChildViewById(rootView, id);
            if (progressSlider == null) {
                break missingId;
            }

            id = R.id.progressSliderParent;
            FrameLayout progressSliderParent = ViewBindings.findChildViewById(rootView, id);
            if (progressSliderParent == null) {
                break missingId;
            }

            id = R.id.rl_click;
            RelativeLayout clickOverlay = ViewBindings.findChildViewById(rootView, id);
            if (clickOverlay == null) {
                break missingId;
            }

            id = R.id.songCurrentProgress;
            MaterialTextView currentProgress = ViewBindings.findChildViewById(rootView, id);
            if (currentProgress == null) {
                break missingId;
            }

            id = R.id.songTotalTime;
            MaterialTextView totalTime = ViewBindings.findChildViewById(rootView, id);
            if (totalTime == null) {
                break missingId;
            }

            // The toolbar ID is also used by the lyrics screen binding. findChildViewById searches
            // only this root's subtree, so the shared name does not clash.
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_done;
            TextView doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.view_click;
            RelativeLayout clickArea = ViewBindings.findChildViewById(rootView, id);
            if (clickArea == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a ConstraintLayout but has all
            // fourteen children fails with ClassCastException, not the missing-view message.
            return new LyricsEditorBinding((ConstraintLayout) rootView, appBarLayout, container,
                    lyricsEditor, statusBar, background, playButton, progressSlider,
                    progressSliderParent, clickOverlay, currentProgress, totalTime, toolbar,
                    doneButton, clickArea);
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the exception
        // names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
