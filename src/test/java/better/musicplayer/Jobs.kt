package better.musicplayer

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import android.app.Application
import android.content.Intent
import better.musicplayer.repository.writeSong
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

/** What the jobs tests do as a user and as the device would, through the program's own views. */
object Jobs {
    /**
     * A tagged song whose WAV format code ExoPlayer does not decode, so CrossFadePlayer hands it to
     * MediaPlayer, which Robolectric plays for [millis] of the main looper's clock.
     */
    fun song(path: String, title: String, artist: String, album: String, genre: String, year: Int = 2001, millis: Int = 60_000): File {
        val file = writeSong(path, title, artist, album, genre, year)
        RandomAccessFile(file, "rw").use { it.seek(20); it.write(byteArrayOf(0x55, 0)) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()), ShadowMediaPlayer.MediaInfo(millis, 0))
        return file
    }

    private val opened = ArrayList<ActivityController<out Activity>>()

    /** Starts the launcher as ProgramHost.launch does, keeping the activities so [close] can end them. */
    fun launch(app: Application): Activity {
        ProgramHost.loadLibrary()
        var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName == app.packageName) activity = open(next)
        }
        settle(3.0)
        return activity
    }

    /** Starts the activity [intent] names, as Android does for startActivity. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }

    /** Ends what the test started, as leaving the app would: the screens, then the service. */
    fun close() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        runCatching { ProgramHost.service.destroy() }
        settle(0.5)
    }

    /** Runs the main looper for [seconds] of its clock, giving the background threads real time too. */
    fun settle(seconds: Double = 2.0) {
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until [done] holds (at most [seconds]); fails with [what] otherwise. */
    fun await(what: String, seconds: Double = 10.0, done: () -> Boolean) {
        var left = seconds
        while (!done()) {
            check(left > 0) { "never: $what" }
            settle(0.2)
            left -= 0.2
        }
    }

    fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    inline fun <reified T : Fragment> fragment(activity: Activity): T =
        fragments((activity as FragmentActivity).supportFragmentManager).filterIsInstance<T>().first()

    /** The shown views under [root] whose text is [text]. */
    fun withText(root: View, text: String): List<TextView> {
        if (!root.isShown) return emptyList()
        val own = if (root is TextView && root.text.toString() == text) listOf(root) else emptyList()
        return own + if (root is ViewGroup) (0 until root.childCount).flatMap { withText(root.getChildAt(it), text) } else emptyList()
    }

    /** Opens the item menu of the row showing [title] under [root] and taps its entry [entry]. */
    fun menu(root: View, title: String, entry: Int) {
        var row = withText(root, title).first() as View
        while (row.findViewById<View>(musicplayer.mp3player.musicapp.R.id.menu) == null) row = row.parent as View
        row.findViewById<View>(musicplayer.mp3player.musicapp.R.id.menu).performClick()
        settle(0.5)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, root.context.getString(entry))
    }

    /** The lists under [root]. */
    private fun lists(root: View): List<RecyclerView> = (if (root is RecyclerView) listOf(root) else emptyList()) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { lists(root.getChildAt(it)) } else emptyList()

    /**
     * Taps the shown text [text] under [root], as a finger on it would: a list it is not shown in
     * is scrolled to it first, then its nearest clickable view gets the click.
     */
    fun tap(root: View, text: String) {
        var found = withText(root, text).firstOrNull()
        for (list in lists(root)) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            if (found != null) break
            list.scrollToPosition(i)
            settle(0.1)
            found = withText(root, text).firstOrNull()
        }
        var view: View = found ?: error("no \"$text\" on screen")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        settle(0.5)
    }
}
