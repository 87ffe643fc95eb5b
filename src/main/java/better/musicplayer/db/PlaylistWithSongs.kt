/*
 * Pairs a `PlaylistEntity` with its `SongEntity` rows and presents the pair as a `ListItem`, so
 * playlist lists can show and sort them by name, song count and creation time.
 */
package better.musicplayer.db

import android.os.Parcel
import android.os.Parcelable

import app.menu.ListItem

/**
 * A playlist with its songs, as the lists show it.
 */
data class PlaylistWithSongs(
    val playlistEntity: PlaylistEntity,
    var songs: List<SongEntity>
) : Parcelable, ListItem {

    override val name: String
        get() = playlistEntity.playlistName
    /**
     * `artist`, `album` and `sortYear` return empty or zero values.
     */
    override val artist: String
        get() = ""
    override val album: String
        get() = ""
    /**
     * The count is the size of the attached song list, not the entity's stored `playlistCount`.
     */
    override val count: Int
        get() = songs.size
    override val sortDate: Long
        get() = playlistEntity.createTime
    override val sortYear: Int
        get() = 0
    override var letter: String = ""
    override var titleCopy: String = ""

    override fun describeContents(): Int = 0

    /**
     * Writes the entity's fields first, then the songs. `createFromParcel` reads them back in that
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        playlistEntity.writeToParcel(out, flags)
        out.writeTypedList(songs)
    }

    class PlaylistWithSongsCreator : Parcelable.Creator<PlaylistWithSongs> {
        override fun createFromParcel(parcel: Parcel): PlaylistWithSongs = PlaylistWithSongs(
            PlaylistEntity.CREATOR.createFromParcel(parcel),
            parcel.createTypedArrayList(SongEntity.CREATOR)!!
        )

        override fun newArray(size: Int): Array<PlaylistWithSongs?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaylistWithSongs> = PlaylistWithSongsCreator()
    }
}
