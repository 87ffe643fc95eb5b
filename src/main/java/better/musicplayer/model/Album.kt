/*
 * Represents an album as an id, a name and its songs, exposing it as a ListItem and passing it
 * between components as a Parcelable. Most derived fields (artist, year, date, album artist) come
 * from the first song, with Song.EMPTY_SONG standing in when the list is empty. At construction a
 * color index is looked up in, or added to, the shared song index map.
 */
package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import app.menu.ListItem
import better.musicplayer.repository.AllSongRepositoryManager

data class Album(
    val id: Long,
    val albumname: String,
    val songs: List<Song>) :Parcelable,ListItem {

    override fun describeContents(): Int = 0

    /**
     * The write order is id, name, song count, then each song; AlbumCreator reads in the same
     * order, and Artist writes albums inline through this method.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(albumname)
        out.writeInt(songs.size)
        songs.forEach {
            out.writeParcelable(it, flags)
        }
    }

    class AlbumCreator : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            val id = parcel.readLong()
            val albumName = parcel.readString()
            val songsSize = parcel.readInt()
            val songs = arrayListOf<Song>()
            for (i in 0 until songsSize) {
                // Reads exactly the songsSize entries written above; reading more or fewer would
                // shift every later field in the parcel.
                songs.add(parcel.readParcelable(Album::class.java.classLoader))
            }
            return Album(id, albumName, songs)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }

    override var letter:String=""
    /**
     * The backing field is set in init, but the getter always returns the first song's album name.
     */
    var title:String=""
        get() = safeGetFirstSong().albumName
    override var titleCopy:String=""
        get() = safeGetFirstSong().albumName
    override val artist
        get() = safeGetFirstSong().artistName
    override val name: String
        get() = albumname
    override val album: String
        get() = albumname
    override val count: Int
        get() = songCount
    override val sortDate:Long
        get() = dateModified
    override val sortYear:Int
        get() = safeGetFirstSong().year
    var colorInt:Int=-1
    /**
     * The color index is cached under the key "Album"+id+albumname, so equal albums get the same
     * index. Otherwise a random 0..4 is stored: for example, Math.random() 0.73 times 5 gives
     * 3.65, which truncates to 3.
     */
    init {
        colorInt=-1
        val name="Album"+id+albumname
        val colorIndex=AllSongRepositoryManager.instance.songIndexMap[name]
        colorInt= if(colorIndex==null){
            val index=(Math.random()*5).toInt()
            AllSongRepositoryManager.instance.songIndexMap[name]=index
            index
        }else colorIndex
        letter=""
        title=""
        titleCopy=""
    }
    val year: Int
        get() = safeGetFirstSong().year
    val artistId
        get() = safeGetFirstSong().artistId
    val songCount: Int
        get() = songs.size
    val dateModified: Long
        get() = safeGetFirstSong().dateModified
    val artistName: String
        get() = safeGetFirstSong().artistName

    val albumArtist: String?
        get() = safeGetFirstSong().albumArtist

    /**
     * @return the first [Song] of this album, or [Song.EMPTY_SONG] when there is none
     */
    fun safeGetFirstSong(): Song = songs.firstOrNull() ?: Song.EMPTY_SONG

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<Album> = AlbumCreator()
        /**
         * Uses id -1 and no songs, so every first-song getter falls back to Song.EMPTY_SONG.
         */
        val empty: Album = Album(-1, "", emptyList())
    }
}
