/*
 * Binds the lyrics search layout, which holds an editor, a progress bar and two web views. inflate
 * builds the tree from activity_lyrics_search, and bind looks up eleven required child IDs in a
 * fixed order before constructing the binding. Any missing ID aborts with a NullPointerException
 * naming it, so a successful binding guarantees every public field is non-null. The two
 * LollipopFixedWebView fields are separate views found under webView and webView_jsoup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import better.musicplayer.views.LollipopFixedWebView;
import better.musicplayer.views.PasteEditText;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LyricsSearchBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Typed as the app's PasteEditText, so the edit_lyrics_update view in the layout must be that
     * class or a subclass. A plain EditText there would fail the generic assignment with
     * ClassCastException.
     */
    public final PasteEditText lyricsUpdateEditor;

    public final FrameLayout statusBar;

    public final ImageView background;

    public final ImageView closeButton;

    public final ProgressBar progressBar;

    public final MaterialToolbar toolbar;

    public final TextView importFileButton;

    public final LollipopFixedWebView webView;

    public final LollipopFixedWebView jsoupWebView;

    private LyricsSearchBinding(ConstraintLayout rootView, AppBarLayout appBarLayout,
            PasteEditText lyricsUpdateEditor, FrameLayout statusBar, ImageView background,
            ImageView closeButton, LinearLayout tagLayout, ProgressBar progressBar,
            MaterialToolbar toolbar, TextView importFileButton, LollipopFixedWebView webView,
            LollipopFixedWebView jsoupWebView) {
        this.rootView = rootView;
        this.lyricsUpdateEditor = lyricsUpdateEditor;
        this.statusBar = statusBar;
        this.background = background;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.importFileButton = importFileButton;
        this.webView = webView;
        this.jsoupWebView = jsoupWebView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with no parent. The root is created detached, and the layout params
     * written on it in XML are not applied.
     */
    public static LyricsSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LyricsSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach the root. When attaching is requested, addView
        // does it, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_lyrics_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups go top to bottom and stop at the first null. When several views are missing, only
     * the earliest is reported, such as appBarLayout ahead of webView.
     */
    public static LyricsSearchBinding bind(View rootView) {
        int id;
        // Breaking out of this labeled block skips the return and leaves id at the failing
        // lookup's value for the message built after it.
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.edit_lyrics_update;
            PasteEditText lyricsUpdateEditor = ViewBindings.findChildViewById(rootView, id);
            if (lyricsUpdateEditor == null) {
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

            id = R.id.iv_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.ll_tag;
            LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagLayout == null) {
                break missingId;
            }

            id = R.id.pb;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_import_file;
            TextView importFileButton = ViewBindings.findChildViewById(rootView, id);
            if (importFileButton == null) {
                break missingId;
            }

            id = R.id.webView;
            LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // webView_jsoup is checked last, so a layout that drops only this second web view gets
            // through ten lookups before failing.
            id = R.id.webView_jsoup;
            LollipopFixedWebView jsoupWebView = ViewBindings.findChildViewById(rootView, id);
            if (jsoupWebView == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes after all lookups, so a wrong root type shows up
            // only once every child is present.
            return new LyricsSearchBinding((ConstraintLayout) rootView, appBarLayout,
                    lyricsUpdateEditor, statusBar, background, closeButton, tagLayout, progressBar,
                    toolbar, importFileButton, webView, jsoupWebView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
