package better.musicplayer.fragments.base;

import androidx.annotation.LayoutRes;

import better.musicplayer.activities.MainActivity;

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
}
