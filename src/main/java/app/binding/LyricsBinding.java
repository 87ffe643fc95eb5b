/*
 * Wraps the lyrics screen layout. inflate builds the view tree from activity_lyrics and passes its
 * root to bind, which checks for three required children and returns an object holding public
 * references to them. The root view also serves as the coordinator field, so both references point
 * at the same CoordinatorLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import musicplayer.mp3player.musicapp.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LyricsBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout coordinator;

    public final ViewPager2 lyricsPager;

    public final TabLayout tabLyrics;

    public final MaterialToolbar toolbar;

    private LyricsBinding(CoordinatorLayout rootView, CoordinatorLayout coordinator,
            ViewPager2 lyricsPager, TabLayout tabLyrics, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.lyricsPager = lyricsPager;
        this.tabLyrics = tabLyrics;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root gets no parent-derived layout params and is not
     * attached anywhere.
     */
    public static LyricsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LyricsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; it is added by hand afterwards. So parent must be
        // non-null whenever attachToParent is true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_lyrics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LyricsBinding bind(View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException even when all three children exist.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = R.id.lyricsPager;
            ViewPager2 lyricsPager = ViewBindings.findChildViewById(rootView, id);
            if (lyricsPager == null) {
                break missingId;
            }

            id = R.id.tabLyrics;
            TabLayout tabLyrics = ViewBindings.findChildViewById(rootView, id);
            if (tabLyrics == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new LyricsBinding((CoordinatorLayout) rootView, coordinator, lyricsPager,
                    tabLyrics, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
