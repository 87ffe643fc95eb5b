/*
 * Reports changes to the music-stream volume to a single listener. register creates a broadcast
 * receiver for the volume-changed action on the stored context. Each matching STREAM_MUSIC
 * broadcast reads the current volume from AudioManager and passes it to the listener if one is
 * set. unregister removes the receiver and clears the listener, and does nothing unless register
 * ran before it.
 */
package better.musicplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {

    private VolumeListener listener;
    private AudioManager audioManager;
    private final Context context;
    private VolumeReceiver receiver;
    /**
     * Guards unregister so that the receiver is removed only after a register.
     */
    private boolean registered = false;

    public VolumeChangeObserver(Context context) {
        this.context = context;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // -1 means there is no AudioManager, and the receiver skips the listener when it gets a
        // negative value.
        return -1;
    }

    public VolumeListener getListener() {
        return listener;
    }

    public void register() {
        receiver = new VolumeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, intentFilter);
        registered = true;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                this.listener = null;
                registered = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static class VolumeReceiver extends BroadcastReceiver {
        /**
         * Held weakly, so the registered receiver does not keep the observer alive.
         */
        private WeakReference<VolumeChangeObserver> observerRef;

        public VolumeReceiver(VolumeChangeObserver observer) {
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // Broadcasts for other streams, or without the stream extra (which defaults to
                // -1), are ignored.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                    VolumeChangeObserver observer = observerRef.get();
                    if (observer != null) {
                        VolumeListener listener = observer.getListener();
                        if (listener != null) {
                            // The volume is read back from AudioManager, not taken from the intent
                            // extras.
                            int volume = observer.getVolume();
                            if (volume >= 0) {
                                listener.onVolumeChanged(volume);
                            }
                        }
                    }
                }
            }
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
