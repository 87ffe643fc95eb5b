package better.musicplayer.db

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the PlaylistEntity table: one of the user's own playlists. An id of 0 means "not stored
 * yet"; the insert then assigns one.
 */
data class PlaylistEntity(
    var playListId: Long,
    var playlistName: String,
    var playlistDes: String,
    var playlistCount: Long,
    var createTime: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(playListId)
        out.writeString(playlistName)
        out.writeString(playlistDes)
        out.writeLong(playlistCount)
        out.writeLong(createTime)
    }

    class PlaylistEntityCreator : Parcelable.Creator<PlaylistEntity> {
        override fun createFromParcel(parcel: Parcel): PlaylistEntity = PlaylistEntity(
            parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<PlaylistEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaylistEntity> = PlaylistEntityCreator()
    }
}
