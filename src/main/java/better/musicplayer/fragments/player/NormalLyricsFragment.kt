/*
 * Shows the current song's lyrics, read from the LYRICS tag of its audio file, or a no-lyrics
 * placeholder when there are none. updateLyrics does all the work and runs when the view is
 * created, when the music service connects and when track metadata changes. It relies on the
 * binding that is set in onViewCreated and cleared in onDestroyView.
 */
package better.musicplayer.fragments.player

import android.os.Bundle
import android.view.View
import app.binding.LyricsBinding2
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.helper.MusicPlayerRemote
import java.io.File
import musicplayer.mp3player.musicapp.R
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

class NormalLyricsFragment : AbsMusicServiceFragment(R.layout.fragment_normal_lyrics) {
    private var binding: LyricsBinding2? = null

    fun updateLyrics() {
        // The tag is read from the file at the song's data path each time, so nothing is cached
        // between songs.
        val file = File(MusicPlayerRemote.currentSong.data)
        var lyrics: String?
        try {
            val audioFile = AudioFileIO.read(file)
            lyrics = audioFile.tagOrCreateDefault.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
            lyrics = null
        }
        if (lyrics.isNullOrEmpty()) {
            getBinding().noLyricsText.setVisibility(android.view.View.VISIBLE)
        } else {
            getBinding().noLyricsText.setVisibility(android.view.View.GONE)
        }
        // This runs even when lyrics is null, so the previous song's text is replaced rather than
        // left on screen.
        getBinding().normalLyricsText.setText(lyrics)
    }

    override fun onMetaChanged() {
        super.onMetaChanged()
        updateLyrics()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws when called before onViewCreated or after onDestroyView, so updateLyrics must only
     * run while the view exists.
     */
    private fun getBinding(): LyricsBinding2 = binding!!

    override fun onServiceConnected() {
        super.onServiceConnected()
        updateLyrics()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding must be assigned before updateLyrics, because getBinding asserts it is
        // non-null.
        binding = LyricsBinding2.bind(view)
        updateLyrics()
        super.onViewCreated(view, savedInstanceState)
    }
}
