/*
 * Reads lyrics text from the file at the given path and passes it to LrcFileManager with the
 * current song. It then reloads that song, shows a success toast and logs an import event.
 */
package better.musicplayer.fragments.player

import analytics.Analytics
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.LrcFileManager
import java.io.File
import musicplayer.mp3player.musicapp.R
import toast.ToastUtil

fun importLrcFile(fragment: SyncedLyricsFragment, path: String) {
    val file = File(path)
    val lrcContent = LrcFileManager.readLrcFile(file)
    LrcFileManager.saveLrcFile(MusicPlayerRemote.currentSong, lrcContent, fragment.requireContext())

    // This runs only after saveLrcFile returns, so if reading or saving throws, no reload, toast
    // or event follows.
    MusicPlayerRemote.reloadCurrentSong()

    ToastUtil.show(fragment.requireContext(), R.string.edit_success)
    Analytics.getInstance().logEvent("lrc_import_done")
}
