/*
 * Holds one shared reference to the playing service. The reference is set when a ServiceBinder
 * connects and cleared on disconnect or when the last binding is released. bindToService stores
 * one binder per new ContextWrapper and returns a token; unbindFromService gives that token back.
 * All reads fall back to fixed defaults while unbound: the empty song, position and progress -1,
 * an empty list, repeat 1, shuffle 0, audio session 0. Many names point to one implementation.
 * Kotlin callers use the properties, and Java callers use the @JvmStatic functions, whose renamed
 * getters keep the two from clashing on the JVM.
 */
package better.musicplayer.helper

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import app.song.convert.toSong
import better.musicplayer.MainApplication
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.service.MusicService
import better.musicplayer.util.UriPathResolver
import java.util.WeakHashMap

/**
 * The screens' handle on the playing service: binds it, and passes every playback and queue call
 * on to it. Until it is bound, reads give empty values and commands do nothing.
 */
object MusicPlayerRemote {
    /**
     * Weak keys, so the entry for a wrapper that is no longer referenced can disappear without an
     * unbind; unbindFromService removes entries explicitly.
     */
    private val connectionMap = WeakHashMap<Context, ServiceBinder>()

    /**
     * Renamed so the property getter does not clash with the static getMusicService() function.
     */
    @get:JvmName("musicServiceProperty")
    var musicService: MusicService? = null
        private set

    val instance: MusicPlayerRemote
        get() = this

    /**
     * The wrapper doubles as the key of connectionMap.
     */
    class ServiceToken(val wrappedContext: ContextWrapper)

    private class ServiceBinder(private val callback: ServiceConnection?) : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // One field for all bindings, so the most recent connection sets it.
            musicService = (service as MusicService.MusicBinder).service
            callback?.onServiceConnected(className, service)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // The callback runs while musicService is still set, and only then is it cleared.
            callback?.onServiceDisconnected(className)
            musicService = null
        }
    }

    /** Starts the service, so playback outlives the screens, and binds it for [callback]. */
    @JvmStatic
    fun bindToService(context: Context, callback: ServiceConnection): ServiceToken? {
        // An activity hosted inside a parent activity binds through that parent; any other context
        // binds as it is.
        val realActivity = (context as? Activity)?.parent ?: context
        // A new wrapper on each call gives each binding its own map key, even for the same
        // activity.
        val contextWrapper = ContextWrapper(realActivity)
        val intent = Intent(contextWrapper, MusicService::class.java)
        try {
            contextWrapper.startService(intent)
        } catch (e: IllegalStateException) {
            // started from the background: binding alone still works
        }
        val binder = ServiceBinder(callback)
        // If binding fails, nothing is stored and the caller gets a null token.
        if (contextWrapper.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
            connectionMap[contextWrapper] = binder
            return ServiceToken(contextWrapper)
        }
        return null
    }

    @JvmStatic
    fun unbindFromService(token: ServiceToken?) {
        if (token == null) return
        val wrapper = token.wrappedContext
        // An unknown or already released token returns here, so a second unbind with the same
        // token does nothing.
        val binder = connectionMap.remove(wrapper) ?: return
        wrapper.unbindService(binder)
        // The service reference is dropped only when no binding is left.
        if (connectionMap.isEmpty()) musicService = null
    }

    @JvmStatic
    fun getMusicService(): MusicService? = musicService

    @JvmStatic
    fun getService(): MusicService? = musicService

    // ---- state ----

    @get:JvmName("isPlayingProperty")
    val isPlaying: Boolean
        get() = musicService?.isPlaying() == true

    @JvmStatic
    fun isPlaying(): Boolean = isPlaying

    @get:JvmName("currentSongProperty")
    val currentSong: Song
        get() = musicService?.currentSong ?: Song.EMPTY_SONG

    @JvmStatic
    fun getCurrentSong(): Song = currentSong

    @get:JvmName("currentPositionProperty")
    val currentPosition: Int
        get() = musicService?.position ?: -1

    @JvmStatic
    fun getCurrentPosition(): Int = currentPosition

    @JvmStatic
    fun getPosition(): Int = currentPosition

    /** The live queue in playing order; changes made to it are applied with [updateQueue]. */
    @get:JvmName("playingQueueProperty")
    val playingQueue: MutableList<Song>
        get() = musicService?.playingQueue ?: ArrayList()

    @JvmStatic
    fun getPlayingQueue(): MutableList<Song> = playingQueue

    @JvmStatic
    fun getOriginalQueue(): MutableList<Song> = musicService?.originalPlayingQueue ?: ArrayList()

    @get:JvmName("songProgressMillisProperty")
    val songProgressMillis: Long
        get() = musicService?.songProgressMillis ?: -1

    @JvmStatic
    fun getSongProgressMillis(): Long = songProgressMillis

    @JvmStatic
    fun getPlayerPosition(): Long = songProgressMillis

    @get:JvmName("songDurationMillisProperty")
    val songDurationMillis: Long
        get() = musicService?.songDurationMillis ?: -1

    @JvmStatic
    fun getSongDurationMillis(): Long = songDurationMillis

    @JvmStatic
    fun getSongDuration(): Long = songDurationMillis

    @JvmStatic
    fun getAudioSessionId(): Int = musicService?.audioSessionId ?: 0

    /**
     * Reads 1 while unbound; setting it does nothing then.
     */
    @get:JvmName("repeatModeProperty")
    @set:JvmName("repeatModeProperty")
    var repeatMode: Int
        get() = musicService?.repeatMode ?: 1
        set(value) {
            musicService?.setRepeatMode(value)
        }

    @JvmStatic
    fun getRepeatMode(): Int = repeatMode

    @JvmStatic
    fun setRepeatMode(mode: Int) {
        repeatMode = mode
    }

    /**
     * Reads 0 while unbound; setting it does nothing then.
     */
    @get:JvmName("shuffleModeProperty")
    @set:JvmName("shuffleModeProperty")
    var shuffleMode: Int
        get() = musicService?.shuffleMode ?: 0
        set(value) {
            musicService?.setShuffleMode(value)
        }

    @JvmStatic
    fun getShuffleMode(): Int = shuffleMode

    @JvmStatic
    fun setShuffleMode(mode: Int) {
        shuffleMode = mode
    }

    /** The player pages' mode button: loop all, loop one, shuffle, in turn. */
    @JvmStatic
    fun cycleRepeatMode() {
        musicService?.cyclePlayMode()
    }

    @JvmStatic
    fun toggleShuffleMode() = cycleRepeatMode()

    @JvmStatic
    fun tostipShuffleMode() = cycleRepeatMode()

    @JvmStatic
    fun refresh() = cycleRepeatMode()

    // ---- playback ----

    @JvmStatic
    fun resumePlaying() {
        musicService?.play()
    }

    @JvmStatic
    fun resume() = resumePlaying()

    @JvmStatic
    fun resumePlayback() = resumePlaying()

    @JvmStatic
    fun play() = resumePlaying()

    @JvmStatic
    fun pausePlaying() {
        musicService?.pause()
    }

    /** Music gives way while a video plays. */
    @JvmStatic
    fun restorePlayback() = pausePlaying()

    /** The play button: pauses what plays, plays what is paused. */
    @JvmStatic
    fun handlePlayEvent() {
        // While unbound isPlaying is false, so this calls resumePlaying, which then does nothing.
        if (isPlaying) pausePlaying() else resumePlaying()
    }

    @JvmStatic
    fun playNextSong() {
        musicService?.playNext(true)
    }

    @JvmStatic
    fun playNext() = playNextSong()

    @JvmStatic
    fun playPreviousSong() {
        musicService?.back()
    }

    @JvmStatic
    fun playPrevious() = playPreviousSong()

    @JvmStatic
    fun playSongAt(position: Int) {
        musicService?.playSongAt(position)
    }

    /**
     * Returns -1 when no service is bound.
     */
    @JvmStatic
    fun seekTo(millis: Long): Long = musicService?.seekTo(millis) ?: -1

    @JvmStatic
    fun seekTo(millis: Int): Long = seekTo(millis.toLong())

    // ---- queue ----

    /**
     * Plays [queue] from [startPosition] (below 0: the first song, or a random one in shuffle
     * mode). The same queue as the playing one only moves to that song, unless [forceReopen].
     */
    @JvmStatic
    @JvmOverloads
    fun openQueue(queue: List<Song>, startPosition: Int, startPlaying: Boolean, forceReopen: Boolean = false) {
        // Unbound: the request is dropped without error.
        val service = musicService ?: return
        // Shortcut: not forced, a start of 0 or more, a queue equal element by element to the
        // service's original queue, and shuffle mode 0. Tapping song 3 of the list already playing
        // in order just jumps there; with shuffle mode 1, the full open runs instead.
        if (!forceReopen && startPosition >= 0 && queue == service.originalPlayingQueue && service.shuffleMode == 0) {
            if (startPlaying) playSongAt(startPosition) else service.playAtPosition(startPosition, 0)
            return
        }
        service.openQueue(queue, startPosition, startPlaying)
    }

    @JvmStatic
    @JvmOverloads
    fun playSongs(queue: List<Song>, startPosition: Int, startPlaying: Boolean, forceReopen: Boolean = false) =
        openQueue(queue, startPosition, startPlaying, forceReopen)

    @JvmStatic
    fun playQueue(queue: List<Song>, startPosition: Int, startPlaying: Boolean) =
        openQueue(queue, startPosition, startPlaying)

    /** Plays [queue] shuffled, from a random song. */
    @JvmStatic
    fun openAndShuffleQueue(queue: List<Song>, startPlaying: Boolean) {
        val service = musicService ?: return
        // Shuffle is set before opening, so the start of -1 picks a random song.
        service.setShuffleMode(1)
        service.openQueue(queue, -1, startPlaying)
    }

    @JvmStatic
    fun shuffleQueue(queue: List<Song>, startPlaying: Boolean) = openAndShuffleQueue(queue, startPlaying)

    @JvmStatic
    fun shuffleSongs(queue: List<Song>, startPlaying: Boolean) = openAndShuffleQueue(queue, startPlaying)

    /** Plays a file or content URI: the library's song for its path, else the bare URI. */
    @JvmStatic
    fun playFromUri(uri: Uri) {
        val path = try {
            UriPathResolver.getPath(MainApplication.getContext(), uri)
        } catch (e: Exception) {
            // A resolver failure leaves no path, and the song falls back to one built from the
            // URI.
            null
        }
        // Used when the path is unknown, the map is null, or the path is not in the library.
        val song = path?.let { AllSongRepositoryManager.songPathMap?.get(it) } ?: uri.toSong()
        // Forced, so opening the same one-song queue again restarts it rather than only moving
        // within it.
        openQueue(listOf(song), 0, true, true)
    }

    @JvmStatic
    fun enqueue(song: Song) {
        musicService?.addSong(song)
    }

    @JvmStatic
    fun enqueue(songs: List<Song>) {
        musicService?.addSongs(songs)
    }

    @JvmStatic
    fun enqueueAll(songs: List<Song>) = enqueue(songs)

    @JvmStatic
    fun playNext(song: Song) = playNext(listOf(song))

    /** Puts the songs right after the playing one; with nothing queued they start playing. */
    @JvmStatic
    fun playNext(songs: List<Song>) {
        val service = musicService ?: return
        // With an empty queue there is nothing to insert after, so the songs become the queue,
        // starting at the first.
        if (service.playingQueue.isEmpty()) {
            openQueue(songs, 0, true, true)
        } else {
            service.addSongsNext(songs)
        }
    }

    @JvmStatic
    fun playNextAll(songs: List<Song>) = playNext(songs)

    @JvmStatic
    fun removeFromQueue(song: Song) {
        musicService?.removeSong(song)
    }

    @JvmStatic
    fun moveSong(from: Int, to: Int) {
        musicService?.moveSong(from, to)
    }

    /**
     * False while unbound, since the queue then reads as empty.
     */
    @JvmStatic
    fun containsSong(song: Song): Boolean = playingQueue.contains(song)

    @JvmStatic
    fun clearQueue() {
        musicService?.clearQueue()
    }

    /** Applies changes made directly to [getPlayingQueue] and [getOriginalQueue]. */
    @JvmStatic
    fun updateQueue() {
        musicService?.updateQueue()
    }

    @JvmStatic
    fun notifyQueueChanged() {
        // Screens that listen for a queue change redraw, such as the play page clearing its drawn
        // song.
        musicService?.notifyChange(MusicService.QUEUE_CHANGED)
    }

    /** The playing song's details or lyrics changed: the screens read them again. */
    @JvmStatic
    fun reloadCurrentSong() {
        // The play page handles this in onMetaChanged, redrawing the song and its favourite state.
        musicService?.notifyChange(MusicService.META_CHANGED)
    }

    @JvmStatic
    fun notifyLyricsUpdated() = reloadCurrentSong()
}
