package appinit

import android.app.Application
import x5.AppContext

/** Process-start setup that other modules read: the application context in [AppContext]. */
object AppInitializer {
    @JvmStatic
    fun initialize(application: Application) {
        AppContext.set(application)
    }
}
