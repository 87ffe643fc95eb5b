/*
 * Shows a list of song rows, each with a checkbox, cover art, title and subtitle, and keeps each
 * SongListItem's isSelected flag in step with its checkbox. Rows are bound from
 * singleChoiceEntryList. On a visible row, a checkbox change is matched to its entry by the
 * position stored in the checkbox tag, written back to that entry, reported to listener, and the
 * row is then rebound. Tapping the cover toggles the checkbox, so a tap follows the same path. The
 * list is filled through replaceEntries, and the checked listener is removed when a view is
 * recycled.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ViewHolder
import analytics.Analytics
import theme.ThemeColors
import glide.AlbumArtModelFactory
import glide.ImageLoader
import listener.ItemClickListener
import theme.ThemeManager
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.bean.SongListItem
import better.musicplayer.model.Song
import better.musicplayer.util.AppPrefs
import com.bumptech.glide.request.RequestOptions
import musicplayer.mp3player.musicapp.R

class MultiChoiceAdapter : RecyclerView.Adapter<ViewHolder>() {
    var singleChoiceEntryList: ArrayList<SongListItem> = ArrayList()
    var listener: ItemClickListener<SongListItem>? = null
    /**
     * One listener is shared by every row. It reads the row position from the checkbox tag, so it
     * relies on onBindViewHolder having set that tag to an Int.
     */
    private val checkedChangeListener =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val position = buttonView.tag as Int
                // A tag outside the list range, for example 5 when the list holds 3 entries, gives
                // null, and the change is ignored.
                val entry = if (position in singleChoiceEntryList.indices) singleChoiceEntryList[position] else null
                val adapterPosition = position

                if (entry != null) {
                    entry.isSelected = buttonView.isChecked
                    listener?.onItemClick(entry, adapterPosition)

                    // Rebinding the row recolours the checkbox tint to match the new selection.
                    notifyItemChanged(adapterPosition)
                }

            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_multi_choice, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry: SongListItem = singleChoiceEntryList[position]
        // The listener and tag are cleared before the checked state is set. This way, restoring
        // the state from entry.isSelected does not reach checkedChangeListener as a change.
        holder.setOnCheckedChangeListener2(R.id.item_radio, null)
        holder.findView<View>(R.id.item_radio).tag = null
        holder.setChecked2(R.id.item_radio, entry.isSelected)
        // Selected rows tint the box with colorAccent, and all others with the textColor70
        // attribute.
        if(entry.isSelected){
            holder.findView<CheckBox>(R.id.item_radio).buttonTintList=ColorStateList.valueOf(
                ThemeColors.resolveColor(holder.context, R.attr.colorAccent))
        }else{
            holder.findView<CheckBox>(R.id.item_radio).buttonTintList=ColorStateList.valueOf(
                ThemeColors.resolveColor(holder.context, R.attr.textColor70))
        }

        val isEnable = entry.isVisible
        // Entries that are not visible stay in the list but are drawn at half opacity.
        holder.itemView.alpha = if (isEnable) 1.0f else 0.5f
        // Only visible entries get the listener and a position tag. For any other row, a
        // checkbox change is not passed to the entries.
        if (isEnable) {
            holder.setOnCheckedChangeListener2(R.id.item_radio, checkedChangeListener)
            holder.findView<View>(R.id.item_radio).tag = position
        }
        holder.setOnClickListener(R.id.item_cover) {
            if (isEnable && listener != null) {
                val radioButton = holder.findView<CheckBox>(R.id.item_radio)
                // On a visible row the checked listener is attached, so this toggle also runs
                // checkedChangeListener, which updates entry.isSelected.
                radioButton.isChecked = !radioButton.isChecked
                listener!!.onItemClick(entry, position)
            }
            // The event is logged on every cover tap, even on rows that are not visible or when no
            // listener is set.
            Analytics.getInstance().logEvent("create_playlist_song_pg_select")
        }
        holder.setVisible(R.id.item_cover, true)
        
        val themeModel = AppPrefs.getStringPrefOr("theme_model", "")
        var placeholderRes = ThemeColors.themeResourceId(holder.itemView.context, R.attr.default_audio)

        // With no saved theme key, the placeholder comes from the current context's theme.
        // Otherwise the key must exist in getThemesByKey, or the !! throws.
        if (themeModel != "") {
            val themeInfo = ThemeManager.getThemesByKey()[themeModel]!!
            placeholderRes = ThemeManager.getThemeAttrResourceId(R.attr.default_audio, themeInfo)
        }
        val req= RequestOptions()
            .placeholder(placeholderRes)

        // entry.song must be non-null for every bound entry.
        ImageLoader.with(holder.itemView.context)
            .load(AlbumArtModelFactory.getArtworkModel(entry.song!!))
            .loadSong(entry.song!!)
            .apply(req)
            .into(holder.findView<ImageView>(R.id.image))
        holder.setText(R.id.title, buildTitle(entry.song!!))
        holder.setText(R.id.text, buildSubtitle(entry.song!!))
    }

    override fun getItemCount(): Int {
        return singleChoiceEntryList.size
    }

    /**
     * Replaces the contents of the same list object and throws on a null argument. The adapter is
     * not notified here.
     */
    fun replaceEntries(songList: List<SongListItem>?) {
        singleChoiceEntryList.clear()
        singleChoiceEntryList.addAll(songList!!)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Removing the listener stops a recycled checkbox from writing into the entry it showed
        // before.
        holder.setOnCheckedChangeListener2(R.id.item_radio, null)
    }

    /**
     * Joins whichever parts are present. Artist "A" and album "B" give "A - B", artist alone gives
     * "A", and neither gives an empty string.
     */
    protected fun buildSubtitle(song: Song): String {
        if (song.artistName.isNotEmpty() && song.albumName.isNotEmpty()) {
            return song.artistName + " - " + song.albumName
        } else if (song.artistName.isNotEmpty()) {
            return song.artistName
        } else if (song.albumName.isNotEmpty()) {
            return song.albumName
        }
        return ""
    }

    protected fun buildTitle(song: Song): String {
        return song.title
    }

    fun bindSortMenu(s: SortMenuSpinner?) {
    }


}
