/*
 * Base fragment for player control screens: it picks cover art for the current song, loads synced
 * lyrics into an LrcView, and passes favorite status to subclasses. The cover methods get a
 * request model from ArtworkUtil. When AudioCoverCheck is enabled and the model is an audio-file
 * cover, they probe the file with MediaMetadataRetriever for an embedded picture. Lyrics and
 * favorite lookups start on the IO dispatcher in lifecycleScope and then move to the main thread.
 * An emptied queue closes the host activity.
 */
package better.musicplayer.fragments.base

import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import glide.ArtworkUtil
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.lyrics.LrcParser
import better.musicplayer.lyrics.LrcView
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.LyricsFiles
import cover.AudioCoverCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R
import playback.ProgressViewUpdateHelper

abstract class AbsPlayerControlsFragment(@LayoutRes layout: Int) :
    AbsMusicServiceFragment(layout), ProgressViewUpdateHelper.ControllerListener {

    init {
        // Reads the shared instance once at construction; the value is not stored.
        LibraryViewModel.instance
    }


    var currentSong: Song? = null

    /**
     * Returns false only when the probe runs and finds no embedded picture. If setDataSource
     * throws, the exception is swallowed and the result is true, and the same holds for covers
     * that are not audio-file covers.
     */
    fun hasEmbeddedPicture(): Boolean {
        val currentSong = MusicPlayerRemote.getCurrentSong()
        val artworkModel = ArtworkUtil.getAlbumArtRequestData(currentSong)
        // Matches models whose string form contains "AudioFileCover".
        if (AudioCoverCheck.isEnabled() && artworkModel.toString().contains("AudioFileCover")) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(currentSong.data)
                val art = mmr.getEmbeddedPicture()
                if (art == null) {
                    return false
                }
            } catch (ignored: Exception) {
            } finally {
                // Runs on every path, including the early return, so the retriever is always
                // released.
                mmr.release()
            }
        }
        return true
    }

    /**
     * Returns the ArtworkUtil model unchanged unless the probe finds no picture. In that case it
     * returns a drawable id: the circle placeholder when isCircle is true, else the big default.
     * An exception leaves the model as it was.
     */
    fun getDefaultCoverResource(isCircle: Boolean): Any {
        val currentSong = MusicPlayerRemote.getCurrentSong()
        var artworkModel: Any = ArtworkUtil.getAlbumArtRequestData(currentSong)
        if (AudioCoverCheck.isEnabled() && artworkModel.toString().contains("AudioFileCover")) {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(currentSong.data)
                val art = mmr.getEmbeddedPicture()
                if (art == null) {
                    artworkModel =
                        if (isCircle) R.drawable.iv_album_cover_circle else R.drawable.default_album_big
                }
            } catch (ignored: Exception) {
            } finally {
                mmr.release()
            }
        }
        return artworkModel
    }

    /**
     * Leaves the view invisible when no file is found, the file is missing, parsing yields no
     * rows, or anything throws.
     */
    fun loadLRCLyrics(lyricsView: LrcView) {
        lifecycleScope.launch(Dispatchers.IO) {
            val lrcFile = getLyricsFile()
            // View updates happen on the main thread
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    if (lrcFile == null || !lrcFile.exists()) {
                        lyricsView.visibility = View.INVISIBLE
                    } else {
                        val lrcRows = LrcParser.parseLrc(lrcFile)
                        // The parsed rows only decide visibility; setLyrics gets the raw file text
                        // read separately.
                        if (lrcRows == null || lrcRows.isEmpty()) {
                            lyricsView.visibility = View.INVISIBLE
                        } else {
                            lyricsView.visibility = View.VISIBLE
                            val lrcStr = LyricsFiles.readFile(lrcFile)
                            lyricsView.setLyrics(lrcStr)
                        }
                    }
                } catch (e: Exception) {
                    lyricsView.visibility = View.INVISIBLE

                }
            }
        }
    }

    /**
     * Called on the main thread from updateIsFavorite.
     */
    abstract fun updateFavoriteState(isFavorite: Boolean)

    /** Wires the progress slider; pages that have one override it. */
    open fun setupSeekBarListeners() {
    }

    fun updateIsFavorite() {
        // The repository query runs on IO, then withContext switches to Main for the subclass
        // callback.
        lifecycleScope.launch(Dispatchers.IO) {
            val isFavorite = AllSongRepositoryManager
                .isFavoriteSong(MusicPlayerRemote.getCurrentSong())
            withContext(Dispatchers.Main) {
                updateFavoriteState(isFavorite)
            }
        }
    }

    @CallSuper
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }



    override fun onQueueChanged() {
        super.onQueueChanged()
        if (MusicPlayerRemote.getPlayingQueue().isEmpty()) {
            // activity is null once the fragment is detached, and then nothing is finished.
            activity?.finish()
        }
    }

    companion object {
    }
}
