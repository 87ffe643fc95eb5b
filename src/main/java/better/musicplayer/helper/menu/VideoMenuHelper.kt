/*
 * Carries out a video's bottom-menu actions: playing it as audio, renaming, sharing the file and
 * deleting, each logged to analytics and reported as handled. shareFile is public and sends any
 * file path through a FileProvider URI. Renaming writes the new title back through the library
 * view model from the dialog callback.
 */
package better.musicplayer.helper.menu

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.menu.BottomMenu
import app.song.convert.videoToSong
import app.song.convert.videoToVideoInfo
import better.musicplayer.dialogs.DeleteVideosDialog
import better.musicplayer.dialogs.RenamePlaylistDialog
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Video
import better.musicplayer.util.MusicUtil
import toast.ToastUtil
import musicplayer.mp3player.musicapp.R
import org.koin.core.component.KoinComponent
import analytics.Analytics
import java.io.File

/**
 * Handle video menu actions
 */
object VideoMenuHelper : KoinComponent {
    fun handleVideoMenu(
        activity: FragmentActivity,
        item: BottomMenu,
        video: Video?
    ): Boolean {
        if (video == null) return false

        when (item.menuSectionId) {
            112 -> {
                // The video is converted to a one-song list and playback starts at index 0.
                MusicPlayerRemote.playSongs(listOf(videoToSong(video)), 0, true)
                Analytics.getInstance().logEvent("vd_pg_menu_play_as_aud")
                return true
            }

            102 -> {
                val dialog = RenamePlaylistDialog(
                    activity,
                    video.title,
                    RenameVideoCallback(video)
                )
                dialog.show()
                Analytics.getInstance().logEvent("vd_pg_menu_rename")
                return true
            }

            101 -> {
                shareFile(activity, video.data, "video/*")
                Analytics.getInstance().logEvent("vd_pg_menu_share")
                return true
            }

            105 -> {
                // The missing-file toast needs both a missing file and a positive id; a missing
                // file with an id of 0 or below still opens the delete dialog, and the event is
                // logged in both cases.
                val file = File(video.data)
                if (!file.exists() && video.id > 0L) {
                    val toast = activity.resources.getString(R.string.file_no_exists)
                    ToastUtil.showToast(activity, toast)
                } else {
                    val dialog = DeleteVideosDialog.create(video)
                    dialog.show(activity.supportFragmentManager, "DELETE_VIDEOS")
                }
                Analytics.getInstance().logEvent("vd_pg_menu_delete")
                return true
            }
        }

        return false
    }

    /**
     * Returns silently when the path is empty or no file exists there. The URI authority is the
     * package name, so a FileProvider must be declared under that authority or getUriForFile
     * throws IllegalArgumentException. FLAG_ACTIVITY_NEW_TASK lets the intent start from a context
     * that is not an activity.
     */
    fun shareFile(context: Context, filePath: String, fileType: String) {
        if (TextUtils.isEmpty(filePath)) return
        val file = File(filePath)
        if (!file.exists()) return

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType(fileType)
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(context, context.getPackageName().toString(), file)
        )
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(shareIntent)
    }

    /**
     * Callback for renaming video
     */
    private class RenameVideoCallback(private val video: Video) :
        RenamePlaylistDialog.RenameCallback {
        /**
         * Changes nothing when the name equals the current title; otherwise the Video object is
         * updated in place before its converted entity is saved, and a null name throws at the !!.
         */
        override fun onConfirm(name: String?) {
            if (video.title != name) {
                video.title = name!!
                MusicUtil.libraryViewModel.updateVideoEntity(videoToVideoInfo(video))
            }
        }

        override fun onCancel() {
            // Do nothing on cancel
        }
    }
}
