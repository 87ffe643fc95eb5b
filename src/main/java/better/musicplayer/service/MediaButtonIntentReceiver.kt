/*
 * Turns media-button broadcasts into action strings sent to MusicService. Most keys start the
 * service at once, while headset hook and play/pause presses are counted and coalesced through a
 * delayed handler message, so one, two or three quick presses become toggle pause, skip or rewind.
 * A partial wake lock is taken with each posted click message and released by the handler once no
 * click message is queued. The click counter, last click time and wake lock live in the companion,
 * so all receiver instances share them.
 */
package better.musicplayer.service

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.util.Log
import android.view.KeyEvent
import androidx.core.content.ContextCompat

@SuppressLint("LogNotTimber")
class MediaButtonIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (debug) Log.v(TAG, "Received intent: $intent")
        val handled = handleMediaButton(context, intent)
        // Only an ordered broadcast can be aborted, and aborting a handled press stops
        // lower-priority receivers from acting on it too.
        if (handled && isOrderedBroadcast) {
            abortBroadcast()
        }
    }

    companion object {
        val TAG = MediaButtonIntentReceiver::class.java.simpleName
        private val debug = false
        /**
         * The what code of the coalesced click message; removeMessages and hasMessages look up the
         * pending one by it.
         */
        private const val MSG_HEADSET_DOUBLE_CLICK_TIMEOUT: Int = 2
        /**
         * Presses in the current burst; reset when a press comes 400 ms or more after the previous
         * one, and after the third press.
         */
        private var clickCounter = 0
        private var lastClickTime: Long = 0
        /**
         * Created lazily in sendWithWakeLock and set back to null by releaseWakeLockIfIdle.
         */
        private var wakeLock: PowerManager.WakeLock? = null
        /**
         * The no-argument Handler binds to the looper of the thread that first loads the
         * companion, so click messages run there.
         */
        @SuppressLint("HandlerLeak")
        private val headsetHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_HEADSET_DOUBLE_CLICK_TIMEOUT -> {
                        // arg1 holds the count taken when the message was built, which is the
                        // whole burst because earlier messages were removed.
                        val clickCount = msg.arg1
                        var command: String? = null

                        if (debug) Log.v(TAG, "Handling headset click, count = $clickCount")
                        when (clickCount) {
                            1 -> command = "musicplayer.mp3player.musicapp.togglepause"
                            2 -> command = "musicplayer.mp3player.musicapp.skip"
                            3 -> command = "musicplayer.mp3player.musicapp.rewind"
                        }

                        if (command != null) {
                            // obj carries the Context passed with the last press.
                            val context: Context = msg.obj as Context
                            startMusicService(context, command)
                        }
                    }
                }
                // Runs after every message, so the lock is dropped once no later click is queued.
                releaseWakeLockIfIdle()
            }
        }

        fun handleMediaButton(context: Context, intent: Intent): Boolean {
            if (Intent.ACTION_MEDIA_BUTTON != intent.action) {
                return false
            }


            // An intent without a key event has nothing to act on and is reported unhandled.
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                ?: return false

            val keycode = event.keyCode
            val action = event.action
            // An eventTime of 0 means no timestamp, so wall-clock time is used in its place.
            val eventTime: Long =
                if (event.eventTime != 0L) event.eventTime else System.currentTimeMillis()

            var command: String? = null
            // Keycodes not listed leave command null, and the method returns false.
            when (keycode) {
                KeyEvent.KEYCODE_MEDIA_STOP -> command = "musicplayer.mp3player.musicapp.stop"
                KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> command =
                    "musicplayer.mp3player.musicapp.togglepause"

                KeyEvent.KEYCODE_MEDIA_NEXT -> command = "musicplayer.mp3player.musicapp.skip"
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> command = "musicplayer.mp3player.musicapp.rewind"
                KeyEvent.KEYCODE_MEDIA_PAUSE -> command = "musicplayer.mp3player.musicapp.pause"
                KeyEvent.KEYCODE_MEDIA_PLAY -> command = "musicplayer.mp3player.musicapp.play"
            }

            if (command != null) {
                // Only the first ACTION_DOWN counts; key-ups and auto-repeats return false, so a
                // held button fires once.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.repeatCount == 0) {
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                            // Example: presses at 1000 and 1300 ms are 300 ms apart, so the count
                            // becomes 2; a press at 1800 ms comes 500 ms later and starts over at
                            // 1.
                            if (eventTime - lastClickTime >= 400) {
                                clickCounter = 0
                            }
                            clickCounter++
                            if (debug) Log.v(TAG, "Got headset click, count = $clickCounter")
                            // Removing the pending message and posting a new one restarts the 400
                            // ms wait, so only the last press of a burst is delivered.
                            headsetHandler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)

                            val msg: Message = headsetHandler.obtainMessage(
                                MSG_HEADSET_DOUBLE_CLICK_TIMEOUT,
                                clickCounter,
                                0,
                                context
                            )

                            // No count above three is mapped, so the third press fires at once and
                            // the burst starts over.
                            val delay: Long = if (clickCounter < 3) 400L else 0

                            if (clickCounter >= 3) {
                                clickCounter = 0
                            }
                            lastClickTime = eventTime
                            sendWithWakeLock(context, msg, delay)
                        } else {
                            // Other mapped keys skip counting and go straight to the service.
                            startMusicService(context, command)
                        }
                        return true
                    }
                }
            }
            return false
        }

        private fun sendWithWakeLock(context: Context, msg: Message, delay: Long) {
            // Made once and not reference-counted, so repeated acquire calls need a single
            // release.
            if (wakeLock == null) {
                val appContext: Context = context.applicationContext
                val pm: PowerManager =
                    appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "BetterMusic:Wakelock headset button"
                )
                wakeLock!!.setReferenceCounted(false)
            }

            if (debug) Log.v(TAG, "Acquiring wake lock and sending " + msg.what)
            // The 10-second timeout frees the lock even if releaseWakeLockIfIdle never runs.
            wakeLock!!.acquire(10000)
            headsetHandler.sendMessageDelayed(msg, delay)
        }

        private fun releaseWakeLockIfIdle() {
            // A newer click is still waiting, so the lock stays held until that message runs.
            if (headsetHandler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
                if (debug) Log.v(
                    TAG,
                    "Handler still has messages pending, not releasing wake lock"
                )
                return
            }

            if (wakeLock != null) {
                if (debug) Log.v(TAG, "Handler has no messages pending, releasing wake lock")
                wakeLock!!.release()
                wakeLock = null
            }
        }

        private fun startMusicService(context: Context, action: String) {
            val service: Intent = Intent(context, MusicService::class.java)
            service.setAction(action)
            // If startService throws, startForegroundService is tried; an IllegalStateException
            // from it is ignored and the press is dropped.
            try {
                context.startService(service)
            } catch (e: Exception) {
                try {
                    ContextCompat.startForegroundService(context, service)
                } catch (e1: IllegalStateException) {
                }
            }
        }
    }
}
