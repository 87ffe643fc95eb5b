package compat

import android.os.Environment

/**
 * Whether files can be written to the public Downloads folder.
 */
object StorageCompat {
    fun isDownloadsWritable(): Boolean {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return false
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return (downloads.isDirectory || downloads.mkdirs()) && downloads.canWrite()
    }
}
