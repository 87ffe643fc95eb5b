/*
 * Drives the synced-lyrics path in one Robolectric test. It starts the program over the two
 * PlayerScreens songs, opens the music panel with the rectangle play theme, and finds the
 * SyncedLyricsFragment among the panel's child fragments. It then feeds files in through the
 * fragment's activity result, plays and seeks to move the highlighted line, invokes the seek
 * listener, edits and saves through the editor, opens the online search page and changes a lyrics
 * setting. The steps depend on their order: the editor's save is read back from the same per-song
 * lrc file that the import filled. settle and idleUntil calls let main-looper work finish between
 * steps.
 */
package better.musicplayer.player

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import better.musicplayer.activities.SettingActivity
import better.musicplayer.player.PlayerScreens.tapText
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.FragmentActivity
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.activities.LyricsEditorActivity
import better.musicplayer.activities.LyricsOnlineSearchActivity
import better.musicplayer.activities.base.MusicPanelActivity
import better.musicplayer.fragments.player.SyncedLyricsFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.lyrics.LrcView
import better.musicplayer.player.PlayerScreens.click
import better.musicplayer.player.PlayerScreens.settle
import better.musicplayer.player.PlayerScreens.started
import better.musicplayer.player.PlayerScreens.view
import better.musicplayer.repository.storage
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.LrcFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LyricsJobsTest {
    @get:Rule val koin = KoinReset()

    /** Job 3: an imported .lrc shows synced lyrics that follow playback; drag seeks; the editor saves; the search page opens with the query. */
    @Test fun syncedLyrics() {
        PlayerScreens.start()
        // Set before the panel is built, so the panel reads this style when it is created.
        AppPrefs.setStringPref("playTheme_sp", "style_rectangle")
        // Two lines five seconds apart. A position of 6000 ms falls on the second line (index 1),
        // and 0 ms falls back on the first.
        val lrc = File(storage(), "Music/Air.lrc").apply { writeText("[00:00.00]first line\n[00:05.00]second line\n") }
        val panel = Robolectric.buildActivity(MusicPanelActivity::class.java).setup().get()
        settle()
        // single() fails if the panel's child fragments hold no SyncedLyricsFragment, or more than
        // one.
        val lyrics = (panel as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SyncedLyricsFragment>().single()
        val view = lyrics.requireView().findViewById<LrcView>(musicplayer.mp3player.musicapp.R.id.lyricsView)
        // with no .lrc the page searches the web for the title and the artist
        assertTrue(shadowOf(lyrics.requireView().findViewById<WebView>(musicplayer.mp3player.musicapp.R.id.webView)).lastLoadedUrl.endsWith("q=lyrics+Air+Ann"))
        // Request code 1 with a WAV uri. Picking a file that is not lyrics must leave the current
        // song without an lrc file, as the next check shows.
        lyrics.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(storage(), "Music/Beat.wav"))))
        settle()
        assertTrue(!LrcFileManager.getLrcFile(MusicPlayerRemote.currentSong, panel).exists())
        lyrics.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(lrc)))
        // lines and currentLine are private fields of LrcView, read by reflection. The wait ends
        // once the import has parsed both timestamped lines.
        ProgramHost.idleUntil(10) { ReflectionHelpers.getField<List<*>>(view, "lines").size == 2 }
        MusicPlayerRemote.resumePlaying()
        MusicPlayerRemote.seekTo(6000)
        // 6000 ms is past the 00:05.00 stamp, so the current line must become index 1.
        ProgramHost.idleUntil(10) { ReflectionHelpers.getField<Int>(view, "currentLine") == 1 }
        // Calls the drag-seek callback directly with 0 ms instead of faking a touch drag. Progress
        // under 5000 ms shows playback moved back before the second line.
        ReflectionHelpers.getField<(Long) -> Boolean>(view, "seekListener").invoke(0L)
        settle()
        assertTrue(MusicPlayerRemote.songProgressMillis < 5000)
        lyrics.requireView().findViewById<android.view.View>(musicplayer.mp3player.musicapp.R.id.iv_lyrics_editor).performClick()
        // The panel starts the editor itself. The recorded intent is replayed into a built editor
        // so the editor gets the panel's extras.
        val editIntent = shadowOf(panel.application).nextStartedActivity
        val editor = Robolectric.buildActivity(LyricsEditorActivity::class.java, editIntent).setup().get()
        (editor.view("et_lyrics") as EditText).setText("[00:00.00]edited line")
        editor.click("tv_done")
        assertEquals("[00:00.00]edited line", LrcFileManager.getLrcFile(MusicPlayerRemote.currentSong, panel).readText())
        // Built with explicit extras. The query box joins name and artist with a space, and the
        // loaded search url joins them with plus signs.
        val search = Robolectric.buildActivity(LyricsOnlineSearchActivity::class.java, Intent().putExtra("extra_song", MusicPlayerRemote.currentSong)
            .putExtra("song_name", "Air").putExtra("song_artist", "Ann")).setup().get()
        assertEquals("Air Ann", (search.view("edit_lyrics_update") as EditText).text.toString())
        assertTrue(shadowOf(search.view("webView") as WebView).lastLoadedUrl.contains("Air+Ann+lyrics"))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settle()
        // tapText clicks the nearest clickable parent of the row's text, which opens the choice
        // dialog read next.
        settings.tapText("Load lyrics automatically")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(musicplayer.mp3player.musicapp.R.id.rtb1).performClick()
        dialog.dismiss()
        settle()
        // The read defaults to true, so this fails if the choice never wrote the preference.
        assertTrue(!AppPrefs.getBooleanPrefOr("user_all_network_lyrics", true))
        // After the dialog closes, the settings row's shown text must include the wifi-only
        // string. Only views that are shown are searched.
        assertTrue(PlayerScreens.texts(settings.window.decorView).any { it.text.toString() == settings.getString(musicplayer.mp3player.musicapp.R.string.only_with_wifi) })
    }
}
