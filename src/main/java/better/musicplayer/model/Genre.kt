/*
 * Represents a named genre and its songs, parceled as the name followed by a counted song list. At
 * construction a color index is looked up in, or added to, the shared song index map.
 */
package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import better.musicplayer.repository.AllSongRepositoryManager

data class Genre(
    val name:String,
    val songs: List<Song>
        ) : Parcelable {
    val songCount:Int
        get() = songs.size

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(songs.size)
        songs.forEach {
            out.writeParcelable(it, flags)
        }
    }

    class GenreCreator : Parcelable.Creator<Genre> {
        override fun createFromParcel(parcel: Parcel): Genre {
            val id=parcel.readString()
            val size = parcel.readInt()
            val songs = arrayListOf<Song>()
            for (i in 0 until size) {
                songs.add(parcel.readParcelable(Genre::class.java.classLoader))
            }
            // Rebuilds the genre from the name and exactly the number of songs written by
            // writeToParcel.
            return Genre(id, songs)
        }

        override fun newArray(size: Int): Array<Genre?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<Genre> = GenreCreator()
        val empty = Genre("", emptyList())
    }
    var colorInt:Int=-1
    init {
        colorInt=-1
        // The local name is declared on this line, so the name on the right side is still the
        // property; the key becomes "Genre" plus the genre name.
        val name="Genre"+name
        val colorIndex=AllSongRepositoryManager.instance.songIndexMap[name]
        // Genres with the same name share the cached index. A new name gets a random value from 0
        // to 4, which is stored for later lookups.
        colorInt= if(colorIndex==null){
            val index=(Math.random()*5).toInt()
            AllSongRepositoryManager.instance.songIndexMap[name]=index
            index
        }else colorIndex
    }
}
