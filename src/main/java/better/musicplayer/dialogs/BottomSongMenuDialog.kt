/*
 * Builds a bottom-anchored action menu for one song as a DialogFragment. create packs the menu
 * types, song, playlist and queue flag into arguments, and onCreateDialog reads them back. It
 * fills the header with album art and text, then builds the menu list from two item groups. Item
 * clicks go to menuListener before the dialog closes, while items in sections 2 and 3 are enabled
 * or disabled from queue or playlist membership. The binding lives from onCreateDialog until
 * onDestroyView clears it.
 */
package better.musicplayer.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SongsBottomMenuBinding
import bundle.pairsToBundle
import app.menu.BottomMenu
import app.song.convert.songToPlaylistEntity
import glide.AlbumArtModelFactory
import glide.ImageLoader
import better.musicplayer.activities.SongInformationActivity
import better.musicplayer.adapter.song.SongMenuAdapter
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import musicplayer.mp3player.musicapp.R
import ui.clicklisteners.MediaItemClickListener
import analytics.Analytics
import theme.ThemeColors

class BottomSongMenuDialog : DialogFragment() {
    /**
     * Nullable so it can be dropped in onDestroyView; requireBinding throws if read before
     * onCreateDialog inflates it or after it is cleared.
     */
    private var binding: SongsBottomMenuBinding? = null
    private val requireBinding: SongsBottomMenuBinding
        get() = binding!!
    /**
     * Set by create right after construction; item clicks are forwarded only while it is non-null.
     */
    var menuListener: MediaItemClickListener? = null

    fun setLibraryViewModel(libraryViewModel: LibraryViewModel) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = SongsBottomMenuBinding.inflate(layoutInflater)
        setLibraryViewModel(LibraryViewModel.getInstance())
        Analytics.getInstance().logEvent("song_menu_show")

        // lazy here is evaluated at once through value, so it is a plain read. type and type2 must
        // be present as Int, because a missing key or a non-Int value makes the safe cast yield
        // null and the !! throws.
        val type: Int = lazy {
            arguments?.get("type") as? Int
        }.value!!
        val type2: Int = lazy {
            arguments?.get("type2") as? Int
        }.value!!
        // song, playlist and isQueue are optional, so absent keys leave them null and the code
        // below checks them.
        val song: Song? = lazy {
            arguments?.get("extra_song") as? Song
        }.value
        val playlist: PlaylistEntity? = lazy {
            arguments?.get("extra_playlist") as? PlaylistEntity
        }.value

        val isQueue: Boolean? = lazy {
            arguments?.get("extra_is_queue") as? Boolean
        }.value
        // Album art is loaded only when a song was passed, with the theme's default audio drawable
        // as placeholder while loading.
        song?.let { song ->
            val requestOptions = RequestOptions()
                .placeholder(ThemeColors.resolveAttr(requireActivity(), R.attr.default_audio))

            ImageLoader.with(requireActivity())
                .load(AlbumArtModelFactory.getModel(song))
                .signature(AlbumArtModelFactory.signatureOf(song))
                .apply(requestOptions)
                .into(requireBinding.image)


        }
        requireBinding.title.text = song?.title
        // The description joins artist and album with a slash, for example "Artist/Album".
        requireBinding.description.text =
            "${song?.artistName}/${song?.albumName}"

        // Opens the song information screen with the song under the same "extra_song" key, then
        // closes this menu.
        requireBinding.info.setOnClickListener {
            val intent = Intent(activity, SongInformationActivity::class.java)
            intent.putExtra("extra_song", song)
            activity?.startActivity(intent)
            Analytics.getInstance().logEvent("song_menu_song_info")
            dismiss()
        }
        FontUtils.applyFontScale(14, requireBinding.title)
        FontUtils.applyFontScale(12, requireBinding.description)

        val dismissListener = DismissListener()
        // DialogUtils builds the AlertDialog around the inflated root, and this object is what
        // onCreateDialog returns and what item clicks dismiss.
        val alertDialog = DialogUtils.showDialogView(activity, requireBinding.root, 0, 0, dismissListener)
        val recyclerView: RecyclerView = requireBinding.menu
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(false)

        // Rows are the type items followed by the type2 items, so 3 items and 2 items give 5 rows
        // in that order.
        val menu: MutableList<BottomMenu> = SongMenuAdapter.getItemsForMenu(type).toMutableList()
        menu.addAll(SongMenuAdapter.getItemsForMenu(type2))

        // The adapter is attached before enabled states are adjusted, so each later change must be
        // followed by notifyItemChanged at that item's index.
        recyclerView.adapter = SongMenuAdapter(requireActivity(), menu, object : MediaItemClickListener{
            override fun onItemClick(item: BottomMenu, anchor: View) {
                menuListener?.onItemClick(item, anchor)
                alertDialog.dismiss()
            }
        })

        song?.let {
            menu.forEach {
                when (it.menuSectionId) {
                    2 -> {
                        // Section 2 items are enabled only when MusicPlayerRemote does not already
                        // contain the song.
                        it.isEnabled = !MusicPlayerRemote.containsSong(song)
                        recyclerView.adapter?.notifyItemChanged(menu.indexOf(it))
                    }
                    3 -> {
                        // In queue context, section 3 is enabled only when the song is in the
                        // queue.
                        if (isQueue == true) {
                            it.isEnabled = MusicPlayerRemote.containsSong(song)
                            recyclerView.adapter?.notifyItemChanged(menu.indexOf(it))
                        } else {
                            playlist?.let { playlistEntity ->
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val isInPlaylist = AllSongRepositoryManager.isInPlaylist(songToPlaylistEntity(song, playlistEntity.playListId))
                                    withContext(Dispatchers.Main) {
                                        it.isEnabled = isInPlaylist
                                        recyclerView.adapter?.notifyItemChanged(menu.indexOf(it))
                                    }
                                }
                            }?: run { it.isEnabled = false
                                recyclerView.adapter?.notifyItemChanged(menu.indexOf(it))}
                        }
                    }
                }
            }
        }
        alertDialog.setCanceledOnTouchOutside(true)
        // Anchors the window to the bottom of the screen, and any exception from setting gravity
        // is ignored so the dialog still shows.
        alertDialog.window?.apply {
            try {
                setGravity(Gravity.BOTTOM)
            } catch (ignored: Exception) {
            }
        }
        return alertDialog
    }

    /**
     * Dismisses for button positions 0 and 1, while any other position leaves the dialog open.
     */
    class DismissListener : DialogUtils.DialogActionCallback() {
        override fun onButtonClick(alertDialog: AlertDialog, position: Int) {
            if (position == 0) {
                alertDialog.dismiss()
            } else if (1 == position) {
                alertDialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {

        fun create(
            type: Int, type2: Int,
            listener: MediaItemClickListener,
            song: Song? = null,
            playlist: PlaylistEntity? = null,
            folderName: String? = null,
            isQueue: Boolean? = null
        ): BottomSongMenuDialog {
            // Argument keys must match the ones read in onCreateDialog, or type and type2 would
            // throw there.
            return BottomSongMenuDialog().apply {
                arguments = pairsToBundle(
                    "type" to type,
                    "type2" to type2,
                    "extra_song" to song,
                    "extra_playlist" to playlist,
                    "folder_name" to folderName,
                    "extra_is_queue" to isQueue
                    )
            }.apply {
                menuListener = listener
            }
        }
    }
}
