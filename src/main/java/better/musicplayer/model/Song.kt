package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import app.menu.ListItem

/**
 * One audio file of the library, as the media store describes it. The tag fields are vars, since a
 * tag edit or a play updates them in place.
 */
data class Song(
    val id: Long,
    var title: String,
    val trackNumber: Int,
    var year: Int,
    val duration: Long,
    val size: Long,
    val data: String,
    var dateModified: Long,
    val albumId: Long,
    var albumName: String,
    val artistId: Long,
    var artistName: String,
    var composer: String?,
    val albumArtist: String?,
    var genreName: String?,
    var timePlayed: Long,
    var playCount: Long,
    val resolution: String = "",
    val dateAdded: Long = 0
) : Parcelable, ListItem {

    /**
     * Set on the copies a list shows in an ad slot; not written to the parcel.
     */
    private var adItem = false

    fun setAdItem(adItem: Boolean) {
        this.adItem = adItem
    }

    override val name: String
        get() = title
    override val artist: String
        get() = artistName
    override val album: String
        get() = albumName
    override val count: Int
        get() = 1
    override val sortDate: Long
        get() = dateModified
    override val sortYear: Int
        get() = year
    override var letter: String = ""
    override var titleCopy: String = ""

    override fun describeContents(): Int = 0

    /**
     * Written in constructor order; SongCreator reads in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(title)
        out.writeInt(trackNumber)
        out.writeInt(year)
        out.writeLong(duration)
        out.writeLong(size)
        out.writeString(data)
        out.writeLong(dateModified)
        out.writeLong(albumId)
        out.writeString(albumName)
        out.writeLong(artistId)
        out.writeString(artistName)
        out.writeString(composer)
        out.writeString(albumArtist)
        out.writeString(genreName)
        out.writeLong(timePlayed)
        out.writeLong(playCount)
        out.writeString(resolution)
        out.writeLong(dateAdded)
    }

    class SongCreator : Parcelable.Creator<Song> {
        override fun createFromParcel(parcel: Parcel): Song = Song(
            parcel.readLong(), parcel.readString()!!, parcel.readInt(), parcel.readInt(),
            parcel.readLong(), parcel.readLong(), parcel.readString()!!, parcel.readLong(),
            parcel.readLong(), parcel.readString()!!, parcel.readLong(), parcel.readString()!!,
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(),
            parcel.readLong(), parcel.readString()!!, parcel.readLong()
        )

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Song> = SongCreator()

        /**
         * The song of an empty list or queue: id -1, every text empty.
         */
        @JvmField
        val EMPTY_SONG = Song(-1, "", -1, -1, -1, -1, "", -1, -1, "", -1, "", "", "", "", -1, -1)

        @JvmStatic
        fun emptySong(): Song = EMPTY_SONG
    }
}
