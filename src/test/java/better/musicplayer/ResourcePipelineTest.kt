/*
 * Checks that the app's built resources reach the Robolectric runtime: the application resolves
 * app_name to "Music Player", and under the app's black theme the add-to-playlist layout inflates
 * with its RecyclerView present.
 */
package better.musicplayer

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import musicplayer.mp3player.musicapp.R
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** aapt's R and resource apk reach Robolectric: an app string and an app layout resolve. */
@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun appStringAndLayoutResolve() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Music Player", app.getString(R.string.app_name))
        // The inflater gets the app theme through this wrapper, so attributes in the layout
        // resolve against that theme and not against the bare application.
        val context = ContextThemeWrapper(app, R.style.Theme_BetterMusic_Black)
        val root = LayoutInflater.from(context).inflate(R.layout.activity_add_to_playlist_select, null)
        assertNotNull(root.findViewById<RecyclerView>(R.id.recyclerView))
    }
}
