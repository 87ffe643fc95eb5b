package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import app.menu.ListItem

/**
 * One video file of the library. Every field is a var: a play or a stored entry updates the
 * instance the lists hold.
 */
class Video(
    var id: Long,
    var title: String,
    var duration: Long,
    var size: Long,
    var data: String,
    var dateModified: Long,
    var timePlayed: Long = 0,
    var resolution: String = ""
) : Parcelable, ListItem {

    /**
     * Marks the video in a multi-select list; not written to the parcel.
     */
    var isChecked: Boolean = false

    override val name: String
        get() = title
    override val artist: String
        get() = ""
    override val album: String
        get() = ""
    override val count: Int
        get() = 1
    override val sortDate: Long
        get() = dateModified
    override val sortYear: Int
        get() = 0
    override var letter: String = ""
    override var titleCopy: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(title)
        out.writeLong(duration)
        out.writeLong(size)
        out.writeString(data)
        out.writeLong(dateModified)
        out.writeLong(timePlayed)
        out.writeString(resolution)
    }

    class VideoCreator : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video = Video(
            parcel.readLong(), parcel.readString()!!, parcel.readLong(), parcel.readLong(),
            parcel.readString()!!, parcel.readLong(), parcel.readLong(), parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Video> = VideoCreator()
    }
}
