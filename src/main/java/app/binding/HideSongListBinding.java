/*
 * Inflates the activity_hide_song_list layout, or takes a tree inflated elsewhere, finds seventeen
 * child views by id and returns some of them as typed final fields on a new holder. inflate
 * delegates to inflateWithAttach, which inflates, optionally adds the root to a parent and then
 * calls bind. bind can also be called on its own. bind checks the ids in a fixed order and stops
 * at the first one that is absent, throwing a NullPointerException that names it. Each call builds
 * a new holder from the tree it is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.views.StatusBarView;

import musicplayer.mp3player.musicapp.R;

/**
 * The constructor is private, so instances come only from bind, either directly or through the
 * inflate methods, and every field is set from a lookup that found a view.
 */
public final class HideSongListBinding implements ViewBinding {
    @NonNull
    public final ImageView imageBg;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final ImageView hideButton;

    @NonNull
    public final ImageView selectAllButton;

    @NonNull
    public final LinearLayout deleteLayout;

    @NonNull
    public final LinearLayout hideLayout;

    @NonNull
    public final LinearLayout loadFileLayout;

    @NonNull
    public final RecyclerView hideRecyclerView;

    /**
     * getRoot returns this, which is the same view that bind received as rootView.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView deleteText;

    @NonNull
    public final TextView hideText;

    @NonNull
    public final TextView hideSongsText;

    private HideSongListBinding(@NonNull RelativeLayout root, @NonNull ProgressBar adProgressBar,
            @NonNull RelativeLayout headLayout, @NonNull ImageView imageBg,
            @NonNull ImageView backButton, @NonNull ImageView deleteButton,
            @NonNull ImageView hideButton, @NonNull ImageView selectAllButton,
            @NonNull LinearLayout contentLayout, @NonNull LinearLayout deleteLayout,
            @NonNull LinearLayout hideLayout, @NonNull LinearLayout loadFileLayout,
            @NonNull RecyclerView hideRecyclerView, @NonNull StatusBarView statusBar,
            @NonNull TextView titleText, @NonNull TextView deleteText,
            @NonNull TextView hideText, @NonNull TextView hideSongsText) {
        this.root = root;
        this.imageBg = imageBg;
        this.backButton = backButton;
        this.deleteButton = deleteButton;
        this.hideButton = hideButton;
        this.selectAllButton = selectAllButton;
        this.deleteLayout = deleteLayout;
        this.hideLayout = hideLayout;
        this.loadFileLayout = loadFileLayout;
        this.hideRecyclerView = hideRecyclerView;
        this.titleText = titleText;
        this.deleteText = deleteText;
        this.hideText = hideText;
        this.hideSongsText = hideSongsText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is not added to
     * anything.
     */
    @NonNull
    public static HideSongListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithAttach(inflater, null, false);
    }

    @NonNull
    public static HideSongListBinding inflateWithAttach(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given. The parent only supplies layout
        // params for the root, and attaching happens separately below. This keeps rootView as the
        // layout's own root rather than the parent that inflate returns when it attaches.
        View rootView = inflater.inflate(R.layout.activity_hide_song_list, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static HideSongListBinding bind(@NonNull View rootView) {
        // Set only on the paths that break out of the labelled block; otherwise the block ends in
        // a return, so every path that reaches the code after it has assigned id.
        int id;
        // Leaving this block early means the view with the recorded id was not found.
        missingId: {
            // Each lookup searches the views under rootView for the id and casts the result. A
            // view with the right id but another class throws ClassCastException instead of being
            // reported as missing. Checks stop at the first gap: if both iv_del and tv_del are
            // absent, only iv_del is named, because it is checked first.
            ProgressBar adProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.ad_progressbar);
            if (adProgressBar == null) {
                id = R.id.ad_progressbar;
                break missingId;
            }
            RelativeLayout headLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.head);
            if (headLayout == null) {
                id = R.id.head;
                break missingId;
            }
            ImageView imageBg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_bg);
            if (imageBg == null) {
                id = R.id.image_bg;
                break missingId;
            }
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_back);
            if (backButton == null) {
                id = R.id.iv_back;
                break missingId;
            }
            ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_del);
            if (deleteButton == null) {
                id = R.id.iv_del;
                break missingId;
            }
            ImageView hideButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_hide);
            if (hideButton == null) {
                id = R.id.iv_hide;
                break missingId;
            }
            ImageView selectAllButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_selectall);
            if (selectAllButton == null) {
                id = R.id.iv_selectall;
                break missingId;
            }
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll);
            if (contentLayout == null) {
                id = R.id.ll;
                break missingId;
            }
            LinearLayout deleteLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_delete);
            if (deleteLayout == null) {
                id = R.id.ll_delete;
                break missingId;
            }
            LinearLayout hideLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_hide);
            if (hideLayout == null) {
                id = R.id.ll_hide;
                break missingId;
            }
            LinearLayout loadFileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.load_file_layout);
            if (loadFileLayout == null) {
                id = R.id.load_file_layout;
                break missingId;
            }
            RecyclerView hideRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_hide);
            if (hideRecyclerView == null) {
                id = R.id.rv_hide;
                break missingId;
            }
            StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, R.id.status_bar);
            if (statusBar == null) {
                id = R.id.status_bar;
                break missingId;
            }
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
            if (titleText == null) {
                id = R.id.title;
                break missingId;
            }
            TextView deleteText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_del);
            if (deleteText == null) {
                id = R.id.tv_del;
                break missingId;
            }
            TextView hideText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_hide);
            if (hideText == null) {
                id = R.id.tv_hide;
                break missingId;
            }
            TextView hideSongsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_hide_songs);
            if (hideSongsText == null) {
                id = R.id.tv_hide_songs;
                break missingId;
            }
            // Reached only when all seventeen lookups returned a view, including ad_progressbar,
            // head, ll and status_bar, which get no public field; dropping any of these ids from
            // the layout makes bind throw. A root that is not a RelativeLayout fails this cast.
            return new HideSongListBinding((RelativeLayout) rootView, adProgressBar, headLayout, imageBg, backButton, deleteButton, hideButton, selectAllButton, contentLayout, deleteLayout, hideLayout, loadFileLayout, hideRecyclerView, statusBar, titleText, deleteText, hideText, hideSongsText);
        }
        // getResourceName turns the int back into a full name of the form package:type/entry, so a
        // missing iv_back shows up as a name ending in id/iv_back rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
