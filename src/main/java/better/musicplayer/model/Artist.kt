/*
 * Groups albums under one artist and exposes the result as a ListItem and a Parcelable. The
 * display name comes from the first song of the first album, with names recognized by MusicUtil as
 * various or unknown artists replaced by fixed display strings. Song lists and counts are built on
 * each access from the albums. The secondary constructor also assigns a color index, taken from or
 * stored in the shared song index map.
 */
package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import app.menu.ListItem
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.MusicUtil

data class Artist(
        val id:Long,
        val albums: List<Album>,
        val isAlbumArtist:Boolean=false,
        var songsSort:List<Song> = emptyList(),
        var colorInt:Int=-1
                  ):Parcelable,ListItem {
    /**
     * Precondition: albums must not be empty, because albums[0] supplies the id and an empty list
     * throws.
     */
    constructor(artistName: String, albums: List<Album>, isAlbumArtist: Boolean = false) : this(albums[0].artistId,albums,isAlbumArtist,arrayListOf()) {
        this.artistname = artistName
        this.nameCopy = artistName
        // This local shadows the colorInt property; the value only reaches the property at the
        // final assignment.
        var colorInt=-1
        // The key uses the getter's result, which is derived from the first song, not the
        // artistName parameter.
        val name="Artist"+artistname
        val colorIndex=AllSongRepositoryManager.instance.songIndexMap[name]
        colorInt= if(colorIndex==null){
            val index=(Math.random()*5).toInt()
            AllSongRepositoryManager.instance.songIndexMap[name]=index
            index
        }else colorIndex
        this.colorInt=colorInt
    }

    override fun describeContents(): Int = 0
    override var letter:String=""
    override var titleCopy:String=""
    var nameCopy:String=""
    var artistname:String=""
        get() {
            var artistName = artistName
            if (MusicUtil.isVariousArtists(artistName)) {
                artistName = VARIOUS_ARTISTS_DISPLAY_NAME
            } else if (MusicUtil.isUnknownArtistName(artistName)) {
                artistName = UNKNOWN_ARTIST_DISPLAY_NAME
            }
            return artistName
        }
    private val artistName
        get() = safeGetFirstAlbum().safeGetFirstSong().artistName
    private val albumArtistName
        get() = safeGetFirstAlbum().safeGetFirstSong().albumArtist

    val albumCount: Int
        get() = albums.size
    val songs:List<Song>
        get() {
            // Builds a new flattened list on every access, in album order.
            return albums.flatMap {
                it.songs
            }
        }
    val songCount: Int
        get() {
            // Sums the per-album counts, so albums of 3 and 5 songs give 8.
            var songCount=0
            albums.forEach {
                songCount+= it.songCount
            }
            return songCount
        }
    override val name: String
        get() = artistname
    override val artist: String
        get() = artistname
    override val album: String
        get() = ""
    override val count: Int
        get() = songCount
    override val sortDate:Long
        get() = 0
    override val sortYear:Int
        get() = 0
    fun safeGetFirstAlbum(): Album = albums.firstOrNull() ?: Album.empty

    companion object {
        const val UNKNOWN_ARTIST_DISPLAY_NAME = "Unknown Artist"
        const val VARIOUS_ARTISTS_DISPLAY_NAME = "Various Artists"
        @JvmField
        final val CREATOR: Parcelable.Creator<Artist> = ArtistCreator()
        /**
         * Built through the primary constructor, so no color lookup runs and colorInt stays -1.
         */
        val empty = Artist(-1, emptyList())
        const val VARIOUS_ARTISTS_ID: Long = -2
    }

    class ArtistCreator : Parcelable.Creator<Artist> {
        override fun createFromParcel(parcel: Parcel): Artist {
            val id=parcel.readLong()
            val albumSize = parcel.readInt()
            val albums= arrayListOf<Album>()
            for (i in 0 until albumSize) {
                // Albums were written inline with writeToParcel, not writeParcelable, so they must
                // be read back directly through Album.CREATOR.
                albums.add(Album.CREATOR.createFromParcel(parcel))
            }
            // isAlbumArtist travels as an int, where any nonzero value means true.
            val isAlbumArtist=parcel.readInt()!=0
            val songsSize = parcel.readInt()
            val songsSort= arrayListOf<Song>()
            for (i in 0 until songsSize) {
                songsSort.add(parcel.readParcelable(Artist::class.java.classLoader))
            }
            val colorInt=parcel.readInt()
            return Artist(id, albums,isAlbumArtist,songsSort,colorInt)
        }

        override fun newArray(size: Int): Array<Artist?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The order is id, album count, albums, isAlbumArtist flag, songsSort count, songsSort, then
     * colorInt, and it must match ArtistCreator exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeInt(albums.size)
        albums.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeInt(if (isAlbumArtist) 1 else 0)
        out.writeInt(songsSort.size)
        songsSort.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeInt(colorInt)
    }
}
