/*
 * Renders FileItem rows for a file browser list and keeps its own dataSet in step with the rows
 * shown. Each bind checks the item's path on disk. Directories show a folder icon, chosen by exact
 * path match against the Download, Music and Bluetooth folders under the storage root. Other paths
 * show a cover image loaded through ImageLoader. A subtitle then sums up the item's subfolder and
 * media counts. updateSongFiles refills dataSet before handing it to setList, and getItemViewType
 * reads dataSet by position minus headers, so the two must stay in agreement.
 */
package app.adapter

import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import audiocover.AudioFileCover
import better.musicplayer.util.FileUtils
import better.musicplayer.util.FontUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import files.FileItem
import glide.ImageLoader
import java.io.File
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

class FileBrowserAdapter(
    private val activity: AppCompatActivity,
    private val dataSet: ArrayList<FileItem>,
    layoutRes: Int
) : BaseQuickAdapter<FileItem, BaseViewHolder>(layoutRes){
    /**
     * Built once per adapter; with a storage root of /storage/emulated/0 this is
     * /storage/emulated/0/Download, and the checks below compare it by exact string equality
     * against the file's absolute path.
     */
    private val downloadPath= FileUtils.storageRoot().absolutePath +File.separator+ Environment.DIRECTORY_DOWNLOADS
    private val musicPath= FileUtils.storageRoot().absolutePath +File.separator+ Environment.DIRECTORY_MUSIC
    private val bluetoothPath= FileUtils.storageRoot().absolutePath +File.separator+ "Bluetooth"
    override fun convert(holder: BaseViewHolder, item: FileItem) {
        holder.setText(R.id.title, item.title)
        val file = File(item.path)
        // File.isDirectory is false for a path that doesn't exist, so a missing folder is bound as
        // a file with a cover image.
        if (file.isDirectory) {
            holder.setVisible(R.id.iv_folder, true)
            holder.setVisible(R.id.iv_music, false)
            holder.setVisible(R.id.text, true)

            if (file.absolutePath == downloadPath) {
                holder.setImageResource(R.id.iv_folder, R.drawable.ic_folder_default_download)
            } else if (file.absolutePath == bluetoothPath) {
                holder.setImageResource(R.id.iv_folder, R.drawable.ic_folder_default_bluetooth)
            } else if (file.absolutePath == musicPath) {
                holder.setImageResource(R.id.iv_folder, R.drawable.ic_folder_default_music)
            } else {
                holder.setImageResource(R.id.iv_folder, R.drawable.ic_folder)
            }
        } else {
            holder.setVisible(R.id.iv_folder, false)
            holder.setVisible(R.id.iv_music, true)
            // Files hide the subtitle view, but the count text below is still written into it.
            holder.setGone(R.id.text, true)
            ImageLoader
                .with(activity)
                .load(AudioFileCover(file.path))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(ThemeColors.resolveAttr(activity, R.attr.default_audio))
                .into(holder.getView<ImageView>(R.id.iv_music))
        }
        // Items not yet counted show a blank subtitle rather than a zero count.
        if (!item.isCounted) {
            holder.setText(R.id.text,"")
        } else {
            // A negative value in either count blanks the subtitle.
            if (item.subFolderCount < 0 || item.mediaFileCount < 0) {
                holder.setText(R.id.text,"")
            } else if (item.subFolderCount == 0 && item.mediaFileCount == 0) {
                holder.setText(R.id.text,R.string.empty_dir)
            } else if (item.subFolderCount > 0 && item.mediaFileCount > 0) {
                // Both counts positive, for example 3 and 12, gives "3 <sub_folder>, 12
                // <media_file>" with the localized labels; the two later branches cover only one
                // count being positive.
                holder.setText(R.id.text,"${item.subFolderCount} ${activity.getString(R.string.sub_folder)}, ${item.mediaFileCount} ${
                    activity.getString(
                        R.string.media_file)
                }")
            } else if (item.subFolderCount > 0) {
                holder.setText(R.id.text,"${item.subFolderCount} ${activity.getString(R.string.sub_folder)}")
            } else if (item.mediaFileCount > 0) {
                holder.setText(R.id.text,"${item.mediaFileCount} ${activity.getString(R.string.media_file)}")
            }
        }
        val tvTitle = holder.getView<TextView>(R.id.title)
        val tvSubTitle = holder.getView<TextView>(R.id.text)
        // Base sizes 14 and 12 go to the font scaler on every bind, recycled rows included.
        FontUtils.applyFontScale(14, tvTitle)
        FontUtils.applyFontScale(12, tvSubTitle)
    }
    // A negative position yields an empty placeholder item instead of failing.
    override fun getItem(position: Int): FileItem {
        if (position < 0) {
            return FileItem("", "", false, null,false, false)
        }
        return super.getItem(position)
    }
    /**
     * The backing list is cleared and refilled in place before setList receives it.
     */
    fun updateSongFiles(songFiles: List<FileItem>) {
        dataSet.clear()
        dataSet.addAll(songFiles)
        setList(dataSet)
    }

    override fun getItemViewType(position: Int): Int {
        // From the first row after the headers onward, the list index is position minus the header
        // count. Directories get type 1 and files get type 0. Earlier positions use the base type.
        if (position >= headerLayoutCount) {
            return if (File(dataSet[position - headerLayoutCount].path).isDirectory) 1 else 0
        }
        return super.getItemViewType(position)
    }
    companion object
}
