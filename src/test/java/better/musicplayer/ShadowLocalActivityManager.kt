package better.musicplayer

import android.app.Activity
import android.app.LocalActivityManager
import android.content.Intent
import android.view.Window
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's host can't start embedded activities (its ActivityThread has no system context or
 * package service for startActivityNow), so LocalActivityManager, which ChangeCoverActivity uses to
 * show its web and photo pages, runs them the way Robolectric runs activities: created, started and
 * resumed, their windows handed to the host screen.
 */
@Implements(LocalActivityManager::class)
class ShadowLocalActivityManager {
    private val activities = LinkedHashMap<String, Activity>()

    @Implementation
    fun startActivity(id: String, intent: Intent): Window {
        activities[id]?.let { return it.window }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get()
        activities[id] = activity
        return activity.window
    }

    @Implementation
    fun getActivity(id: String): Activity? = activities[id]

    @Implementation
    fun getCurrentActivity(): Activity? = activities.values.lastOrNull()
}
