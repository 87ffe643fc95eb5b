package better.musicplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import better.musicplayer.repository.storage
import better.musicplayer.repository.writeSong
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): boots the program under Robolectric as Android would — the
 * launcher intent, the real MainApplication — with the media store stand-in serving a few small
 * tagged songs and a video it makes, lets the main looper run, and prints what is on screen: the
 * current activity and fragments and the visible texts of the view tree. It also writes a picture
 * of the screen to target/program-start.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun start() {
        writeSong("Music/Air.wav", "Air", "Ann Arbor", "First Light", "Jazz", 1999)
        writeSong("Music/Beat.wav", "Beat", "Bob Bell", "Second Wind", "Rock", 2004)
        writeSong("Music/Calm.wav", "Calm", "Ann Arbor", "First Light", "Jazz", 1999)
        File(storage(), "Movies").mkdirs()
        File(storage(), "Movies/Holiday.mp4").writeBytes(ByteArray(64))

        val app = ProgramHost.prepare()
        val activity = ProgramHost.launch(app)
        ProgramHost.idle(10)

        println("==== Program start ====")
        println("activity: ${activity.javaClass.name}")
        if (activity is FragmentActivity) {
            visibleFragments(activity.supportFragmentManager).forEach { println("fragment: ${it.javaClass.name}") }
        }
        println("on screen:")
        printTexts(activity.window.decorView, 1)

        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/program-start.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath}")
        println("==== ====")
    }

    private fun visibleFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.filter { it.isVisible }.flatMap { listOf(it) + visibleFragments(it.childFragmentManager) }

    private fun printTexts(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        if (view is TextView && view.text.isNotBlank()) {
            println("  ".repeat(depth) + view.text.toString().replace('\n', ' '))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), depth)
    }
}
