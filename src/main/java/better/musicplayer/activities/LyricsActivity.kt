/*
 * Shows the two lyrics fragments in a pager with a tab strip. The adapter takes the fragments as a
 * list, and the tab titles are chosen by position, so the order of the list and the titles must
 * match.
 */
package better.musicplayer.activities

import android.os.Bundle
import app.binding.LyricsBinding
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.fragments.player.NormalLyricsFragment
import better.musicplayer.fragments.player.PlayerPagerAdapter
import better.musicplayer.fragments.player.SyncedLyricsFragment
import com.google.android.material.tabs.TabLayoutMediator
import musicplayer.mp3player.musicapp.R

/** The playing song's lyrics on two tabs: the timed .lrc lyrics and the lyrics stored in its tags. */
class LyricsActivity : AbsMusicServiceActivity() {

    private lateinit var binding: LyricsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LyricsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        val adapter = PlayerPagerAdapter(this)
        // Synced comes first because the mediator below gives position 0 the synced title and
        // every other position the embedded one.
        adapter.setFragments(listOf(SyncedLyricsFragment(), NormalLyricsFragment()))
        binding.lyricsPager.adapter = adapter
        // This must run after the pager's adapter is set, because the mediator builds its tabs
        // from that adapter.
        TabLayoutMediator(binding.tabLyrics, binding.lyricsPager) { tab, position ->
            tab.setText(if (position == 0) R.string.lyrics_synced else R.string.lyrics_embedded)
        }.attach()
    }
}
