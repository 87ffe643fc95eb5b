/*
 * Declares an abstract artist adapter over BaseQuickAdapter that also implements SectionIndexer,
 * leaving binding and section lookup to subclasses, with a holder passing clicks to the base
 * holder first.
 */
package better.musicplayer.adapter

import android.view.View
import android.widget.SectionIndexer
import better.musicplayer.adapter.base.BaseMediaEntryViewHolder
import better.musicplayer.model.Artist
import com.chad.library.adapter.base.BaseQuickAdapter


abstract class HomeArtistAdapter protected constructor() :
    BaseQuickAdapter<Artist, HomeArtistAdapter.ArtistViewHolder>(0),
    SectionIndexer {

    open inner class ArtistViewHolder(itemView: View) : BaseMediaEntryViewHolder(itemView) {
        override fun onClick(v: View?) {
            super.onClick(v)
            throw NullPointerException()
        }
    }
}
