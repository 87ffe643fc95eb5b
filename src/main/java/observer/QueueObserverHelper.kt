package observer

/**
 * Kept by the playing queue screen for its list's lifetime. The list's drag and swipe helpers
 * observe it themselves, so there is nothing left to let go of when the screen closes.
 */
class QueueObserverHelper {
    fun release() {}
}
