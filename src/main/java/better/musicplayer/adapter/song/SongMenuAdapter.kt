/*
 * Shows a list of BottomMenu entries as icon-and-label rows in a RecyclerView and passes taps to
 * an optional MediaItemClickListener. When the class loads, the companion fills one shared map of
 * BottomMenu entries keyed by section id. getItemsForMenu then picks an ordered subset of those
 * entries for a numeric menu type and re-enables them. Binding uses each entry's menuSection flag
 * to choose its checked or normal icon and title, and it dims disabled entries. Because every list
 * holds the same instances, a change to isEnabled or menuSection on one entry shows in every list
 * that contains it and in getMenuItemMap.
 */
package better.musicplayer.adapter.song

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.menu.BottomMenu
import better.musicplayer.util.FontUtils
import musicplayer.mp3player.musicapp.R
import ui.clicklisteners.MediaItemClickListener

/**
 * The class is open so that subclasses can override newViewHolder and supply their own holder for
 * the inflated row.
 */
open class SongMenuAdapter(
    private val activity: FragmentActivity,
    dataSet: List<BottomMenu>,
    private val clickListener: MediaItemClickListener?,
) :
    RecyclerView.Adapter<SongMenuAdapter.MenuViewHolder>() {

    private var enabled: Boolean = true

    /**
     * The checked icon and title are used only when menuSection is true and the checked resource
     * is non-zero. For example, entry 7 with menuSection true shows R.string.unfavorite and
     * ic_menu_favorite_checked, while a checked resource of 0 falls back to the normal one.
     */
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams
        val item = items[position]
        // iconView can be null if the row layout has no iv_menu view, and in that case the icon
        // step is skipped.
        holder.iconView?.let {
            val iconResId = if (item.iconResChecked != 0 && item.menuSection) {
                item.iconResChecked
            } else {
                item.iconRes
            }
            it.setImageResource(iconResId)
        }
        if (item.menuSection && item.titleResChecked != 0) {
            holder.textView.setText(item.titleResChecked)
        } else {
            holder.textView.setText(item.titleRes)
        }
        // The font scale is applied again on every bind, so a recycled row takes the current
        // setting.
        FontUtils.applyFontScale(12, holder.textView)

        // A disabled row is drawn at half opacity but still gets a click listener, and
        // handleItemClick then ignores the tap.
        holder.itemView.alpha = if (item.isEnabled) 1.0f else 0.5f
        // The listener is replaced on each bind so that a recycled holder reports its current
        // item. The adapter is passed in because handleItemClick lives in the companion and has no
        // other way to reach clickListener.
        holder.itemView.setOnClickListener {
            handleItemClick(item, this, holder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // The row is inflated against parent to get the right layout params, but it is not
        // attached, because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_bottom_menu, parent, false)
        return newViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from menuSectionId, and no case in getItemsForMenu adds the same key twice, so
        // ids are unique within any list built there.
        return items[position].menuSectionId.toLong()
    }

    private var items: List<BottomMenu> = dataSet


    /**
     * This is the override point for subclasses, and onCreateViewHolder always creates holders
     * through it.
     */
    protected open fun newViewHolder(view: View): MenuViewHolder {
        return MenuViewHolder(view)
    }

    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val textView: TextView = itemView.findViewById(R.id.tv_menu)
        val iconView: ImageView? = itemView.findViewById(R.id.iv_menu)

    }

    companion object {
        private val TAG = SongMenuAdapter::class.java.simpleName
        /**
         * This single mutable map is shared by all adapters and is filled by the init block below.
         */
        private val menuItems = HashMap<Int, BottomMenu>()


        /**
         * Returns the live map rather than a copy, so callers can read or change the shared
         * entries, including keys that no case below uses, such as 5, 6, 7, 10, 104 and 111.
         */
        fun getMenuItemMap(): HashMap<Int, BottomMenu> {
            return menuItems
        }

        // Builds the list of menu entries shown for the given menu type
        fun getItemsForMenu(type: Int): List<BottomMenu> {
            val items = ArrayList<BottomMenu>()
            // A type with no matching case returns an empty list. Each !! would throw if its key
            // were missing, and every key used here is registered in init.
            when (type) {
                1001 -> {
                    // Entries are the shared instances from menuItems, not copies; each list
                    // built here starts with them enabled.
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[3]!!)
                    items.add(menuItems[2]!!)
                }

                1002 -> {
                    items.add(menuItems[102]!!)
                    items.add(menuItems[108]!!)
                    items.add(menuItems[103]!!)
                    items.add(menuItems[101]!!)
                    items.add(menuItems[8]!!)
                    items.add(menuItems[109]!!)
                    items.add(menuItems[105]!!)
                }

                1003 -> {
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[2]!!)
                    items.add(menuItems[9]!!)
                }

                1004 -> {
                    items.add(menuItems[101]!!)
                    items.add(menuItems[102]!!)
                    items.add(menuItems[106]!!)
                    items.add(menuItems[108]!!)
                }

                // The types 1005, 1006 and 1009 build the same four entries in the same order.
                1005 -> {
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[2]!!)
                    items.add(menuItems[108]!!)
                }

                1006 -> {
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[2]!!)
                    items.add(menuItems[108]!!)
                }

                1007 -> {
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[2]!!)
                    items.add(menuItems[110]!!)
                }

                1008 -> {
                    items.add(menuItems[112]!!)
                    items.add(menuItems[101]!!)
                    items.add(menuItems[102]!!)
                    items.add(menuItems[105]!!)
                }

                1009 -> {
                    items.add(menuItems[0]!!)
                    items.add(menuItems[1]!!)
                    items.add(menuItems[2]!!)
                    items.add(menuItems[108]!!)
                }

                1010 -> {
                    items.add(menuItems[101]!!)
                    items.add(menuItems[105]!!)
                }

                1011 -> {
                    items.add(menuItems[8]!!)
                    items.add(menuItems[101]!!)
                    items.add(menuItems[105]!!)
                }

                1012 -> {
                    items.add(menuItems[101]!!)
                    items.add(menuItems[105]!!)
                }
            }
            // This resets shared instances, so a caller that wants an entry disabled must change
            // it after this call, and that change also reaches every other list holding the
            // instance.
            items.forEach { it.isEnabled = true }
            return items
        }

        /**
         * The companion runs its initializers in source order on first access, so TAG and
         * menuItems exist before this block fills the map, and the map is full before
         * getItemsForMenu can run.
         */
        init {
            menuItems[0] =
                BottomMenu(0, R.string.action_play_next, R.drawable.ic_menu_play_next)

            menuItems[1] = BottomMenu(
                1, R.string.action_add_to_playlist, R.drawable.ic_menu_add_playlist
            )

            menuItems[2] = BottomMenu(
                2, R.string.action_add_to_playing_queue, R.drawable.ic_menu_add_queue
            )

            menuItems[9] = BottomMenu(
                9, R.string.add_songs, R.drawable.ic_menu_add_songs
            )

            menuItems[3] = BottomMenu(
                3,
                R.string.action_remove_from_playlist,
                R.drawable.ic_menu_remove_from_playlist
            )

            // Entry 7 is the only entry given a checked title and icon, so it is the only one
            // whose display changes when menuSection is set.
            menuItems[7] = BottomMenu(
                7,
                R.string.favorite,
                R.drawable.ic_menu_favorite_normal,
                R.string.unfavorite,
                R.drawable.ic_menu_favorite_checked
            )
            menuItems[8] =
                BottomMenu(8, R.string.search_youtube, R.drawable.ic_menu_youtube)

            menuItems[111] = BottomMenu(
                111, R.string.volume_booster, R.drawable.ic_settings_volume
            )

            menuItems[5] = BottomMenu(
                5, R.string.action_go_to_artist, R.drawable.ic_menu_go_artist
            )

            menuItems[6] =
                BottomMenu(6, R.string.auto_skip, R.drawable.ic_menu_skip)

            menuItems[10] =
                BottomMenu(10, R.string.sleep_timer, R.drawable.ic_menu_sleep)

            menuItems[101] =
                BottomMenu(101, R.string.action_share, R.drawable.ic_menu_share)

            menuItems[102] =
                BottomMenu(102, R.string.action_rename, R.drawable.ic_menu_rename)

            menuItems[103] = BottomMenu(
                103, R.string.action_set_as_ringtone, R.drawable.ic_menu_ringtone
            )

            menuItems[104] =
                BottomMenu(104, R.string.action_tag_editor, R.drawable.ic_menu_tag)

            // Entries 109 and 110 share the same ic_hide icon but have different titles.
            menuItems[109] = BottomMenu(109, R.string.action_hide_songs, R.drawable.ic_hide)
            menuItems[105] =
                BottomMenu(105, R.string.action_delete_from_device, R.drawable.ic_menu_delete)

            menuItems[106] =
                BottomMenu(106, R.string.delete_playlist_title, R.drawable.ic_menu_delete_playlist)

            menuItems[108] =
                BottomMenu(108, R.string.change_mix_cover, R.drawable.ic_menu_mixcover)

            menuItems[110] =
                BottomMenu(110, R.string.hide_folder, R.drawable.ic_hide)

            menuItems[112] =
                BottomMenu(112, R.string.video_play_as_audio, R.drawable.ic_play_audio)
        }

        /**
         * Disabled entries are still bound with a click listener, so this early return is what
         * keeps them inert. Any exception thrown by the listener is caught and logged here, so a
         * failing action does not escape the click. The listener receives the holder's itemView,
         * not the clicked view passed as v.
         */
        private fun handleItemClick(bottomMenu: BottomMenu, adapter: SongMenuAdapter, holder: MenuViewHolder, v: View) {
            if (!bottomMenu.isEnabled) return
            try {
                // With no listener, a tap on an enabled entry does nothing and logs nothing.
                if (adapter.clickListener != null) {
                    adapter.clickListener.onItemClick(bottomMenu, holder.itemView)

                }

            } catch (e: Exception) {
                // The log line includes the entry's section id so the action that failed can be
                // identified.
                Log.e(TAG, "Menu action failed: ${bottomMenu.menuSectionId}", e)


            }
        }
    }
}
