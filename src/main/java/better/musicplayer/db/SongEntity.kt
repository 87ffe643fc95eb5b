/*
 * Holds one song row and carries it between Android components in a Parcel. writeToParcel writes
 * each field in constructor order, and SongEntityCreator reads them back in that same order, so
 * the two must change together. CREATOR exposes the creator under the name Android looks for.
 */
package better.musicplayer.db

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the SongEntity table: a song's stored tags and play counts, keyed by its path.
 * playlistCreatorId names the playlist a row was made for (0 for the library's own rows).
 */
data class SongEntity(
    val data: String,
    val songKey: Long = 0,
    var playlistCreatorId: Long,
    val id: Long,
    var title: String,
    val trackNumber: Int,
    var year: Int,
    val duration: Long,
    val size: Long,
    var dateModified: Long,
    val albumId: Long,
    var albumName: String,
    val artistId: Long,
    var artistName: String,
    var composer: String?,
    var albumArtist: String?,
    var genreName: String?,
    var timePlayed: Long,
    var playCount: Long,
    var lrc: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A Parcel carries no field names, so moving one write shifts every later value read by
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(data)
        out.writeLong(songKey)
        out.writeLong(playlistCreatorId)
        out.writeLong(id)
        out.writeString(title)
        out.writeInt(trackNumber)
        out.writeInt(year)
        out.writeLong(duration)
        out.writeLong(size)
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
        // -1 stands for null, so "unknown" stays apart from false
        out.writeInt(if (lrc == null) -1 else if (lrc == true) 1 else 0)
    }

    class SongEntityCreator : Parcelable.Creator<SongEntity> {
        /**
         * Reads mirror writeToParcel. The four !! calls sit on the non-null string fields and
         * throw if the parcel holds null there. The last int becomes null when negative and true
         * for any other non-zero value, so -1 reads as null, 0 as false and 1 as true.
         */
        override fun createFromParcel(parcel: Parcel): SongEntity = SongEntity(
            parcel.readString()!!, parcel.readLong(), parcel.readLong(), parcel.readLong(),
            parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readLong(),
            parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString()!!,
            parcel.readLong(), parcel.readString()!!, parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readLong(), parcel.readLong(),
            parcel.readInt().let { if (it < 0) null else it != 0 }
        )

        override fun newArray(size: Int): Array<SongEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SongEntity> = SongEntityCreator()
    }
}
