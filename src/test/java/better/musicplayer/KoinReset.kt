package better.musicplayer

import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.koin.core.context.stopKoin

/**
 * Robolectric creates the real MainApplication for every test, and its onCreate starts Koin; Koin's
 * context is process-wide, so each test stops it when it ends.
 */
class KoinReset : TestWatcher() {
    override fun finished(description: Description) {
        stopKoin()
    }
}
