package better.musicplayer.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import java.io.File

/**
 * Deleting and writing files that lie outside the primary shared storage (a removable SD card),
 * which needs the user's grant of that volume through the system folder picker (storage access
 * framework). The grant, a tree URI, is kept in PreferenceUtil.safSdcardUri.
 */
object ScopedStorageUtil {
    /** The request code of the folder picker; onActivityResult hands its result to [saveSafUri]. */
    const val REQUEST_SAF_ACCESS = 42

    /** True when one of the songs' or videos' files lies outside the primary shared storage. */
    fun isSafRequired(items: List<*>?): Boolean {
        val root = Environment.getExternalStorageDirectory().absolutePath
        return items.orEmpty().any {
            val path = when (it) {
                is Song -> it.data
                is Video -> it.data
                else -> null
            }
            path != null && !path.startsWith(root)
        }
    }

    /**
     * True when the SD card grant is held. Otherwise opens the folder picker for the user to grant
     * it and returns false; the result comes back to the caller's onActivityResult.
     */
    fun checkSafAccess(activity: Activity): Boolean {
        if (grantedTreeUri(activity) != null) return true
        activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAF_ACCESS)
        return false
    }

    /** Keeps the tree URI the folder picker returned, with a persistable read and write grant. */
    fun saveSafUri(context: Context, data: Intent?) {
        val uri = data?.data ?: return
        context.contentResolver.takePersistableUriPermission(
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        PreferenceUtil.safSdcardUri = uri.toString()
    }

    /**
     * Deletes the file at [path]: directly when the app may, else through [documentUri] or the
     * document under the SD card grant.
     */
    fun deleteFileWithUri(context: Context, path: String, documentUri: Uri?) {
        val file = File(path)
        if (file.delete() || !file.exists()) return
        val uri = documentUri ?: documentUriOf(context, file) ?: return
        try {
            DocumentsContract.deleteDocument(context.contentResolver, uri)
        } catch (ignored: Exception) {
        }
    }

    private fun grantedTreeUri(context: Context): Uri? {
        val saved = PreferenceUtil.safSdcardUri
        if (saved.isEmpty()) return null
        val uri = Uri.parse(saved)
        return uri.takeIf { held ->
            context.contentResolver.persistedUriPermissions.any { it.uri == held && it.isWritePermission }
        }
    }

    /**
     * The document of [file] under the granted tree: a tree "1234-5678:" (the card's root) gives
     * "1234-5678:Music/a.mp3" for /storage/1234-5678/Music/a.mp3.
     */
    private fun documentUriOf(context: Context, file: File): Uri? {
        val tree = grantedTreeUri(context) ?: return null
        val treeId = DocumentsContract.getTreeDocumentId(tree)
        val volume = treeId.substringBefore(':')
        val relative = file.absolutePath.substringAfter("/$volume/", "")
        if (relative.isEmpty()) return null
        return DocumentsContract.buildDocumentUriUsingTree(tree, "$volume:$relative")
    }
}
