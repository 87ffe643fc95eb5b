package better.musicplayer

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.repository.registerMediaStore
import better.musicplayer.service.MusicService
import mediastore.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowContentResolver
import kotlinx.coroutines.runBlocking
import java.time.Duration

/**
 * What the Android host does for the program under Robolectric: the media store (the stand-in), the
 * music service that bindService reaches, the media permissions a user granted, the launcher, and the
 * system's consent screen for deleting media.
 */
object ProgramHost {
    lateinit var service: ServiceController<MusicService>

    fun prepare(grantMedia: Boolean = true): Application {
        registerMediaStore()
        val app = RuntimeEnvironment.getApplication()
        // BLUETOOTH is an install-time permission: Android grants it with the app.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH)
        if (grantMedia) {
            shadowOf(app).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        }
        val intent = Intent(app, MusicService::class.java)
        service = Robolectric.buildService(MusicService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.get().onBind(intent)
        )
        return app
    }

    /**
     * The library view model is the process's and outlives a test: it loads this test's library
     * (songs and videos), as the program's first start does.
     */
    fun loadLibrary() {
        val library = LibraryViewModel.getInstance()
        idleUntil(10) { !library.isReloading }
        runBlocking { library.forceReloadAll().join(); library.forceReloadVideoAll().join() }
    }

    /** Starts the launcher activity as the home screen would, then the activity it opens. */
    fun launch(app: Application): Activity {
        loadLibrary()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName) continue
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get()
        }
        idle()
        return activity
    }

    /**
     * The system's consent screen, opened by the media store's delete request that [activity] launched:
     * the user gives ([consent]) or refuses it, the media store deletes the asked files or keeps them, and
     * the program's launcher gets RESULT_OK or RESULT_CANCELED.
     */
    fun answerDeleteRequest(activity: Activity, consent: Boolean) {
        Jobs.await("the consent screen") { shadowOf(activity.application).nextStartedActivity?.action == MediaStoreProvider.DELETE_REQUEST }
        (ShadowContentResolver.getProvider(Uri.parse("content://media")) as MediaStoreProvider).answerDeleteRequest(consent)
        shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode,
            if (consent) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    fun idle(seconds: Long = 5) {
        repeat((seconds * 4).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
    }

    /** Runs the main looper, giving the program's background threads real time too, until [done] holds. */
    fun idleUntil(seconds: Long = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        check(done()) { "not done after $seconds s" }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) =
        Class.forName(intent.component!!.className) as Class<out Activity>
}
