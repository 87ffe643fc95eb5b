package better.musicplayer.fragments.base;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import better.musicplayer.activities.MainActivity;
import better.musicplayer.activities.base.AbsMusicServiceActivity;
import better.musicplayer.fragments.LibraryViewModel;
import toolbar.ToolbarHelper;

/** A fragment shown inside the main screen. */
public abstract class AbsMainActivityFragment extends AbsMusicServiceFragment {

    public AbsMainActivityFragment(@LayoutRes int layout) {
        super(layout);
    }

    /** The main screen hosting this fragment; throws when it is not attached to one. */
    public MainActivity getMainActivity() {
        return (MainActivity) requireActivity();
    }

    public MainActivity mainActivity() {
        return getMainActivity();
    }

    public MainActivity requireMainActivity() {
        return getMainActivity();
    }

    /** The hosting music screen, the main screen or the one a detail page opens in. */
    public AbsMusicServiceActivity getMusicActivity() {
        return (AbsMusicServiceActivity) requireActivity();
    }

    public LibraryViewModel getLibraryViewModel() {
        return LibraryViewModel.Companion.getInstance();
    }

    /** The toolbar becomes the screen's action bar; its back arrow closes the page. */
    public void setupToolbar(Toolbar toolbar) {
        ToolbarHelper.setupToolbar((AppCompatActivity) requireActivity(), toolbar);
    }

    public void setSupportActionBarCompat(Toolbar toolbar) {
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
    }
}
