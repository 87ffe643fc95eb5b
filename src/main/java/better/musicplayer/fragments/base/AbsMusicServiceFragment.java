package better.musicplayer.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;

import better.musicplayer.activities.base.AbsMusicServiceActivity;
import better.musicplayer.helper.MusicPlayerRemote;
import better.musicplayer.util.LrcFileManager;
import ui.clicklisteners.MusicServiceListener;

/**
 * A fragment that hears the music service's events through its host activity while its view
 * exists. The library and favourite hooks are called by the subclasses' own event handlers.
 */
public abstract class AbsMusicServiceFragment extends Fragment implements MusicServiceListener {

    public AbsMusicServiceFragment(@LayoutRes int layout) {
        super(layout);
    }

    /** The host activity, or null when the fragment is not attached to a music screen. */
    @Nullable
    public AbsMusicServiceActivity getServiceActivity() {
        return getActivity() instanceof AbsMusicServiceActivity ? (AbsMusicServiceActivity) getActivity() : null;
    }

    @Nullable
    public AbsMusicServiceActivity getHostActivity() {
        return getServiceActivity();
    }

    @Nullable
    public AbsMusicServiceActivity hostActivity() {
        return getServiceActivity();
    }

    @Nullable
    public Context getFragmentContext() {
        return getContext();
    }

    /** True while the fragment is attached and its view exists. */
    public boolean isReady() {
        return isAdded() && getView() != null;
    }

    /** The lyrics file of the playing song. */
    public File getLyricsFile() {
        return LrcFileManager.INSTANCE.getLrcFile(MusicPlayerRemote.getCurrentSong(), getContext());
    }

    public File lyricsFile() {
        return getLyricsFile();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AbsMusicServiceActivity activity = getServiceActivity();
        if (activity != null) {
            activity.addListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AbsMusicServiceActivity activity = getServiceActivity();
        if (activity != null) {
            activity.removeListener(this);
        }
    }

    public void onAllSongsChanged() {
    }

    public void onAllSongChanged() {
    }

    public void onFavoriteChanged() {
    }

    public void onSetupComplete() {
    }
}
