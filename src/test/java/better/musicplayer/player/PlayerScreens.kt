package better.musicplayer.player

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import better.musicplayer.ProgramHost
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.writeSong
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.RandomAccessFile
import java.time.Duration

/** The player screens' host: songs that play for a minute, the started program and its queue. */
object PlayerScreens {
    /** A tagged WAV whose format code ExoPlayer refuses, so CrossFadePlayer plays it through MediaPlayer
     * (a minute long, see [start]). */
    fun song(path: String, title: String, artist: String) {
        val file = writeSong(path, title, artist, "$title album", "Jazz")
        RandomAccessFile(file, "rw").use { it.seek(20); it.write(byteArrayOf(0x55, 0)) }
    }

    /** Starts the program over two songs (Air, Beat) and queues them, paused at Air. */
    fun start(): Activity {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        song("Music/Air.wav", "Air", "Ann")
        song("Music/Beat.wav", "Beat", "Bob")
        val main = ProgramHost.launch(ProgramHost.prepare())
        settle(2.0)
        MusicPlayerRemote.openQueue(AllSongRepositoryManager.allSongs.sortedBy { it.title }, 0, false)
        settle(1.0)
        return main
    }

    fun settle(seconds: Double = 0.5) = repeat((seconds * 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    fun Activity.view(name: String): View = findViewById(resources.getIdentifier(name, "id", packageName))

    fun texts(root: View): List<TextView> = if (!root.isShown) emptyList() else
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else listOfNotNull(root as? TextView)

    /** Taps the shown text as a finger would: its nearest clickable parent gets the click. */
    fun tapText(root: View, text: String) {
        var row: View = texts(root).first { it.text.toString() == text }
        while (!row.isClickable) row = row.parent as View
        row.performClick(); settle()
    }

    fun Activity.tapText(text: String) = tapText(window.decorView, text)

    fun Activity.click(name: String) { view(name).performClick(); settle() }

    fun started(activity: Activity): String? = shadowOf(activity.application).nextStartedActivity?.component?.className?.substringAfterLast(".")
}
