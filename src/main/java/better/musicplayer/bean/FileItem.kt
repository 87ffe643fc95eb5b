/*
 * Models one row of a multi-type list, wrapping either a Song or a file path, and reports the mode
 * chosen at construction as itemType so the adapter can pick a layout. The path constructor reads
 * the file's name and modification time once, so later changes on disk are not picked up.
 */
package better.musicplayer.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import better.musicplayer.model.Song
import java.io.File

class FileItem : MultiItemEntity {
    var isSelected = false
    var song: Song? = null
    var path: String? = null
    var name: String? = null
    var lastModified: Long = 0
    var position = 0
    var isEnabled: Boolean = true
    var mode: Int = TYPE_ALBUM

    constructor(selected: Boolean, song: Song?, mode: Int) {
        isSelected = selected
        this.song = song
        this.mode = mode
    }

    constructor(selected: Boolean, path: String?, mode: Int) {
        isSelected = selected
        this.path = path
        this.mode = mode
        // A null path makes File throw NullPointerException, and a file that does not exist gives
        // lastModified 0.
        val file = File(path)
        name = file.name
        lastModified = file.lastModified()
    }

    override val itemType: Int get() {
        return mode
    }

    companion object {
        const val TYPE_FILE: Int = 1
        const val TYPE_FOLDER: Int = 2
        const val TYPE_SONG: Int = 3
        const val TYPE_ALBUM: Int = 4
        const val TYPE_ARTIST: Int = 5
        const val TYPE_PLAYLIST: Int = 6
        fun getTypeFile(): Int = TYPE_FILE
        fun getTypeSong(): Int = TYPE_SONG
        fun getTypePlaylist(): Int = TYPE_PLAYLIST
        fun getTypeAlbum(): Int = TYPE_ALBUM
        fun getTypeArtist(): Int = TYPE_ARTIST
        fun getTypeFolder(): Int = TYPE_FOLDER
    }
}
