/*
 * Binds an activity to the music playback service through MusicPlayerRemote in onCreate, unbinds
 * it in onDestroy, and passes every MusicServiceListener callback on to the listeners it holds.
 * Fragments and other parts of the screen register with addListener and removeListener, and the
 * serviceConnected flag lets late registrants receive onServiceConnected at once. Some callbacks
 * also ask the LibraryViewModel singleton to reload data. The class also supplies permission
 * arrays that depend on the Android version, a dialog for failed playback, and a capped prompt
 * about simultaneous playback. That prompt shares DialogUtils.currentDialog,
 * PreferenceUtil.askSimultaneousPlayback and the companion flag askPlayShowing with the rest of
 * the app.
 */
package better.musicplayer.activities.base

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import better.musicplayer.MainApplication
import better.musicplayer.activities.SettingActivity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.fragments.runForceReload
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.repository.RealRepository
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import musicplayer.mp3player.musicapp.R
import org.koin.android.ext.android.inject
import ui.clicklisteners.MusicServiceListener

abstract class AbsMusicServiceActivity : AbsBaseActivity(), MusicServiceListener {
    /**
     * Token returned by bindToService in onCreate and handed back to unbindFromService in
     * onDestroy; it is null until onCreate runs.
     */
    private var serviceToken: MusicPlayerRemote.ServiceToken? = null
    /**
     * Written only by the ServiceConnection callbacks below; addListener reads it to decide
     * whether a new listener gets an immediate onServiceConnected.
     */
    private var serviceConnected = false
    /**
     * A plain list with no duplicate check, so a listener added twice receives every event twice.
     * The dispatch loops iterate it directly, so listeners must not add or remove themselves from
     * inside a callback.
     */
    private val listeners = ArrayList<MusicServiceListener>()
    private val repository by inject<RealRepository>()

    /**
     * On API 33 and above, READ_MEDIA_AUDIO takes the place of the two external storage
     * permissions. BLUETOOTH is requested on every version.
     */
    override val permissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.BLUETOOTH
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH
            )
        }
    /**
     * Image and video read permissions exist only from API 33. Below that the array is empty, and
     * the storage permissions in permissions cover media access.
     */
    override val mediaPermission: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf<String>()
        }

    /**
     * A null argument is ignored. A non-null one is appended, so it is notified after the
     * listeners already registered.
     */
    fun addListener(musicServiceEventListener: MusicServiceListener?) {
        if (musicServiceEventListener != null) {
            listeners.add(musicServiceEventListener)
            // Only the new listener is told, and only when the service is already connected. An
            // exception from it is logged so registration still completes.
            if (serviceConnected) {
                try {
                    musicServiceEventListener.onServiceConnected()
                } catch (e: Exception) {
                    Log.e(TAG, "Listener failed in onServiceConnected", e)
                }
            }
        }
    }

    /**
     * Removes the first equal entry; null or an unregistered listener leaves the list unchanged.
     */
    fun removeListener(musicServiceEventListener: MusicServiceListener?) {
        if (musicServiceEventListener != null) {
            listeners.remove(musicServiceEventListener)
        }
    }

    /**
     * This and the other overridden callbacks forward the event to each registered listener in the
     * order they were added.
     */
    override fun onQueueChanged() {
        for (listener in listeners) {
            listener.onQueueChanged()
        }
    }

    override fun onPlayingMetaChanged() {
        for (listener in listeners) {
            listener.onPlayingMetaChanged()
        }
        // Runs off the main thread and is cancelled with the activity's lifecycle. The History
        // reload is skipped when the current song id is -1 or when the application is not in the
        // foreground.
        lifecycleScope.launch(Dispatchers.IO) {
            if (MusicPlayerRemote.currentSong.id != -1L) {
                if (MainApplication.getInstance().isInForeground) {
                    LibraryViewModel.getInstance().runForceReload(ReloadType.History)
                }
            }
        }
    }

    override fun onMetaChanged() {
        for (listener in listeners) {
            listener.onMetaChanged()
        }
    }

    override fun onPlayStateChanged() {
        for (listener in listeners) {
            listener.onPlayStateChanged()
        }
    }

    override fun onRepeatChanged() {
        for (listener in listeners) {
            listener.onRepeatChanged()
        }
    }

    override fun onRepeatModeChanged() {
        for (listener in listeners) {
            listener.onRepeatModeChanged()
        }
    }

    override fun onShuffleModeChanged() {
        for (listener in listeners) {
            listener.onShuffleModeChanged()
        }
    }

    override fun onMediaStoreChanged() {
        for (listener in listeners) {
            listener.onMediaStoreChanged()
        }
    }

    override fun onFavoriteStateChanged() {
        for (listener in listeners) {
            listener.onFavoriteStateChanged()
        }
    }

    /** The playing song changed; screens that show it override this. */
    open fun onPlaybackStopped() {
    }

    /**
     * The service is bound on every creation of the activity, and each binding is paired with the
     * unbind in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        serviceToken = MusicPlayerRemote.bindToService(this, object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                // The flag is set before the dispatch, so a listener that calls addListener from
                // its own onServiceConnected is treated as connected.
                serviceConnected = true
                this@AbsMusicServiceActivity.onServiceConnected()
            }

            override fun onServiceDisconnected(className: ComponentName) {
                serviceConnected = false
                // Listeners get no separate disconnect event; they are sent onQueueChanged
                // instead, after the flag is cleared.
                this@AbsMusicServiceActivity.onQueueChanged()
            }
        })
        // Stores the text that the base activity shows when the permission request is denied.
        setPermissionDeniedMessage(getString(R.string.permission_external_storage_denied))
    }

    /**
     * MusicPlayerRemote receives the token that onCreate stored, including null if binding
     * produced none.
     */
    override fun onDestroy() {
        super.onDestroy()
        MusicPlayerRemote.unbindFromService(serviceToken)
    }

    override fun onServiceConnected() {
        for (listener in listeners) {
            listener.onServiceConnected()
        }
    }

    override fun onPlaylistChanged() {
        for (listener in listeners) {
            listener.onPlaylistChanged()
        }

        // The play-state message is built but not logged
        "MusicPlayerRemote.isPlaying = ${MusicPlayerRemote.isPlaying}"
    }

    override fun onShuffleChanged() {
        for (listener in listeners) {
            listener.onShuffleChanged()
        }
    }

    /**
     * Besides forwarding the event, every position change asks LibraryViewModel to reload all of
     * its data.
     */
    override fun onPositionChanged() {
        for (listener in listeners) {
            listener.onPositionChanged()
        }
        LibraryViewModel.getInstance().forceReloadAll()
    }

    /**
     * Defaults to false; subclasses override it to opt out of the simultaneous playback prompt.
     */
    open fun shouldSkipAskPlay():Boolean{
        return false
    }

    /**
     * After the base class handles the result, all library data is reloaded whether permission was
     * granted or denied.
     */
    override fun onPermissionsChanged(granted: Boolean) {
        super.onPermissionsChanged(granted)
        LibraryViewModel.getInstance().forceReloadAll()
    }

    /**
     * Does nothing by default; activities that host fragments override it.
     */
    open fun openFragment(fragmentClass: Class<out AbsMusicServiceFragment>, bundle: Bundle?) {

    }

    /**
     * Every button dismisses the dialog first. Only button index 0 goes on to open the feedback
     * flow, with a fixed subject and the feedback_content text; other indexes just close the
     * dialog.
     */
    fun showPlaybackFailedDialog() {
        DialogUtils.showPlayFailedDialog(
            this,
            object : DialogUtils.DialogActionCallback() { override fun onButtonClick(it: AlertDialog, which: Int) {
                DialogUtils.dismissDialogSafely(this@AbsMusicServiceActivity, it)
                when (which) {
                    0 -> BaseActivity.sendFeedback(
                        this@AbsMusicServiceActivity,
                        "\u3010Player_PlayFailed]{1.01.15.0826.1}",
                        getString(R.string.feedback_content),
                        null
                    )
                }
            } })
    }

    /**
     * Shows the simultaneous playback prompt while its stored show count is below 3.
     * Returns whether the dialog was shown.
     */
    fun showAskPlayDialog(): Boolean {
        // The flag is cleared on every call, whether or not the dialog ends up showing.
        askPlayShowing = false
        // The count defaults to 1 and is incremented each time the prompt appears. With fresh
        // preferences it goes 1 → shown and 2 stored, then 2 → shown and 3 stored, then 3 → not
        // shown, so the prompt appears at most twice.
        val showCount = AppPrefs.getIntPrefOr("showAskPlay", 1)
        // API 31 and above gets the resume variant, which relabels tv_set, changes its click
        // handler and sets a different title. Older versions get the plain dialog in the else
        // branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Log.e("TAG", "${PreferenceUtil.askSimultaneousPlayback}>>>${showCount}")
            if (PreferenceUtil.askSimultaneousPlayback
                && (showCount < 3)
            ) {
                // The count is stored before the dialog is built, so a prompt the user closes
                // without acting still counts toward the limit.
                AppPrefs.setIntPref("showAskPlay", showCount + 1)
                DialogUtils.currentDialog = DialogUtils.createDialog(this, R.layout.dialog_simultaneous_playback_cover,
                    R.id.tv_cancel, R.id.tv_set,
                    object : DialogUtils.DialogActionCallback() { override fun onButtonClick(it: AlertDialog, which: Int) {
                        when (which) {
                            0 -> {
                                if (it.isShowing) {
                                    dismissDialogSafely(it)
                                }
                                val intent = Intent(this@AbsMusicServiceActivity, SettingActivity::class.java)
                                startActivity(intent)
                            }
                            else -> if (it.isShowing) {
                                dismissDialogSafely(it)
                            }
                        }
                    } })
                // The safe calls skip wiring when the layout lacks these views. The not-ask icon
                // flips askSimultaneousPlayback, and once that is false the check above stops
                // later prompts.
                val ivClose = DialogUtils.currentDialog.findViewById<ImageView>(R.id.iv_not_ask)
                ivClose?.setOnClickListener { v -> toggleNotAskIcon(ivClose, v) }
                val tvChangeSong = DialogUtils.currentDialog.findViewById<View>(R.id.tv_change_song)
                tvChangeSong?.setOnClickListener { v -> onChangeSongClicked(v) }
                DialogUtils.currentDialog.setOnDismissListener { dialog -> onPlayDialogDismissed(dialog) }
                val tvResume = DialogUtils.currentDialog.findViewById<TextView>(R.id.tv_set)
                // tv_set and tv_title are dereferenced with !!, so the layout must contain both.
                // tv_set's click listener is set here to onResumeClicked.
                tvResume!!.setText(R.string.resume)
                tvResume.setOnClickListener { v -> onResumeClicked(v) }
                val tvTitle = DialogUtils.currentDialog.findViewById<TextView>(R.id.tv_title)
                tvTitle!!.setText(R.string.dialog_simultaneous_playback_resume_des)
                return true
            }
        } else {
            // Same show-count rule and dialog as above, but the cancel and set buttons keep the
            // handlers from the createDialog callback.
            if (PreferenceUtil.askSimultaneousPlayback
                && (showCount < 3)
            ) {
                AppPrefs.setIntPref("showAskPlay", showCount + 1)
                DialogUtils.currentDialog = DialogUtils.createDialog(this, R.layout.dialog_simultaneous_playback_cover,
                    R.id.tv_cancel, R.id.tv_set,
                    object : DialogUtils.DialogActionCallback() { override fun onButtonClick(it: AlertDialog, which: Int) {
                        when (which) {
                            0 -> {
                                if (it.isShowing) {
                                    dismissDialogSafely(it)
                                }
                                val intent = Intent(this@AbsMusicServiceActivity, SettingActivity::class.java)
                                startActivity(intent)
                            }
                            else -> if (it.isShowing) {
                                dismissDialogSafely(it)
                            }
                        }
                    } })
                val ivClose = DialogUtils.currentDialog.findViewById<ImageView>(R.id.iv_not_ask)
                ivClose?.setOnClickListener { v -> toggleNotAskIconLegacy(ivClose, v) }
                val tvChangeSong = DialogUtils.currentDialog.findViewById<View>(R.id.tv_change_song)
                tvChangeSong?.setOnClickListener { v -> onChangeSongClickedLegacy(v) }
                DialogUtils.currentDialog.setOnDismissListener { dialog -> onPlayDialogDismissedLegacy(dialog) }
                return true
            }
        }
        return false
    }

    /**
     * The icon is chosen from the value before the flip. When the preference is true the icon
     * becomes ic_ask_yes and the preference turns false; the next tap shows ic_ask_no and turns it
     * back to true.
     */
    private fun toggleNotAskIconLegacy(clickedView: ImageView, view: View) {
        if (PreferenceUtil.askSimultaneousPlayback) {
            clickedView.setImageResource(R.drawable.ic_ask_yes)
        } else {
            clickedView.setImageResource(R.drawable.ic_ask_no)
        }
        PreferenceUtil.askSimultaneousPlayback = !PreferenceUtil.askSimultaneousPlayback
    }

    /**
     * Only closes the shared current dialog; no song change is started here.
     */
    private fun onChangeSongClickedLegacy(v: View?) {
        DialogUtils.currentDialog.dismiss()
    }

    private fun onPlayDialogDismissedLegacy(dialog: DialogInterface?) {
    }

    private fun toggleNotAskIcon(clickedView: ImageView, view: View){
        if (PreferenceUtil.askSimultaneousPlayback) {
            clickedView.setImageResource(R.drawable.ic_ask_yes)
        } else {
            clickedView.setImageResource(R.drawable.ic_ask_no)
        }
        PreferenceUtil.askSimultaneousPlayback = !PreferenceUtil.askSimultaneousPlayback
    }

    private fun onChangeSongClicked(v: View?){
        DialogUtils.currentDialog.dismiss()
    }

    private fun onPlayDialogDismissed(dialog: DialogInterface?) {
    }

    /**
     * The dialog is closed first, then playback resumes through MusicPlayerRemote.
     */
    private fun onResumeClicked(v: View) {
        DialogUtils.currentDialog.dismiss()
        MusicPlayerRemote.resumePlaying()
    }

    /**
     * A null dialog is ignored, and any exception thrown by dismiss is swallowed so callers can
     * dismiss without checking window state.
     */
    open fun dismissDialogSafely(dialog: AlertDialog?) {
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    companion object {
        /**
         * Log tag taken from this base class's simple name, so it stays the same in every
         * subclass.
         */
        val TAG: String = AbsMusicServiceActivity::class.java.simpleName

        /** Set when another app took the audio focus: the next screen to resume asks what to play. */
        var askPlayShowing = false

        /**
         * Reads the shared flag, which showAskPlayDialog clears on each call.
         */
        fun shouldAskPlay(): Boolean = askPlayShowing
    }
}
