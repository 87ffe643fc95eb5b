package better.musicplayer.fragments.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The now-playing screen's base: it keeps the controls in step with the playing song. */
abstract class AbsPlayerFragment(@LayoutRes layout: Int) : AbsMusicServiceFragment(layout) {

    /** Called on the main thread with whether the playing song is a favourite. */
    abstract fun onPlayingChanged(isFavorite: Boolean)

    /** Looks up the playing song's favourite state and hands it to [onPlayingChanged]. */
    fun refreshControls() {
        lifecycleScope.launch(Dispatchers.IO) {
            val isFavorite = AllSongRepositoryManager.isFavoriteSong(MusicPlayerRemote.getCurrentSong())
            withContext(Dispatchers.Main) {
                onPlayingChanged(isFavorite)
            }
        }
    }
}
