package better.musicplayer.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import better.musicplayer.MainApplication

/**
 * Applies the theme its caller has just saved (PreferenceUtil.generalTheme): the app's task is
 * started again at MainActivity, whose screens then take the new theme's style. The callers write
 * the preference right after starting this screen, before it is created.
 */
class ThemeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApplication.requireInstance().openMainActivity()
        finish()
    }
}
