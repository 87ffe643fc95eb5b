/*
 * Holds four strings for a contributor, mapped from JSON keys by Gson through @SerializedName and
 * parceled as four strings in a fixed order.
 */
package better.musicplayer.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Contributor(
        @SerializedName("name")
        val name:String="",
        @SerializedName("summary")
        val summary:String="",
        @SerializedName("link")
        val link:String="",
        @SerializedName("image")
        val image:String=""
        ):Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(summary)
        out.writeString(link)
        out.writeString(image)
    }

    class ContributorCreator : Parcelable.Creator<Contributor> {
        override fun createFromParcel(parcel: Parcel): Contributor {
            // Values are read by position in the write order name, summary, link, image, so the
            // local variable names do not change which field each string fills.
            val id=parcel.readString()
            val name = parcel.readString()
            val version = parcel.readString()
            val baseUrl = parcel.readString()
            return Contributor(id, name, version, baseUrl)
        }

        override fun newArray(size: Int): Array<Contributor?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<Contributor> = ContributorCreator()
    }

}
