package better.musicplayer

import android.app.Activity
import android.content.Intent
import better.musicplayer.repository.writeSong
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class ScratchWalkTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun walk() {
        writeSong("Music/a.wav", "Air", "Ann", "First", "Jazz")
        writeSong("Music/b.wav", "Beat", "Bob", "Second", "Rock")
        val app = ProgramHost.prepare()
        val main = ProgramHost.launch(app)
        val names = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES).activities!!.map { it.name }
        for (n in names) {
            if (n.endsWith("SplashActivity") || n.endsWith(".MainActivity")) continue
            try {
                @Suppress("UNCHECKED_CAST")
                val c = Class.forName(n) as Class<Activity>
                val a = Robolectric.buildActivity(c, Intent(app, c)).setup().get()
                ProgramHost.idle(2)
                println("WALK OK $n finishing=${a.isFinishing}")
            } catch (e: Throwable) {
                var t: Throwable = e; while (t.cause != null && t.cause !== t) t = t.cause!!
                println("WALK FAIL $n: ${t.javaClass.simpleName}: ${t.message?.take(200)} @ ${t.stackTrace.firstOrNull { it.className.startsWith("better") || it.className.startsWith("app.") || it.className.startsWith("theme") }}")
            }
        }
    }
}
