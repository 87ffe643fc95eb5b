package better.musicplayer.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The launcher entry: opens the main screen with this intent's extras (a local notification's
 * "local_data" and "from") and closes.
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An app start through the launcher shows the splash interstitial once on the main screen.
        needShowAd = true
        val main = Intent(this, MainActivity::class.java)
        intent?.extras?.let { main.putExtras(it) }
        startActivity(main)
        finish()
    }

    companion object {
        var needShowAd = false
    }
}
