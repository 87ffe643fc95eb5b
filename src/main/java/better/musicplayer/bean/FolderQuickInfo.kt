/*
 * Holds a folder shortcut made of a path, title and icon resource ids, and the files it lists.
 * Equality and hashing use all four fields, comparing the list element by element. Two instances
 * with equal content therefore match as set members or map keys. Changing fileItemList after
 * insertion into a hashed collection breaks lookup.
 */
package better.musicplayer.bean

import files.FileItem as FileInfo
import java.util.ArrayList

class FolderQuickInfo(
    val path: String,
    val titleRes: Int,
    val iconRes: Int,
    val fileItemList: ArrayList<FileInfo>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FolderQuickInfo) {
            return false
        }
        if (this.path != other.path) {
            return false
        }
        if (titleRes != other.titleRes) {
            return false
        }
        if (this.iconRes != other.iconRes) {
            return false
        }
        if (this.fileItemList != other.fileItemList) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        // Fields are folded with the multiply-by-31 scheme, in the same order equals checks them.
        result = 31 * result + titleRes
        result = 31 * result + iconRes
        result = 31 * result + fileItemList.hashCode()
        return result
    }

    override fun toString(): String = "FolderQuickInfo(path=$path, titleRes=$titleRes, iconRes=$iconRes, fileItemList=$fileItemList)"
}
