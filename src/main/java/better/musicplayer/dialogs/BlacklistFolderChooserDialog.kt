/*
 * Lets the user browse directories, starting from the external storage root, and confirm one; the
 * confirmed folder goes to a FolderChosenListener. On Android M and later, if read permission is
 * missing, onCreateDialog returns an error dialog instead. Otherwise it restores the current path,
 * computes the parent flag and the subdirectory list, and builds a list dialog. Tapping a row
 * calls navigateTo, which moves currentDir. refreshDialog then relists that directory and updates
 * the same dialog's title and rows in place.
 */
package better.musicplayer.dialogs

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.updateListItems
import java.io.File
import java.util.Collections
import java.util.Comparator
import musicplayer.mp3player.musicapp.R

internal class BlacklistFolderChooserDialog : BaseDialogFragment() {

    interface FolderChosenListener {
        /**
         * Called when the user confirms the currently shown directory
         */
        fun onFolderChosen(dialog: BlacklistFolderChooserDialog, folder: File)
    }

    /**
     * Directory being shown. It is written to the saved state under "current_path" so that
     * onCreateDialog can restore it.
     */
    private var currentDir: File? = null
    /**
     * Subdirectories of currentDir sorted by name, or null when listing failed; in that case the
     * list shows only "..", if there is a parent.
     */
    private var subDirs: Array<File>? = null
    /**
     * When true, row 0 is ".." and subdirectory i is shown at row i + 1; navigateTo uses the same
     * offset to map a tapped row back to subDirs.
     */
    private var hasParent = false
    private var listener: FolderChosenListener? = null
    private var initialPath: String = Environment.getExternalStorageDirectory().absolutePath

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val activity = requireActivity()
            return MaterialDialog(activity)
            .title(R.string.md_error_label)
            .message(R.string.md_storage_perm_error)
            .positiveButton(android.R.string.ok)
            .apply { show() }
        }

        // A missing bundle is replaced by an empty one so that the first launch follows the same
        // restore path, seeded with initialPath.
        var savedInstanceState = savedInstanceState
        if (savedInstanceState == null) savedInstanceState = Bundle()

        if (!savedInstanceState.containsKey("current_path"))
            savedInstanceState.putString("current_path", initialPath)

        currentDir = File(savedInstanceState.getString("current_path", File.pathSeparator))
        // hasParent must be set before the names are built, because it decides whether ".."
        // occupies row 0.
        updateHasParent()
        subDirs = listSubDirs()
        
        return MaterialDialog(requireContext())
            .title(text = currentDir!!.absolutePath)
            .listItems(items = listItemNames().toList(), waitForPositiveButton = false) { _: MaterialDialog, idx: Int, _: CharSequence ->
                navigateTo(idx)
            }
            .noAutoDismiss()
            .cornerRadius(20f)
            .positiveButton(R.string.add_action) {
                val listener = listener!!
                val currentDir = currentDir!!

                listener.onFolderChosen(this, currentDir)
                this.dismiss()
            }
            .negativeButton(android.R.string.cancel) {
                this.dismiss()
            }
    }

    private fun listItemNames(): Array<String> {
        return when (val subDirs = subDirs) {
            null -> if (hasParent) arrayOf("..") else emptyArray()
            else -> {
                // Example: three subdirectories with a parent give a size-4 array: names[0] is
                // ".." and names[1..3] are the three directory names.
                val names = Array<String>(subDirs.size + if (hasParent) 1 else 0, init = { "" })
                if (hasParent) {
                    names[0] = ".."
                }
                for (i in subDirs.indices) {
                    val dir = subDirs[i]
                    names[if (hasParent) i + 1 else i] = dir.name
                }
                names
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_path", currentDir!!.absolutePath)
    }

    /**
     * Returns null when listFiles returns null; otherwise it keeps only directories, ordered by
     * String.compareTo, which is case-sensitive.
     */
    private fun listSubDirs(): Array<File>? {
        val currentDir = currentDir!!
        val fList = currentDir.listFiles()
        val dirs = ArrayList<File>()

        when (fList) {
            null -> return null
            else -> {
                for (f in fList) {
                    if (f.isDirectory) dirs.add(f)
                }
                Collections.sort(dirs, object : Comparator<File> {
                    override fun compare(lhs: File, rhs: File): Int {
                        return lhs.name.compareTo(rhs.name)
                    }

                })
                return dirs.toTypedArray()
            }
        }
    }

    private fun navigateTo(idx: Int) {

        // Row 0 with a parent means go up one level.
        if (hasParent && idx == 0) {
            currentDir = currentDir!!.parentFile

            // /storage/emulated is skipped in both directions: going up from below it jumps one
            // more level, and entering it redirects to the external storage directory.
            if (currentDir!!.absolutePath == "/storage/emulated")
                currentDir = currentDir!!.parentFile
            updateHasParent()
        } else {
            currentDir = subDirs!![if (hasParent) idx - 1 else idx]
            // A directory reached by descending always has a parent, so no recomputation is needed
            // here.
            hasParent = true

            if (currentDir!!.absolutePath == "/storage/emulated")
                currentDir = Environment.getExternalStorageDirectory()
        }

        refreshDialog()
    }

    private fun updateHasParent() {
        // Only a filesystem root has a null parent.
        this.hasParent = currentDir!!.parent != null
    }

    private fun refreshDialog() {
        // The list is rebuilt before the names, because listItemNames reads subDirs.
        subDirs = listSubDirs()

        val materialDialog = dialog as MaterialDialog?
        materialDialog!!.setTitle(currentDir!!.absolutePath)
        materialDialog.updateListItems(items = listItemNames().toList())
    }

}
