/*
 * Handles playback commands for MusicService on a given Looper, keyed by integer message codes. It
 * reaches the service through a weak reference and drops any message that arrives after the
 * service has been collected. The end-of-track and track-advance codes either stop at the end of
 * the queue or move on, and they honour the service's quitPending flag by calling quit. The
 * audio-focus code pauses or resumes depending on the simultaneous-playback preference and the
 * service's manual-pause flag. Queue restoration is handed to a background executor.
 */
package better.musicplayer.service;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import analytics.Analytics;
import better.musicplayer.MainApplication;
import better.musicplayer.activities.base.AbsMusicServiceActivity;
import better.musicplayer.util.PreferenceUtil;

import java.lang.ref.WeakReference;

import threads.BackgroundExecutor;

class MusicServiceHandler extends Handler {
    /**
     * Weak so that queued messages do not keep a destroyed service in memory.
     */
    private final WeakReference<MusicService> serviceRef;

    MusicServiceHandler(final MusicService service, final Looper looper) {
        super(looper);
        serviceRef = new WeakReference<>(service);
    }

    /**
     * Queues an empty message on this same handler, so it is processed later on the handler's
     * looper and not inline.
     */
    void sendCommand(int what) {
        sendEmptyMessage(what);
        "sendEmptyMessageLog what = ".concat(String.valueOf(what));
    }

    @Override
    public void handleMessage(final Message msg) {
        final MusicService service = serviceRef.get();
        if (service == null) {
            return;
        }
        switch (msg.what) {
            // release the wake lock
            case 0:
                service.releaseWakeLock();
                break;
            // current track has ended
            case 1:
                // Playback stops when a quit is pending, or when repeat mode is 0 and the current
                // song is the last one. For example, with repeat 0 on the last song, it broadcasts
                // a play-state change and seeks to 0 without calling playNext.
                if (service.quitPending || (service.getRepeatMode() == 0 && service.isLastSong())) {
                    service.broadcastChange("musicplayer.mp3player.musicapp.playstatechanged");
                    service.seekTo(0L);
                    if (service.quitPending) {
                        service.quitPending = false;
                        service.quit();
                        // This break skips sendCommand(0), so a quit does not queue the wake-lock
                        // release.
                        break;
                    }
                } else {
                    service.playNext(false);
                }
                // Code 0 is queued behind this message, so the wake lock is released on a later
                // pass of the looper.
                sendCommand(0);

                break;
            // playback moved on to the next track
            case 2:
                if (service.quitPending || (service.getRepeatMode() == 0 && service.isLastSong())) {
                    if (MainApplication.Companion.getInstance().isInForeground())
                        Analytics.getInstance().logEvent("play_stop_noisy");
                    service.pause();
                    service.seekTo(0L);
                    if (service.quitPending) {
                        service.quitPending = false;
                        service.quit();
                    }
                } else {
                    // Adopts the position already prepared as next, then asks the service to
                    // recompute nextPosition from it before broadcasting the metadata change.
                    service.position = service.nextPosition;
                    service.updateNextPosition();
                    service.broadcastChange("musicplayer.mp3player.musicapp.metachanged");
                }
                break;
            case 3:
                // Both message arguments are passed through unchanged.
                service.playAtPosition(msg.arg1, msg.arg2);
                break;
            case 4:
                service.updateNextPosition();
                break;
            case 5:
                service.playSongIndex(msg.arg1, msg.arg2);
                service.broadcastChange("musicplayer.mp3player.musicapp.playstatechanged");
                break;
            // audio focus changed, arg1 holds the focus change
            case 6:
                switch (msg.arg1) {
                    //失去后台播放权限
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // When simultaneous playback is enabled, losing focus leaves playback
                        // running.
                        if (!PreferenceUtil.INSTANCE.getSimultaneousPlayback()) {
                            service.forcePause();
                            if (MainApplication.Companion.getInstance().isInForeground())
                                Analytics.getInstance().logEvent("play_stop_focus1");
                            AbsMusicServiceActivity.Companion.setAskPlayShowing(true);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (!PreferenceUtil.INSTANCE.getSimultaneousPlayback()) {
                            final boolean wasPlaying = service.isPlaying();
                            service.forcePause();
                            if (MainApplication.Companion.getInstance().isInForeground())
                                Analytics.getInstance().logEvent("play_stop_focus2");
                            // Records whether audio was playing before the transient loss. The
                            // AUDIOFOCUS_GAIN branch resumes only when this flag is set and
                            // playback is stopped, and then clears the flag.
                            service.setManualPause(wasPlaying);
                            AbsMusicServiceActivity.Companion.setAskPlayShowing(true);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (!service.isPlaying()) {
                            if (service.isManualPause()) {
                                service.play();
                                service.setManualPause(false);
                            }
                        }
                        break;
                }
                break;
            // restore the queue off the main thread
            case 9:
                // The task captures the strong local reference, so the service stays reachable
                // until restoreQueue has run.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        service.restoreQueue();
                    }
                });
                break;
            default:
                break;
        }
    }
}
