/*
 * Keeps the mini player in step with playback. On view creation it binds the views, wires the
 * play/pause and queue buttons and draws the current state. Service callbacks then redraw the song
 * or the button, and a ProgressViewUpdateHelper feeds the position into updateProgress between
 * onResume and onPause.
 */
package better.musicplayer.fragments

import android.os.Bundle
import android.view.View
import app.binding.MiniPlayerBinding3
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.ActivityNavigator
import better.musicplayer.util.MusicUtil
import com.bumptech.glide.Glide
import musicplayer.mp3player.musicapp.R
import playback.ProgressViewUpdateHelper

/**
 * The bar at the bottom of the main screens: the playing song's cover and title, its progress, a
 * play/pause button and the way to the queue. Tapping the bar itself opens the player (the host
 * activity sets that click).
 */
class MiniPlayerFragment : AbsMusicServiceFragment(R.layout.fragment_mini_player),
    ProgressViewUpdateHelper.ControllerListener {
    private var binding: MiniPlayerBinding3? = null
    private lateinit var progressHelper: ProgressViewUpdateHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = MiniPlayerBinding3.bind(view)
        // Created with the view; onResume comes after onViewCreated, so start finds it
        // initialized.
        progressHelper = ProgressViewUpdateHelper(this)
        binding?.playPauseButton?.setOnClickListener { MusicPlayerRemote.handlePlayEvent() }
        binding?.actionQueueButton?.setOnClickListener { ActivityNavigator.openPlayingQueue(requireActivity()) }
        updateSong()
        updatePlayPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so later callbacks do not touch a destroyed layout; updateSong and
        // updatePlayPause skip work while it is null.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        progressHelper.start()
    }

    override fun onPause() {
        super.onPause()
        progressHelper.stop()
    }

    override fun onServiceConnected() {
        // The service can connect after the view was first drawn, so song and button are drawn
        // again from the connected player.
        updateSong()
        updatePlayPause()
    }

    override fun onPlayingMetaChanged() = updateSong()

    override fun onPlayStateChanged() = updatePlayPause()

    override fun updateProgress(progress: Int, total: Int) {
        // Max is set first because ProgressBar clamps progress to the current max. With an old max
        // of 100 and new values of 150 of 300, the reverse order would show 100 of 300.
        binding?.progressBar?.max = total
        binding?.progressBar?.progress = progress
    }

    private fun updateSong() {
        val binding = binding ?: return
        val song = MusicPlayerRemote.getCurrentSong()
        binding.titleText.text = song.title
        // If the cover fails to load, the default album drawable is shown instead.
        Glide.with(this).load(MusicUtil.getAlbumArtUri(song.albumId))
            .error(R.drawable.default_album_big).into(binding.coverImage)
    }

    private fun updatePlayPause() {
        binding?.playPauseButton?.setImageResource(
            if (MusicPlayerRemote.isPlaying) R.drawable.ic_pause_48dp else R.drawable.ic_play_arrow_48dp
        )
    }
}
