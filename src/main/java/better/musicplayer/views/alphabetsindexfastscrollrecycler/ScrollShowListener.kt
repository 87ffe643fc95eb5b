package better.musicplayer.views.alphabetsindexfastscrollrecycler

/**
 * Told by [IndexFastScrollRecyclerView] when the list starts moving and when it has come to rest,
 * so a screen can show its jump-to-playing button only while the user scrolls.
 */
interface ScrollShowListener {
    fun showScrollButton()
    fun hideScrollButton()
}
