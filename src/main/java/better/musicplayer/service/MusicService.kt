/*
 * Owns the playback queue and drives one CrossFadePlayer. Commands arrive from bound screens,
 * start intents, the media session and media browsers. Most queue and playback changes end in
 * notifyChange, which saves state, updates the session and notification, posts a sticky event and
 * informs the widgets. Song changes go through the handler as message 3 with an index and a play
 * flag, and onCreate's message 9 brings back the saved queue. position indexes playingQueue, while
 * originalPlayingQueue keeps the unshuffled order so that turning shuffle off can find the playing
 * song again.
 */
package better.musicplayer.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat
import better.musicplayer.appwidgets.MusicWidgetProvider
import better.musicplayer.appwidgets.MusicWidgetProvider11_3x2
import better.musicplayer.appwidgets.MusicWidgetProvider13_4x1
import better.musicplayer.appwidgets.MusicWidgetProvider14_4x2
import better.musicplayer.appwidgets.MusicWidgetProvider16_4x3
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.runForceReload
import better.musicplayer.model.Song
import better.musicplayer.repository.RoomRepository
import better.musicplayer.service.notification.PlayingNotification
import better.musicplayer.service.notification.PlayingNotificationImpl24
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.PreferenceUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.getKoin
import playback.MusicPlayer

/**
 * Plays the queue: the original order and, in shuffle mode, a shuffled copy that playback walks
 * through. Every change is posted as a sticky EventPlayBean and handed to the widgets; the queue is
 * kept in the preferences so it comes back after a restart.
 */
class MusicService : MediaBrowserServiceCompat(), MusicPlayer.PlayerEventListener {
    /** Set by the sleep timer: quit once the playing song ends. */
    @JvmField
    var quitPending = false

    /**
     * Index into playingQueue of the current song. It is -1 while nothing is chosen, and getSongAt
     * then yields Song.EMPTY_SONG.
     */
    @JvmField
    var position = -1

    /**
     * Holds the cached result of getNextPosition(false). updateNextPosition refreshes it after
     * each open, queue change and repeat mode change.
     */
    @JvmField
    var nextPosition = -1

    /**
     * Set in onCreate and cleared in onDestroy, so every use checks for null.
     */
    var player: MusicPlayer? = null
        private set
    var mediaSession: MediaSessionCompat? = null
        private set
    /**
     * Serves onLoadChildren and onPlayFromMediaId. Its song list comes from
     * repository.getFavoriteSongs.
     */
    var autoMediaTree: AutoMediaTree? = null
        private set

    /** The queue in playing order; in shuffle mode a shuffled copy of [originalPlayingQueue]. */
    val playingQueue: MutableList<Song> = Collections.synchronizedList(ArrayList())
    /**
     * Kept in step with playingQueue outside shuffle mode. Both lists are synchronized wrappers,
     * which makes single calls atomic but not compound steps such as removeAt followed by add.
     */
    val originalPlayingQueue: MutableList<Song> = Collections.synchronizedList(ArrayList())

    /** 0 stops after the last song, 1 repeats the queue, 2 repeats the song. */
    var repeatMode = 1
        private set

    /** 1 plays the queue in shuffled order. */
    var shuffleMode = 0
        private set

    /** Set when audio focus was lost during playback, so regaining it resumes. */
    var isManualPause = false

    /**
     * Handed to any bind whose action is not the media browser interface. MusicBinder.service then
     * gives the caller this instance for direct calls.
     */
    private val binder = MusicBinder()
    private lateinit var playerHandler: MusicServiceHandler
    private val uiHandler = Handler(Looper.getMainLooper())
    private var wakeLock: PowerManager.WakeLock? = null
    private var playingNotification: PlayingNotification? = null
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequestCompat? = null
    private val screenOffReceiver = ScreenOffBroadcastReceiver()
    private val repository by lazy(RepositoryInjector(this, null, null))
    /**
     * The song last handed to the player successfully. play compares it with currentSong to decide
     * whether to reopen, and updateQueue uses it to find the playing song's new index.
     */
    private var loadedSong: Song? = null
    /**
     * Compared by reference, not equality. The same Song object played again records nothing,
     * while an equal copy, such as one from a restored or reopened queue, records a new play.
     */
    private var countedSong: Song? = null
    /**
     * Filled by ArtworkTarget when the cover bitmap arrives. It is null until then and is cleared
     * whenever the song id changes.
     */
    private val artwork = Ref.ObjectRef<Bitmap>()
    /**
     * The song id the artwork holder belongs to, so updateMediaSessionMetaData starts a cover load
     * only when the id changes.
     */
    private var artworkSongId: Long? = null

    private val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                GlobalScope.launch(Dispatchers.Main) { pauseIfPlayingTask(this@MusicService) }
            }
        }
    }

    /** Settings' "Play when headphones connect": a plugged-in headset starts the queue. */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The sticky broadcast at registration tells the current state, not a new plug.
            if (!isInitialStickyBroadcast && intent.getIntExtra("state", 0) == 1 && PreferenceUtil.toggleHeadset) play()
        }
    }

    private val mediaStoreObserver = object : ContentObserver(uiHandler) {
        // Runs on the main thread after the delay. It posts MEDIA_STORE_CHANGED first, then leaves
        // the reload work to an IO coroutine.
        private val reload = Runnable {
            notifyChange(MEDIA_STORE_CHANGED)
            GlobalScope.launch(Dispatchers.IO) { handleChangeInternalTask() }
        }

        override fun onChange(selfChange: Boolean) {
            // A scan reports many changes at once: act once it settles.
            uiHandler.removeCallbacks(reload)
            // For example, changes at 0, 200 and 400 ms run the reload once, at 900 ms.
            uiHandler.postDelayed(reload, 500)
        }
    }

    /**
     * Forwards each focus change to the main-looper handler as message 6, with the change code as
     * arg1.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        playerHandler.obtainMessage(6, focusChange, 0).sendToTarget()
    }

    /**
     * Read fresh on every access. It returns Song.EMPTY_SONG while position is outside the queue.
     */
    val currentSong: Song
        get() = getSongAt(position)

    /**
     * -1 stands for no player; saveState and updatePlaybackState clamp it to 0.
     */
    val songProgressMillis: Long
        get() = player?.currentPosition ?: -1

    val songDurationMillis: Long
        get() = player?.duration ?: -1

    val audioSessionId: Int
        get() = player?.audioSessionId ?: 0

    inner class MusicBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    override fun onCreate() {
        super.onCreate()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.name)
        // Unreferenced, so one release in releaseWakeLock frees the lock however many timed
        // acquires onTrackEnded made.
        wakeLock?.setReferenceCounted(false)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        playerHandler = MusicServiceHandler(this, Looper.getMainLooper())
        // The service registers as the player's listener so that onTrackEnded is called at the end
        // of each song.
        player = CrossFadePlayer(this).also { it.setCallbacks(this) }
        setupMediaSession()
        // The lambda runs on each browse of the songs folder, so browsers see the library as it is
        // at that moment.
        autoMediaTree = AutoMediaTree(this) { repository.getFavoriteSongs() }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        playingNotification = PlayingNotificationImpl24.create(WeakReference(this), notificationManager)
        // Both are system broadcasts, which need no export flag.
        registerReceiver(becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        // Passing true also observes descendant URIs, so a change to a single song's URI triggers
        // the observer too.
        contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver)
        EventBus.getDefault().register(this)
        // Only the flags are read here. The saved playingQueue is already in shuffled order, so
        // the restored queue and these modes agree.
        repeatMode = AppPrefs.getIntPrefOr(PREF_REPEAT_MODE, 1)
        shuffleMode = AppPrefs.getIntPrefOr(PREF_SHUFFLE_MODE, 0)
        // Sent last, after the session, receivers and modes are set up, so the restored queue's
        // events reach all of them.
        playerHandler.sendEmptyMessage(9)
    }

    private fun setupMediaSession() {
        val mediaButtonReceiver = ComponentName(this, MediaButtonIntentReceiver::class.java)
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonReceiver)
        // An explicit component keeps the intent pointing at this app's receiver. FLAG_IMMUTABLE
        // is required for PendingIntents from Android 12 on.
        val mediaButtonPendingIntent = PendingIntent.getBroadcast(
            this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE
        )
        val session = MediaSessionCompat(this, "MusicService", mediaButtonReceiver, mediaButtonPendingIntent)
        // Each transport control maps to the same method a start intent or binder call uses.
        session.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = play()
            override fun onPause() = pause()
            override fun onSkipToNext() = playNext(true)
            override fun onSkipToPrevious() = back()
            override fun onStop() = quit()
            override fun onSeekTo(pos: Long) {
                seekTo(pos)
            }

            override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
                autoMediaTree?.play(mediaId)
            }

            // Media button intents go to MediaButtonIntentReceiver.handleMediaButton. The Boolean
            // it returns tells the session whether the event was consumed.
            override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean =
                MediaButtonIntentReceiver.handleMediaButton(this@MusicService, mediaButtonEvent)
        })
        session.setMediaButtonReceiver(mediaButtonPendingIntent)
        session.isActive = true
        mediaSession = session
        // Giving the browser service the session token lets media browser clients connect to this
        // session.
        sessionToken = session.sessionToken
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_TOGGLE_PAUSE -> if (isPlaying()) pause() else play()
            ACTION_PLAY -> play()
            ACTION_PAUSE -> pause()
            ACTION_STOP, ACTION_QUIT -> {
                // A stop cancels any pending sleep-timer quit before quitting now.
                quitPending = false
                quit()
            }
            ACTION_SKIP -> playNext(true)
            ACTION_REWIND -> back()
            // Needs a file path, so a song without data is not toggled.
            ACTION_TOGGLE_FAVORITE -> if (currentSong.data.isNotEmpty()) MusicUtil.toggleFavorite(currentSong)
            ACTION_TOGGLE_SHUFFLE -> cyclePlayMode()
            ACTION_PENDING_QUIT -> {
                // Quit now when nothing plays; else when the song ends.
                quitPending = isPlaying()
                if (!quitPending) quit()
            }
        }
        // The system does not recreate the service after killing it. The queue comes back from the
        // preferences on the next onCreate.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // Media browser clients bind with SERVICE_INTERFACE and get the browser binder; every
        // other bind gets MusicBinder.
        return if (SERVICE_INTERFACE == intent.action) super.onBind(intent) else binder
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(AutoMediaTree.ROOT, null)

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // detach lets the result be sent after this method returns, from the IO coroutine. Without
        // it, the framework expects the result before the return.
        result.detach()
        GlobalScope.launch(Dispatchers.IO) { loadChildrenTask(result, this@MusicService, parentId) }
    }

    override fun onDestroy() {
        stopWidgetRefresh()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(becomingNoisyReceiver)
        unregisterReceiver(screenOffReceiver)
        unregisterReceiver(headsetReceiver)
        contentResolver.unregisterContentObserver(mediaStoreObserver)
        saveState()
        mediaSession?.isActive = false
        mediaSession?.release()
        playingNotification?.cancel()
        player?.release()
        player = null
        abandonFocus()
        releaseWakeLock()
        super.onDestroy()
    }

    // ---- playback ----

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun play() {
        // A local copy, so later steps cannot see the property turn null midway.
        val player = player ?: return
        if (playingQueue.isEmpty()) return
        // If focus is denied, nothing starts. If focus is granted, or there is no AudioManager,
        // play goes on.
        if (!requestFocus()) return
        // Reopens when the player has no source or holds a song other than the one at position, as
        // after a queue change. A plain resume goes straight to start.
        if (!player.isInitialized || loadedSong != currentSong) {
            if (!openCurrent()) return
        }
        if (player.start()) {
            PlayerTimeRecord.getInstance().startTracking()
            startWidgetRefresh()
            notifyChange(PLAY_STATE_CHANGED)
            val song = currentSong
            // The song counted last counts nothing more: a resume, or repeat one.
            if (song === countedSong) return
            countedSong = song
            GlobalScope.launch(Dispatchers.IO) {
                // A library song counts the play; a file from outside the library (id 0) joins the
                // out-of-library list. The played lists are reloaded after the write.
                val rooms = getKoin().get<RoomRepository>()
                if (song.id > 0) rooms.updateSongPlayStats(song) else rooms.insertHistorySong(song)
                LibraryViewModel.getInstance().runForceReload(ReloadType.History)
            }
        }
    }

    fun pause() {
        // Does nothing when not playing, so a second pause saves nothing and posts no event;
        // forcePause covers that case.
        if (isPlaying()) {
            player?.pause()
            PlayerTimeRecord.getInstance().stopTracking()
            stopWidgetRefresh()
            saveState()
            notifyChange(PLAY_STATE_CHANGED)
        }
    }

    /** Pauses even when the player only reports not playing (focus loss while loading). */
    fun forcePause() {
        player?.pause()
        PlayerTimeRecord.getInstance().stopTracking()
        notifyChange(PLAY_STATE_CHANGED)
    }

    fun seekTo(millis: Long): Long {
        // Returns -1 without a player, otherwise the player's result. The session state is updated
        // either way, so controllers show the new place.
        val result = player?.seekTo(millis) ?: -1
        updatePlaybackState()
        return result
    }

    fun playNext(force: Boolean) {
        if (playingQueue.isEmpty()) return
        // force true skips the repeat-one rule in getNextPosition, so a skip moves on even in
        // repeat-one. In a one-song queue it lands on index 0 again.
        playSongAt(getNextPosition(force))
    }

    /** Plays the song before the current one, the last one from the first. */
    fun back() {
        if (playingQueue.isEmpty()) return
        val previous = position - 1
        // For example, a queue of 5 at index 0 goes back to index 4; position -1 also goes to the
        // last song.
        playSongAt(if (previous < 0) playingQueue.size - 1 else previous)
    }

    fun playSongAt(index: Int) {
        // Sent as handler message 3, with the index as arg1 and 1 as arg2. openQueue and
        // updateQueue send the same message with 0 to load without starting.
        playerHandler.obtainMessage(3, index, 1).sendToTarget()
    }

    /** Opens the song at [index] and starts it when [startPlaying] is not 0. */
    fun playAtPosition(index: Int, startPlaying: Int) {
        // An out-of-range index is ignored with no event, and position stays as it was.
        if (index < 0 || index >= playingQueue.size) return
        position = index
        if (openCurrent()) {
            if (startPlaying != 0) play() else notifyChange(PLAY_STATE_CHANGED)
        }
        // META_CHANGED is posted even when the open failed, so screens still show the song at the
        // new position.
        notifyChange(META_CHANGED)
    }

    /** Opens the song at [index] paused, at [progress] ms: how a restored queue comes back. */
    fun playSongIndex(index: Int, progress: Int) {
        if (index < 0 || index >= playingQueue.size) return
        position = index
        if (openCurrent()) {
            // After the player has taken the new source, which it does on a later turn of the loop.
            uiHandler.post { seekTo(progress.toLong()) }
        }
        notifyChange(META_CHANGED)
    }

    private fun openCurrent(): Boolean {
        val song = currentSong
        // A song without a path is not given to the player. The method returns false with no
        // PLAY_FAILED event and leaves loadedSong unchanged.
        if (song.data.isEmpty()) return false
        val opened = player?.setDataSource2(song, song.data) == true
        // Cleared on failure so that play tries the open again instead of starting a stale source.
        loadedSong = if (opened) song else null
        // Recomputed on every open, success or not, since position may have just changed.
        updateNextPosition()
        if (!opened) notifyChange(PLAY_FAILED)
        return opened
    }

    override fun onTrackEnded() {
        // A 30-second timed wake lock keeps the CPU awake while the handler moves on with the
        // screen off. It expires by itself if it is never released.
        acquireWakeLock(30000)
        // With repeat off the last song's end stops playback (message 2); else the next one plays.
        playerHandler.sendEmptyMessage(if (repeatMode == 0 && isLastSong() && !quitPending) 2 else 1)
    }

    /**
     * For an empty queue with position -1, this is true, because 0 - 1 is -1.
     */
    fun isLastSong(): Boolean = position == playingQueue.size - 1

    fun updateNextPosition() {
        nextPosition = getNextPosition(false)
    }

    /** The next index: the same song in repeat-one (unless [force]), wrapping at the end. */
    fun getNextPosition(force: Boolean): Int {
        // In repeat-one this stays on position, raised to 0 when position is -1. For example, with
        // 3 songs at position 2 and repeat on or off, 3 wraps to 0; with repeat off, onTrackEnded
        // stops playback instead.
        if (!force && repeatMode == 2) return position.coerceAtLeast(0)
        val next = position + 1
        return if (next >= playingQueue.size) 0 else next
    }

    fun quit() {
        // pause acts only while playing, so the widget stop, notification cancel and focus release
        // here also run when paused.
        pause()
        stopWidgetRefresh()
        playingNotification?.cancel()
        abandonFocus()
        stopSelf()
    }

    // ---- queue ----

    fun getSongAt(index: Int): Song =
        if (index >= 0 && index < playingQueue.size) playingQueue[index] else Song.EMPTY_SONG

    /** Replaces the queue and plays from [startPosition]; below 0 starts at random in shuffle mode, else at 0. */
    fun openQueue(queue: List<Song>, startPosition: Int, startPlaying: Boolean) {
        // An empty list leaves the current queue untouched.
        if (queue.isEmpty()) return
        originalPlayingQueue.clear()
        originalPlayingQueue.addAll(queue)
        playingQueue.clear()
        playingQueue.addAll(queue)
        var start = startPosition
        if (shuffleMode == 1) {
            // For example, with 5 songs in shuffle mode and startPosition -1, a random index such
            // as 3 is picked. That song moves to index 0 and playback starts at 0.
            if (start < 0) start = (queue.indices).random()
            shuffleKeepingFirst(start)
            start = 0
        } else if (start < 0 || start >= queue.size) {
            start = 0
        }
        // QUEUE_CHANGED is posted before the handler opens the song, so the new queue is saved and
        // shown first.
        notifyChange(QUEUE_CHANGED)
        playerHandler.obtainMessage(3, start, if (startPlaying) 1 else 0).sendToTarget()
    }

    /** Shuffles [playingQueue], moving the song at [index] to the front. */
    private fun shuffleKeepingFirst(index: Int) {
        // For example, [A, B, C, D] with index 2 removes C, shuffles [A, B, D], then puts C at the
        // front.
        val first = playingQueue.removeAt(index)
        playingQueue.shuffle()
        playingQueue.add(0, first)
    }

    fun addSong(song: Song) = addSongs(listOf(song))

    fun addSongs(songs: List<Song>) {
        // Appended to the end of both lists, so in shuffle mode new songs play after the shuffled
        // ones rather than mixed in.
        playingQueue.addAll(songs)
        originalPlayingQueue.addAll(songs)
        queueChanged()
    }

    /** Inserts the songs right after the playing one. */
    fun addSongsNext(songs: List<Song>) {
        // Clamped so that position -1 inserts at 0 and a position past the end appends.
        val at = (position + 1).coerceIn(0, playingQueue.size)
        playingQueue.addAll(at, songs)
        // indexOf finds the first equal song in the original list. When the current song is not
        // found there, the songs go at the end.
        val original = originalPlayingQueue.indexOf(currentSong)
        originalPlayingQueue.addAll(if (original < 0) originalPlayingQueue.size else original + 1, songs)
        queueChanged()
    }

    fun removeSong(song: Song) {
        // remove drops only the first equal entry in each list.
        playingQueue.remove(song)
        originalPlayingQueue.remove(song)
        updateQueue()
    }

    /** Moves a song within the playing order; the playing song goes on playing at its new index. */
    fun moveSong(from: Int, to: Int) {
        if (from !in playingQueue.indices || to !in playingQueue.indices || from == to) return
        playingQueue.add(to, playingQueue.removeAt(from))
        // Outside shuffle the two lists share indices, so the same move keeps them equal. In
        // shuffle mode the original order stays as it was.
        if (shuffleMode == 0) originalPlayingQueue.add(to, originalPlayingQueue.removeAt(from))
        updateQueue()
    }

    fun clearQueue() {
        playingQueue.clear()
        originalPlayingQueue.clear()
        position = -1
        nextPosition = -1
        // Pauses without calling pause(), so nothing is saved from here. The QUEUE_CHANGED below
        // saves the now empty queue.
        player?.pause()
        // Cleared so the next play reopens the source even if the same song is queued again.
        loadedSong = null
        PlayerTimeRecord.getInstance().stopTracking()
        stopWidgetRefresh()
        playingNotification?.cancel()
        notifyChange(QUEUE_CHANGED)
        notifyChange(META_CHANGED)
        notifyChange(PLAY_STATE_CHANGED)
    }

    /**
     * After songs were taken out of the queues: follows the playing song to its new index, or
     * moves on to the song that took its place when it was removed.
     */
    fun updateQueue() {
        if (playingQueue.isEmpty()) {
            clearQueue()
            return
        }
        // Found by equality in the changed list, so a song that only moved keeps playing without a
        // reopen.
        val index = loadedSong?.let { playingQueue.indexOf(it) } ?: -1
        if (index >= 0) {
            position = index
            queueChanged()
        } else {
            val wasPlaying = isPlaying()
            // The removed song's index now holds the song after it; past the end, the index falls
            // back to the new last song. For example, with 4 songs, removing the playing index 3
            // gives index 2.
            position = position.coerceIn(0, playingQueue.size - 1)
            queueChanged()
            // Reopens at the new index, starting playback only if the removed song was playing.
            playerHandler.obtainMessage(3, position, if (wasPlaying) 1 else 0).sendToTarget()
        }
    }

    private fun queueChanged() {
        updateNextPosition()
        notifyChange(QUEUE_CHANGED)
    }

    fun setRepeatMode(mode: Int) {
        repeatMode = mode
        // Saved at once so the mode survives a restart; onCreate reads it back.
        AppPrefs.setIntPref(PREF_REPEAT_MODE, mode)
        updateNextPosition()
        notifyChange(REPEAT_MODE_CHANGED)
    }

    fun setShuffleMode(mode: Int) {
        // For the same mode, nothing changes and no event is posted.
        if (mode == shuffleMode) return
        shuffleMode = mode
        AppPrefs.setIntPref(PREF_SHUFFLE_MODE, mode)
        val song = currentSong
        if (mode == 1) {
            // The playing song moves to index 0, so playback goes on without a jump. With no valid
            // position, the whole queue is shuffled.
            if (position in playingQueue.indices) shuffleKeepingFirst(position) else playingQueue.shuffle()
            position = 0
        } else {
            playingQueue.clear()
            playingQueue.addAll(originalPlayingQueue)
            // Found by equality in the original order. When not found, position falls back to 0,
            // or to -1 for an empty queue.
            position = playingQueue.indexOf(song).coerceAtLeast(if (playingQueue.isEmpty()) -1 else 0)
        }
        notifyChange(SHUFFLE_MODE_CHANGED)
        queueChanged()
    }

    /** The player pages' single mode button: loop all, then loop one, then shuffle. */
    fun cyclePlayMode() {
        // The cycle is repeat all, then repeat one, then shuffle with repeat all, then back to
        // repeat all. From repeat off (0), the else branch goes to repeat one.
        when {
            shuffleMode == 1 -> {
                setShuffleMode(0)
                setRepeatMode(1)
            }
            repeatMode == 2 -> {
                setRepeatMode(1)
                setShuffleMode(1)
            }
            else -> setRepeatMode(2)
        }
        // Posted again after the setters' own events, even when only the repeat mode changed.
        notifyChange(SHUFFLE_MODE_CHANGED)
    }

    /** Reads the queue saved by [saveState]; runs off the main thread (handler message 9). */
    fun restoreQueue() {
        val type = object : TypeToken<List<Song>>() {}.type
        // Missing or malformed JSON yields null instead of an exception.
        val queue: List<Song>? = try {
            Gson().fromJson(AppPrefs.getStringPrefOr(PREF_QUEUE, ""), type)
        } catch (e: Exception) {
            null
        }
        val original: List<Song>? = try {
            Gson().fromJson(AppPrefs.getStringPrefOr(PREF_ORIGINAL_QUEUE, ""), type)
        } catch (e: Exception) {
            null
        }
        // If nothing was saved, or the saved list is empty, the service starts with an empty
        // queue.
        if (queue.isNullOrEmpty()) return
        val savedPosition = AppPrefs.getIntPrefOr(PREF_POSITION, 0)
        val progress = AppPrefs.getIntPrefOr(PREF_PROGRESS, 0)
        // Posted to the main thread, where the other queue changes also happen.
        uiHandler.post {
            // A queue opened meanwhile wins over the saved one.
            if (playingQueue.isNotEmpty()) return@post
            playingQueue.addAll(queue)
            // A save without an original list falls back to the queue itself.
            originalPlayingQueue.addAll(if (original.isNullOrEmpty()) queue else original)
            // Clamped, so a saved position past the end becomes the last index.
            position = savedPosition.coerceIn(0, queue.size - 1)
            notifyChange(QUEUE_CHANGED)
            // Message 5 carries position and progress, the two arguments playSongIndex takes.
            playerHandler.obtainMessage(5, position, progress).sendToTarget()
        }
    }

    /** Keeps the queues, the position and the place in the song in the preferences. */
    private fun saveState() {
        // Copies are taken on the calling thread, so the IO coroutine writes a fixed snapshot
        // while the live lists keep changing.
        val queue = ArrayList(playingQueue)
        val original = ArrayList(originalPlayingQueue)
        val index = position
        // -1, meaning no player, is saved as 0.
        val progress = songProgressMillis.coerceAtLeast(0).toInt()
        GlobalScope.launch(Dispatchers.IO) {
            AppPrefs.setStringPref(PREF_QUEUE, Gson().toJson(queue))
            AppPrefs.setStringPref(PREF_ORIGINAL_QUEUE, Gson().toJson(original))
            AppPrefs.setIntPref(PREF_POSITION, index)
            AppPrefs.setIntPref(PREF_PROGRESS, progress)
        }
    }

    // ---- changes ----

    /**
     * Posts the change as the sticky EventPlayBean the screens subscribe to, hands it to the
     * widgets, and refreshes the notification and the media session.
     */
    fun notifyChange(what: String) {
        when (what) {
            QUEUE_CHANGED, SHUFFLE_MODE_CHANGED -> saveState()
            META_CHANGED -> {
                // Written directly rather than through saveState, so a song change stores only the
                // index and leaves the saved progress as it was.
                AppPrefs.setIntPref(PREF_POSITION, position)
                updateMediaSessionMetaData()
            }
        }
        if (what == META_CHANGED || what == PLAY_STATE_CHANGED || what == SHUFFLE_MODE_CHANGED ||
            what == REPEAT_MODE_CHANGED
        ) {
            updatePlaybackState()
            updateNotification()
        }
        // EventBus keeps only the latest sticky event per class, so a late subscriber sees the
        // last change of any kind, not one event of each kind.
        EventBus.getDefault().postSticky(EventPlayBean(what))
        handToWidgets(what)
    }

    fun broadcastChange(what: String) = notifyChange(what)

    /** Favourites change in the data layer: the notification and widgets show the new state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayEvent(event: EventPlayBean) {
        // The service also receives its own posted events here. Only FAVORITE_STATE_CHANGED is
        // acted on, so the others cause no loop.
        if (event.event == FAVORITE_STATE_CHANGED) {
            updateNotification()
            handToWidgets(FAVORITE_STATE_CHANGED)
        }
    }

    private fun handToWidgets(what: String) {
        // Widgets get a weak reference, so a widget holding it cannot keep the destroyed service
        // in memory.
        val self = WeakReference(this)
        for (widget in allWidgets()) {
            widget.handleServiceEvent(self, what)
        }
    }

    private fun updateNotification() {
        // Skipped when there is nothing to show, so the last notification stays as it is;
        // clearQueue cancels it.
        if (playingQueue.isEmpty() || currentSong.data.isEmpty()) return
        playingNotification?.update(currentSong) {}
    }

    fun updatePlaybackState() {
        // Anything not playing is reported as paused, including an empty queue.
        val state = if (isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        mediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                )
                .setState(state, songProgressMillis.coerceAtLeast(0), 1f)
                .build()
        )
    }

    /**
     * The session shows the song's texts at once; its cover is loaded into [artwork] and joins
     * the metadata on the next update.
     */
    private fun updateMediaSessionMetaData() {
        val song = currentSong
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.id.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artistName)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.albumName)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, (position + 1).toLong())
            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, playingQueue.size.toLong())
        // A failed or slow cover load leaves the holder null, and the session then shows no cover.
        if (artworkSongId == song.id) {
            artwork.element?.let { builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it) }
        } else {
            artworkSongId = song.id
            artwork.element = null
            uiHandler.post {
                // Glide's into must be called on the main thread, hence the post.
                Glide.with(applicationContext).asBitmap().load(MusicUtil.getAlbumArtUri(song.albumId))
                    .into(ArtworkTarget(artwork))
            }
        }
        mediaSession?.setMetadata(builder.build())
    }

    // ---- focus and wake lock ----

    private fun requestFocus(): Boolean {
        val manager = audioManager ?: return true
        // Built once and reused, so abandonFocus releases the same request that was granted.
        val request = focusRequest ?: AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(focusListener)
            .setAudioAttributes(
                AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).build()
            )
            .build().also { focusRequest = it }
        // Any result other than GRANTED makes play return without starting.
        return AudioManagerCompat.requestAudioFocus(manager, request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonFocus() {
        val manager = audioManager ?: return
        focusRequest?.let { AudioManagerCompat.abandonAudioFocusRequest(manager, it) }
    }

    private fun acquireWakeLock(millis: Long) {
        wakeLock?.acquire(millis)
    }

    fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) wakeLock?.release()
    }

    private fun startWidgetRefresh() {
        // Locks on the class because the timer lives in the companion. At most one timer runs,
        // first at delay 0 and then every 1000 ms.
        synchronized(MusicService::class.java) {
            if (widgetTimer == null) {
                // RefreshWidgetTask gets a weak reference, so the timer thread does not keep the
                // service alive.
                widgetTimer = Timer().also { it.schedule(RefreshWidgetTask(WeakReference(this)), 0, 1000) }
            }
        }
    }

    companion object {
        const val ACTION_TOGGLE_PAUSE = "musicplayer.mp3player.musicapp.togglepause"
        const val ACTION_PLAY = "musicplayer.mp3player.musicapp.play"
        const val ACTION_PAUSE = "musicplayer.mp3player.musicapp.pause"
        const val ACTION_STOP = "musicplayer.mp3player.musicapp.stop"
        const val ACTION_SKIP = "musicplayer.mp3player.musicapp.skip"
        const val ACTION_REWIND = "musicplayer.mp3player.musicapp.rewind"
        const val ACTION_TOGGLE_FAVORITE = "musicplayer.mp3player.musicapp.togglefavorite"
        const val ACTION_TOGGLE_SHUFFLE = "musicplayer.mp3player.musicapp.toggleshuffle"
        const val ACTION_QUIT = "musicplayer.mp3player.musicapp.quitservice"
        const val ACTION_PENDING_QUIT = "musicplayer.mp3player.musicapp.pendingquitservice"

        const val META_CHANGED = "musicplayer.mp3player.musicapp.metachanged"
        const val PLAY_STATE_CHANGED = "musicplayer.mp3player.musicapp.playstatechanged"
        const val QUEUE_CHANGED = "musicplayer.mp3player.musicapp.queuechanged"
        const val REPEAT_MODE_CHANGED = "musicplayer.mp3player.musicapp.repeatmodechanged"
        const val SHUFFLE_MODE_CHANGED = "musicplayer.mp3player.musicapp.shufflemodechanged"
        const val FAVORITE_STATE_CHANGED = "musicplayer.mp3player.musicappfavoritestatechanged"
        const val MEDIA_STORE_CHANGED = "musicplayer.mp3player.musicapp.mediastorechanged"
        const val PLAY_FAILED = "musicplayer.mp3player.musicapp.playfailed"

        private const val PREF_QUEUE = "service_playing_queue"
        private const val PREF_ORIGINAL_QUEUE = "service_original_queue"
        private const val PREF_POSITION = "service_position"
        private const val PREF_PROGRESS = "service_position_in_track"
        private const val PREF_REPEAT_MODE = "service_repeat_mode"
        private const val PREF_SHUFFLE_MODE = "service_shuffle_mode"

        /**
         * Shared by all instances, and null whenever no refresh runs.
         */
        private var widgetTimer: Timer? = null

        val widget4x3: MusicWidgetProvider
            get() = MusicWidgetProvider16_4x3.getInstance()
        val widget3x2: MusicWidgetProvider
            get() = MusicWidgetProvider11_3x2.getInstance()

        /**
         * Builds a new list on each call, taking each widget from its own getInstance.
         */
        private fun allWidgets(): List<MusicWidgetProvider> = listOf(
            MusicWidgetProvider11_3x2.getInstance(), MusicWidgetProvider13_4x1.getInstance(),
            MusicWidgetProvider14_4x2.getInstance(), MusicWidgetProvider16_4x3.getInstance()
        )

        /** Stops the once-a-second widget progress refresh; the next play starts it again. */
        fun stopWidgetRefresh() {
            synchronized(MusicService::class.java) {
                // cancel stops future runs; a run already under way still finishes.
                widgetTimer?.cancel()
                widgetTimer = null
            }
        }
    }
}
