/*
 * Shows a multi-select list of songs for whichever page opened it, and runs batch actions on the
 * rows that are both selected and visible: add to a playlist, play next, remove, hide, delete, or
 * confirm additions. A start helper puts a from_page value and a payload in the intent. onCreate
 * loads rows into the adapter, sorts them with that page's saved order, and wires the buttons,
 * sort menu and search box. Each selection change goes through updateActionButtons, which
 * re-collects the checked songs and refreshes button state and the toolbar count. Any action that
 * drops rows goes through resetSelection(1), so the adapter list and the search snapshot stay in
 * step.
 */
package better.musicplayer.activities

import app.adapter.MultiChoiceAdapter
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.SongListItem
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.SongEntity
import better.musicplayer.dialogs.DeleteSongsDialog
import better.musicplayer.dialogs.SafeDialogHelper
import better.musicplayer.dialogs.SongListHideSongsDialog
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.ReloadType
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Genre
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import com.gyf.immersionbar.ImmersionBar
import app.song.convert.songsToPlaylistEntities
import app.song.convert.toEntity
import app.binding.ActivityAddtoPlaylistBinding
import app.adapter2.ViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ItemClickListener
import musicplayer.mp3player.musicapp.R
import app.menu.SortOption
import theme.ThemeColors
import theme.ThemeManager
import toast.ToastUtil
import extensions.ViewUtils

/**
 * Serves as its own sort-menu selection listener and its own search TextWatcher, so onItemSelected
 * and afterTextChanged below are where sorting and filtering start.
 */
open class AddToPlayListActivity : AbsMusicServiceActivity(), AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Holds the rows; its singleChoiceEntryList is the list that every selection, sort and filter
     * step reads or replaces.
     */
    val songAdapter: MultiChoiceAdapter = MultiChoiceAdapter()

    private lateinit var binding: ActivityAddtoPlaylistBinding
    private var sortMenuAdapter: SortOptionAdapter? = null
    private var sortMenuSpinner: SortMenuSpinner? = null
    /**
     * Shared view model through which this page makes all its playlist writes and reloads.
     */
    protected val libraryViewModel = LibraryViewModel.instance

    /**
     * Set only on the playlist-edit page; removals there build playlist entities against its id.
     */
    private var playlistToEdit: PlaylistEntity? = null

    //from add songs to playlists
    protected var playlistToAdd: PlaylistEntity? = null
        private set

    /**
     * Unfiltered copy of the rows, used by search; it stays empty until the first search, when
     * filterSongs fills it from the adapter.
     */
    private var allSongs: ArrayList<SongListItem> = ArrayList()

    /**
     * Reads the saved order for the current page into sortKey, then reorders the adapter's rows
     * with it. Pages not listed here, such as the genre and playlist pages, use the playlist song
     * order. Because this rereads the preference, saveSortOrder has to store a new order before
     * this runs.
     */
    private fun sortSongList() {
        sortKey = when (fromPage){
            "page_song_edit" -> PreferenceUtil.songSortOrder
            "page_folder_song" -> PreferenceUtil.songFileSort
            "page_artist_edit" -> PreferenceUtil.artistDetailSongSortOrder
            "page_album_edit" -> PreferenceUtil.albumDetailSongSortOrder
            "page_far_song" -> PreferenceUtil.favSongSortOrder
            else -> PreferenceUtil.playlistSongSortOrder
        }

        // Treats the adapter list as an ArrayList; the sorted result replaces it instead of being
        // sorted in place.
        var sTempList: ArrayList<SongListItem> = songAdapter.singleChoiceEntryList as ArrayList<SongListItem>
        sTempList = AllSongRepositoryManager.sortSongChoices(sTempList, sortKey!!)
        songAdapter.singleChoiceEntryList = sTempList
        songAdapter.notifyDataSetChanged()
    }

    /**
     * Enables the six action buttons only when at least one visible row is checked. It tints the
     * icons and labels with the textColor48 attribute when nothing is checked and with textColor94
     * otherwise, falling back to black if the attribute does not resolve.
     */
    private fun updateActionButtons() {
        // Collecting also refreshes the toolbar title as a side effect.
        val checked = collectCheckedSongs()
        val hasSelection = checked.isNotEmpty()
        binding.songsAddto.isEnabled = hasSelection
        binding.songPlayNext.isEnabled = hasSelection
        binding.songsRemove.isEnabled = hasSelection
        binding.songsDel.isEnabled = hasSelection
        binding.songsHide.isEnabled = hasSelection
        binding.songsDone.isEnabled = hasSelection

        val themeColors = ThemeColors
        if (!hasSelection) {
            binding.searchButton.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.addToLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.songHideIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )

            binding.nextLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.songNextIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.removeLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.songAddToIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.delLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.songDelIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )
            binding.hideLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor48, Color.BLACK)
            )

        } else {
            binding.searchButton.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.addToLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songHideIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )

            binding.nextLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songNextIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.removeLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songAddToIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.delLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.songDelIcon.imageTintList = ColorStateList.valueOf(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
            binding.hideLabel.setTextColor(
                themeColors.resolveColor(this, R.attr.textColor94, Color.BLACK)
            )
        }
    }

    /**
     * Order string last applied to the list; applySortOption compares against it to skip
     * re-sorting when the same option is picked again.
     */
    private var sortKey: String? = null
    /**
     * Turns true on the first text change and stays true.
     */
    private var searchEdited = false

    /**
     * Returns the songs of rows that are both selected and visible, in adapter order, skipping
     * rows with no song. On the playlist-add page, the songs already in the playlist are marked
     * selected but not visible, so they are never returned.
     */
    private fun collectCheckedSongs(): List<Song> {
        val songs = ArrayList<Song>()
        for (choiceEntry in songAdapter.singleChoiceEntryList) {
            if (choiceEntry.isSelected && choiceEntry.isVisible) {
                choiceEntry.song?.let { songs.add(it) }
            }
        }

        // Posted to the main dispatcher because this method is also called from IO coroutines, in
        // handleDoneClick and in the page_far_song removal dialog, where the view must not be
        // touched directly.
        lifecycleScope.launch(Dispatchers.Main) {
            // Example: with three checked rows the title becomes the x_selected text formatted
            // with 3; with none it goes back to the plain selected_songs heading.
            if (songs.size == 0) {
                binding.toolbarTitle.text = getString(R.string.selected_songs)
            } else {
                binding.toolbarTitle.text = getString(R.string.x_selected, songs.size)
            }
        }
        return songs
    }

    /**
     * Fills the adapter for the page named by fromPage, then updates the buttons. An unknown page
     * closes the activity, and so does a missing or empty payload on most pages; a missing album
     * only leaves the list empty.
     */
    private fun loadSongsFromIntent(intent: Intent) {
        if ("page_album_edit" == fromPage) {
            val album = intent.getParcelableExtra<Album>("extra_album_id")
            if (album != null) {
                // The IO launch hops straight back with runOnUiThread. These rows are built on the
                // main thread, but only after this method has returned, so the updateActionButtons
                // call at its end sees the list as it was before the fill.
                lifecycleScope.launch(Dispatchers.IO) {
                    runOnUiThread {
                        val sTempList = ArrayList<SongListItem>()
                        for (choiceEntry in album.songs) {
                            sTempList.add(SongListItem(choiceEntry))
                        }
                        songAdapter.replaceEntries(sTempList)
                        // Sorted right after the fill, so the first display already uses the
                        // page's saved order.
                        sortSongList()
                    }
                }
            }
        } else if ("page_folder_song" == fromPage) {
            val songs =
                intent.getParcelableArrayListExtra<Song>("song_list")
            if (songs == null || songs.isEmpty()) {
                finish()
                return
            }

            lifecycleScope.launch(Dispatchers.IO) {
                runOnUiThread {
                    val sTempList = ArrayList<SongListItem>()
                    for (choiceEntry in songs) {
                        sTempList.add(SongListItem(choiceEntry))
                    }
                    songAdapter.replaceEntries(sTempList)
                    sortSongList()
                }
            }
        } else if ("page_far_song" == fromPage) {
            val songs =
                intent.getParcelableArrayListExtra<Song>("song_list")
            if (songs == null || songs.isEmpty()) {
                finish()
                return
            }


            lifecycleScope.launch(Dispatchers.IO) {
                runOnUiThread {
                    val sTempList = ArrayList<SongListItem>()
                    for (choiceEntry in songs) {
                        sTempList.add(SongListItem(choiceEntry))
                    }
                    songAdapter.replaceEntries(sTempList)
                    sortSongList()
                }
            }
        } else if ("page_artist_edit" == fromPage) {
            val artist = intent.getParcelableExtra<Artist>("extra_artist_name")
            if (artist == null) {
                finish()
                return
            }

            lifecycleScope.launch(Dispatchers.IO) {
                runOnUiThread {
                    val sTempList = ArrayList<SongListItem>()
                    for (choiceEntry in artist.songs) {
                        sTempList.add(SongListItem(choiceEntry))
                    }
                    songAdapter.replaceEntries(sTempList)
                    sortSongList()
                }
            }
        } else if ("page_genre_edit" == fromPage) {
            val genreName = intent.getParcelableExtra<Genre>("extra_genre_name")
            if (genreName == null) {
                finish()
                return
            }

            lifecycleScope.launch(Dispatchers.IO) {
                runOnUiThread {
                    val sTempList = ArrayList<SongListItem>()
                    for (choiceEntry in genreName.songs) {
                        sTempList.add(SongListItem(choiceEntry))
                    }
                    songAdapter.replaceEntries(sTempList)
                    sortSongList()
                }
            }
        } else if ("page_playlist_edit" == fromPage) {
            // The two playlist pages load synchronously, so their rows are in place before sorting
            // and before the button update.
            playlistToEdit = intent.getParcelableExtra("extra_playlist")
            if (playlistToEdit == null) {
                finish()
                return
            }

            // A null or empty result leaves sTempList empty, which shows an empty list instead of
            // closing the page.
            val songEntities =
                AllSongRepositoryManager.getSongsOfPlaylist(playlistToEdit!!.playListId)

            val sTempList = ArrayList<SongListItem>()
            if (songEntities != null && !songEntities!!.isEmpty()) {
                for (choiceEntry in songEntities) {
                    sTempList.add(SongListItem(choiceEntry))
                }
            }
            songAdapter.replaceEntries(sTempList)
            sortSongList()
        } else if ("page_playlist_add" == fromPage) {
            // On this page the whole library is listed, and Done appends the newly checked songs
            // to this playlist.
            playlistToAdd = intent.getParcelableExtra("extra_playlist")
            if (playlistToAdd == null) {
                finish()
                return
            }


            val existSongs =
                AllSongRepositoryManager.getSongsOfPlaylist(playlistToAdd!!.playListId)

            // Songs already in the playlist, used only for the id match below.
            val songEe = ArrayList<Song>()
            if (existSongs != null && !existSongs.isEmpty()) {
                for (songEntity in existSongs) {
                    songEe.add(songEntity)
                }
            }

            val appSongs = ArrayList<Song>()
            val songEntities: List<Song> =
                AllSongRepositoryManager.allSongs
            for (songEntity in songEntities) {
                appSongs.add(songEntity)
            }

            val sTempList = ArrayList<SongListItem>()
            for (choiceEntry in appSongs) {
                val tmpChoice = SongListItem(choiceEntry)
                var checked = false
                // The playlist's copies keep no play count or date added, and this page stamps their
                // dateModified, so they are matched to the library's songs by id.
                if (songEe.any { it.id == choiceEntry.id }) {

                    checked = true
                }
                // A song already in the playlist starts selected but marked not visible, so
                // collectCheckedSongs skips it and Done inserts only new picks. Example: the
                // playlist holds ids 4 and 9 and the library has 1, 4 and 9; only row 1 is
                // visible, and it starts unchecked.
                tmpChoice.isSelected = checked
                tmpChoice.isVisible = !checked
                sTempList.add(tmpChoice)
            }
            songAdapter.replaceEntries(sTempList)
            sortSongList()
        } else if ("page_song_edit" == fromPage) {
            // Lists the whole library with every row unchecked and visible.
            val songEntities: List<Song> =
                AllSongRepositoryManager.allSongs

            val sTempList = ArrayList<SongListItem>()
            for (choiceEntry in songEntities) {
                val item = SongListItem(choiceEntry)
                item.isSelected = false
                item.isVisible = true
                sTempList.add(item)
            }


            songAdapter.replaceEntries(sTempList)
            sortSongList()
        } else {
            // Any other page value closes the activity before the button update.
            finish()
            return
        }

        updateActionButtons()
    }

    /**
     * Maps a sort-menu id to an order string, stores it for the current page, and re-sorts only
     * when it differs from sortKey. It returns whether anything changed. Example: with sortKey
     * "title_key", choosing the Z–A entry gives "title_key DESC", which is saved and applied;
     * choosing A–Z instead returns false. Unknown ids fall back to the song page's saved order.
     */
    private fun applySortOption(option: SortOption): Boolean {
        val order = when (option.id) {
            R.id.action_song_sort_order_asc -> "title_key"
            R.id.action_song_sort_order_desc -> "title_key DESC"
            R.id.action_song_sort_order_artist -> "artist_key"
            R.id.action_song_sort_order_album_artist -> "album_artist"
            R.id.action_song_sort_order_album -> "album_key"
            R.id.action_song_sort_order_year -> "year DESC"
            R.id.action_song_sort_order_date -> "date_added DESC"
            R.id.action_song_sort_order_date_modified -> "date_modified DESC"
            R.id.action_song_sort_play_time -> "_data"
            R.id.action_song_sort_folder -> "mime_type DESC"
            R.id.action_song_sort_size -> "_size DESC"
            R.id.action_song_sort_duration -> "duration DESC"
            R.id.action_song_sort_order_composer -> "composer"
            else -> PreferenceUtil.songSortOrder
        }
        if (sortKey != order) {
            // Has to run before sortSongList, which reads the order back from preferences.
            saveSortOrder(order)
            sortSongList()
            return true
        } else {
            return false
        }
    }

    /**
     * The clear button empties the field, and the resulting text change restores the full list
     * through afterTextChanged.
     */
    private fun setupSearchField() {
        binding.clearButton.setOnClickListener { view -> clearSearchText(view) }
        binding.searchView.addTextChangedListener(this)
    }

    private fun clearSearchText(view: View?) {
        binding.searchView.setText(null as String?)
    }

    /**
     * Builds all nine song sort options, marks the one that matches the page's saved order, then
     * keeps a page-specific subset by index. The indices follow the adds below: 0 A–Z, 1 Z–A, 2
     * artist, 3 album, 4 date, 5 play time, 6 folder, 7 size, 8 duration. For example, the album
     * page keeps 0, 1, 4 and 5. The genre page and any unlisted page get an empty list.
     */
    private fun buildSortOptions(): ArrayList<SortOption> {

        val allOptions: ArrayList<SortOption> = ArrayList<SortOption>()

        allOptions.clear()
        var currentSort: String? = null

        if ("page_song_edit" == fromPage) {
            currentSort = PreferenceUtil.songSortOrder
        } else if ("page_folder_song" == fromPage) {
            currentSort = PreferenceUtil.songFileSort
        } else if ("page_artist_edit" == fromPage) {
            currentSort = PreferenceUtil.artistDetailSongSortOrder
        } else if ("page_album_edit" == fromPage) {
            currentSort = PreferenceUtil.albumDetailSongSortOrder
        } else if ("page_far_song" == fromPage) {
            currentSort = PreferenceUtil.favSongSortOrder
        } else if ("page_playlist_add" == fromPage || "page_playlist_edit" == fromPage) {
            currentSort = PreferenceUtil.playlistSongSortOrder
        }


        // Each flag is true only when the stored order equals this option's string exactly; the
        // strings all differ, so at most one option is marked.
        allOptions.add(SortOption(R.id.action_song_sort_order_asc, R.string.sort_order_a_z, "title_key" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_z_a, "title_key DESC" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_order_artist, R.string.sort_order_artist, "artist_key" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_order_album, R.string.sort_order_album, "album_key" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_order_date, R.string.sort_order_date, "date_added DESC" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_play_time, R.string.sort_order_play_time, "_data" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_folder, R.string.sort_order_folder, "mime_type DESC" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_size, R.string.sort_order_size, "_size DESC" == currentSort))
        allOptions.add(SortOption(R.id.action_song_sort_duration, R.string.sort_order_duration, "duration DESC" == currentSort))


        val options: ArrayList<SortOption> = ArrayList<SortOption>()

        val indices: List<Int> = if ("page_song_edit" == fromPage) {
            listOf(0, 1, 2, 3, 4, 5, 6, 7)
        } else if ("page_folder_song" == fromPage) {
            listOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
        } else if ("page_artist_edit" == fromPage) {
            listOf(0, 1, 3, 4, 5)
        } else if ("page_album_edit" == fromPage) {
            listOf(0, 1, 4, 5)
        } else if ("page_far_song" == fromPage) {
            listOf(0, 1, 2, 3, 4, 5)
        } else if ("page_playlist_add" == fromPage || "page_playlist_edit" == fromPage) {
            listOf(0, 1, 2, 3, 4, 5)
        } else {
            listOf()
        }
        for (index in indices) {
            options.add(allOptions.get(index))
        }

        return options
    }

    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Bound to the toolbar search button, so tapping that button does nothing.
     */
    private fun ignoreClick(view: View?) {
    }

    /**
     * Opens the delete dialog only when something is checked; once the dialog reports a delete,
     * DeleteCallbackImpl drops those rows through resetSelection(1).
     */
    private fun handleDeleteClick(view: View) {
        Analytics.getInstance().logEvent("songs_select_pg_delete")
        val songs = collectCheckedSongs()
        if (songs.isNotEmpty()) {
            val dialog = DeleteSongsDialog.createForSongs(
                songs,
                DeleteCallbackImpl()
            )
            dialog.show(
                supportFragmentManager,
                "DELETE_SONGS"
            )
        }
    }

    /**
     * Toggles every row: if any row is selected, all rows are cleared; otherwise all rows are
     * selected. The adapter is then redrawn and the buttons are updated.
     */
    private fun handleSelectAllClick(view: View) {
        Analytics.getInstance().logEvent("songs_select_all")
        var hasChecked = false
        for (choiceEntry in songAdapter.singleChoiceEntryList) {
            if (choiceEntry.isSelected) {
                hasChecked = true
            }
        }
        for (choiceEntry in songAdapter.singleChoiceEntryList) {
            choiceEntry.isSelected = !hasChecked
        }
        songAdapter.notifyDataSetChanged()
        updateActionButtons()
    }

    /**
     * Passes the checked songs to the playlist picker; updateActionButtons keeps this button
     * disabled while nothing is checked.
     */
    private fun handleAddToPlaylistClick(view: View) {
        val songs = collectCheckedSongs()
        AddToPlaylistSelectActivity.start(
            this,
            songs,
            R.string.songs_add_to_playlist
        )
        Analytics.getInstance().logEvent("songs_select_pg_add_to")
    }

    /**
     * Acts only on the playlist-add page. On an IO coroutine it stamps the playlist's createTime
     * and saves it, then inserts entities for the newly checked songs. It then queues a toast and
     * back navigation on the main thread and asks for a playlist reload.
     */
    private fun handleDoneClick(view: View?) {
        if ("page_playlist_add" == fromPage) {
            lifecycleScope.launch(Dispatchers.IO) {
                playlistToAdd?.createTime = System.currentTimeMillis()
                if (playlistToAdd != null) {
                    libraryViewModel.update(playlistToAdd!!)
                }
                val songs = collectCheckedSongs()
                val songEntities = songsToPlaylistEntities(songs, playlistToAdd!!)
                // Each inserted entity gets a dateModified one lower than the one before, so the
                // batch keeps a strict order by that field. Example: with the clock at T
                // throughout, three songs get T, T−1 and T−2.
                var offset = 0
                for (songEntity in songEntities) {
                    songEntity.dateModified = System.currentTimeMillis() + offset
                    offset--
                }
                libraryViewModel.insertSongs(songEntities)
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showToast(this@AddToPlayListActivity, R.string.added_to_playlist)
                    onBackPressed()
                }

                // Runs on the IO coroutine, independently of the main-thread toast and back
                // navigation queued above.
                libraryViewModel.forceReload(ReloadType.Playlists)
            }
        }

        Analytics.getInstance().logEvent("create_playlist_song_pg_done")
    }

    /**
     * Queues the checked songs to play next and appends them to the list created in onCreate. It
     * then clears every check without removing any rows.
     */
    private fun handlePlayNextClick(checkedListAll: ArrayList<Song>, view: View) {

        val 歌曲是 = collectCheckedSongs()
        checkedListAll.addAll(歌曲是)
        MusicPlayerRemote.playNext(歌曲是)
        resetSelection(0)
        updateActionButtons()
        Analytics.getInstance().logEvent("songs_select_pg_play_next")
    }

    /**
     * On the playlist-edit page, it asks for confirmation and lets RemoveSongsCallback delete the
     * entries. On page_far_song, it removes the songs from the favorites playlist after
     * confirmation. Other pages do nothing.
     */
    private fun handleRemoveClick(view: View?) {
        if ("page_playlist_edit" == fromPage) {
            val checkedListAll = collectCheckedSongs()
            if (playlistToEdit != null && !checkedListAll.isEmpty()) {
                val songEntities = songsToPlaylistEntities(checkedListAll, playlistToEdit!!)
                SafeDialogHelper.createGeneralDialog(this)
                    .setTitleTextRes(R.string.remove_songs)
                    .setConfirmTextRes(R.string.remove_action)
                    .setClickListener(RemoveSongsCallback(songEntities))
                    .buildAndShow()
            }
        } else if ("page_far_song" == fromPage) {
            SafeDialogHelper.createGeneralDialog(this)
                .setTitleTextRes(R.string.remove_songs)
                .setConfirmTextRes(R.string.remove_action)
                .setClickListener(object : SafeDialogHelper.ButtonClickCallback() {
                    override fun onButtonClick(dialog: AlertDialog, viewHolder: ViewHolder?, which: Int) {
                        when (which) {
                            0 -> {
                                // Collects and removes on IO, then returns to the main thread to
                                // drop the rows and reload playlists; if getFavoritesPlaylist
                                // gives null, the coroutine ends without changing anything.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val checkedListAll = collectCheckedSongs()
                                    val appsongplaylist = AllSongRepositoryManager.getFavoritesPlaylist()
                                        ?: return@launch
                                    for (s in checkedListAll) {
                                        // Builds an entity for the favorites playlist id and
                                        // removes it both through the view model and through
                                        // removeFavoriteSong.
                                        val ps = s.toEntity(appsongplaylist.playlistEntity.playListId)
                                        libraryViewModel.removeSongFromPlaylist(ps)
                                        AllSongRepositoryManager.removeFavoriteSong(ps)
                                    }
                                    withContext(Dispatchers.Main) {
                                        resetSelection(1)
                                        libraryViewModel.forceReload(ReloadType.Playlists)
                                    }
                                }
                            }
                        }
                    }
                })
                .buildAndShow()
        }
    }

    /**
     * Opens the hide dialog for the checked songs; HideSongsCallback drops those rows once they
     * are hidden.
     */
    private fun handleHideClick(view: View) {
        Analytics.getInstance()
            .logEvent("songs_select_pg_hide")
        val songs = collectCheckedSongs()
        if (songs.isNotEmpty()) {
            SongListHideSongsDialog.newInstance(
                songs,
                HideSongsCallback()
            )
                .show(
                    supportFragmentManager,
                    "Hide_SONGS"
                )
        }
    }

    /**
     * Rebuilds the options so the check mark follows the order just saved.
     */
    private fun refreshSortMenu() {
        sortMenuAdapter?.replaceItems(buildSortOptions())
    }

    /**
     * Clears the selection on every row and makes every row visible and checkable. With type 1,
     * the rows that were checked and visible are also removed from both the adapter list and
     * allSongs; with 0 they stay. Afterwards, if the intent carries a playlist, its createTime is
     * set to now and it is passed to libraryViewModel.update.
     */
    private fun resetSelection(type: Int) {
        val checkedListAll = ArrayList<SongListItem>()
        for (choiceEntry in songAdapter.singleChoiceEntryList) {
            if (choiceEntry.isSelected && choiceEntry.isVisible) {
                checkedListAll.add(choiceEntry)
            }
            choiceEntry.isSelected = false
            choiceEntry.isVisible = true
            choiceEntry.isCheckable = true
        }

        if (type == 1) {
            songAdapter.singleChoiceEntryList.removeAll(checkedListAll)
            // Removing the rows from allSongs as well keeps a later search, or clearing the
            // search, from bringing back rows that were deleted, hidden or removed.
            allSongs.removeAll(checkedListAll)
        }

        songAdapter.notifyDataSetChanged()
        checkedListAll.clear()

        updateActionButtons()

        val playlist: PlaylistEntity? = intent.getParcelableExtra("extra_playlist")
        if (playlist != null) {
            playlist.createTime = System.currentTimeMillis()
        }
        if (playlist != null) {
            libraryViewModel.update(playlist)
        }
    }

    /**
     * The first call takes a snapshot of the current rows into allSongs. An empty query puts that
     * snapshot back into the adapter list; any other query replaces the adapter list with
     * filterChoicesByText over the snapshot.
     */
    private fun filterSongs(searchString: String) {
        if (allSongs.isEmpty()) {
            allSongs.addAll(songAdapter.singleChoiceEntryList)
        }
        if (TextUtils.isEmpty(searchString)) {
            songAdapter.singleChoiceEntryList.clear()
            songAdapter.singleChoiceEntryList.addAll(allSongs)
            songAdapter.notifyDataSetChanged()
        } else {
            val filteredSongs = ArrayList<SongListItem>()
            filteredSongs.addAll(AllSongRepositoryManager.filterChoicesByText(searchString, allSongs))
            songAdapter.singleChoiceEntryList = filteredSongs
            songAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Stores the order in sortKey and in the preference for the current page; page_genre_edit has
     * no branch here, so only sortKey changes for it.
     */
    private fun saveSortOrder(sortOrder: String) {
        sortKey = sortOrder

        if ("page_song_edit" == fromPage) {
            PreferenceUtil.songSortOrder = sortOrder
        } else if ("page_folder_song" == fromPage) {
            PreferenceUtil.songFileSort = sortOrder
        } else if ("page_artist_edit" == fromPage) {
            PreferenceUtil.artistDetailSongSortOrder = sortOrder
        } else if ("page_album_edit" == fromPage) {
            PreferenceUtil.albumDetailSongSortOrder = sortOrder
        } else if ("page_playlist_add" == fromPage || "page_playlist_edit" == fromPage) {
            PreferenceUtil.playlistSongSortOrder = sortOrder
        } else if ("page_far_song" == fromPage) {
            PreferenceUtil.favSongSortOrder = sortOrder
        }
    }

    /**
     * Creates the sort adapter and popup, attaches the popup to the song adapter, and titles it
     * with sortKey, which is null if no sort has run yet. It then calls showDropDown and
     * bindAnchor with the iv_sort view found under the given root.
     */
    private fun setupSortMenu(view: View) {

        sortMenuAdapter = SortOptionAdapter(this, buildSortOptions(), this)
        sortMenuSpinner = SortMenuSpinner(this)
        sortMenuSpinner?.onItemSelectedListener = this
        sortMenuSpinner?.adapter = sortMenuAdapter
        songAdapter.bindSortMenu(sortMenuSpinner)

        sortMenuAdapter?.setTitle(sortKey)
        sortMenuSpinner?.showDropDown(view.findViewById<View>(R.id.iv_sort))
        sortMenuSpinner?.bindAnchor(view.findViewById<View>(R.id.iv_sort))


    }


    /**
     * A non-empty query filters the list and shows the clear button; empty text refills the rows
     * from the allSongs snapshot and hides the button.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.isNotEmpty()) {
            filterSongs(s.toString())
            ViewUtils.show(binding.clearButton)

            Analytics.getInstance()
                .logEvent("songs_select_search")
        } else {
            songAdapter.singleChoiceEntryList.clear()
            songAdapter.singleChoiceEntryList.addAll(allSongs)
            songAdapter.notifyDataSetChanged()
            ViewUtils.hide(binding.clearButton)
        }
        if (!searchEdited) {
            searchEdited = true
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Each helper sets from_page and stores its payload under the key that loadSongsFromIntent
     * reads for that page.
     */
    companion object {
        fun startForAlbum(activity: Activity?, album: Album) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_album_edit")
            intent.putExtra("extra_album_id", album)
            activity?.startActivity(intent)
        }

        fun startForGenre(activity: Activity?, genre: Genre) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_genre_edit")
            intent.putExtra("extra_genre_name", genre)
            activity?.startActivity(intent)
        }

        fun startForArtist(activity: Activity?, artist: Artist) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_artist_edit")
            intent.putExtra("extra_artist_name", artist)
            activity?.startActivity(intent)
        }

        fun startForPlaylistEdit(activity: Activity?, playlist: PlaylistEntity) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_playlist_edit")
            intent.putExtra("extra_playlist", playlist)
            activity?.startActivity(intent)
        }

        fun startForSongEdit(activity: Activity?) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_song_edit")
            activity?.startActivity(intent)
        }

        fun startForPlaylistAdd(activity: Activity?, playlist: PlaylistEntity) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_playlist_add")
            intent.putExtra("extra_playlist", playlist)
            activity?.startActivity(intent)
        }

        /**
         * The song list may be null; the folder page then closes as soon as it loads.
         */
        fun startForFolderSongs(activity: Activity?, songs: ArrayList<Song>?) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_folder_song")
            intent.putExtra("song_list", songs)
            activity?.startActivity(intent)
        }

        fun startForFarSongs(activity: Activity?, songs: ArrayList<Song>?) {
            val intent = Intent(activity, AddToPlayListActivity::class.java)
            intent.putExtra("from_page", "page_far_song")
            intent.putExtra("song_list", songs)
            activity?.startActivity(intent)
        }
    }

    /**
     * The binding is inflated before loadSongsFromIntent because that method and
     * updateActionButtons write to its views; the content view is set afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        applyCurrentTheme()
        super.onCreate(savedInstanceState)
        binding = ActivityAddtoPlaylistBinding.inflate(layoutInflater)
        binding.toolbarTitle.text = getString(R.string.selected_songs)

        val intent = intent
        loadSongsFromIntent(intent)

        setContentView(binding.root)

        loadHomeBackground(binding.imageBg)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()

        applyDefaultStatusBar()
        setupWindow()

        binding.toolbarBack.setOnClickListener { view -> handleBackClick(view) }
        binding.toolbarSearch.setOnClickListener { view -> ignoreClick(view) }
        binding.toolbarSelectAll.setOnClickListener { view -> handleSelectAllClick(view) }
        binding.songRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.songRecyclerView.adapter = songAdapter
        songAdapter.listener = (object : ItemClickListener<SongListItem> {
            override fun onItemClick(item: SongListItem, position: Int) {
                updateActionButtons()
            }

        })

        // Remove takes Hide's place only on the playlist-edit page and page_far_song, the two
        // pages where handleRemoveClick acts.
        if ("page_playlist_edit" == fromPage || "page_far_song" == fromPage) {
            ViewUtils.show(binding.songsRemove)
            ViewUtils.hide(binding.songsHide)
        } else {
            ViewUtils.hide(binding.songsRemove)
            ViewUtils.show(binding.songsHide)
        }
        Analytics.getInstance().logEvent("songs_select_pg_show")

        // The playlist-add page swaps the action menu for a single Done button on a bar with color
        // 0; other pages show the menu on the dialogbg theme color.
        if ("page_playlist_add" == fromPage) {
            ViewUtils.hide(binding.songMenu)
            ViewUtils.show(binding.songsDone)
            binding.songsButtons.setBackgroundColor(0)
        } else {
            ViewUtils.show(binding.songMenu)
            ViewUtils.hide(binding.songsDone)
            val dialogColor = ThemeColors.getThemeColor(this, R.attr.dialogbg)
            binding.songsButtons.setBackgroundColor(dialogColor)

        }

        binding.songsAddto.setOnClickListener { view -> handleAddToPlaylistClick(view) }
        binding.songsDone.setOnClickListener { view -> handleDoneClick(view) }

        // Lives as long as the activity and gathers every song sent through play next.
        val checkedListAll = java.util.ArrayList<Song>()
        binding.songPlayNext.setOnClickListener { view -> handlePlayNextClick(checkedListAll, view) }
        binding.songsRemove.setOnClickListener { view -> handleRemoveClick(view) }
        binding.songsHide.setOnClickListener { view -> handleHideClick(view) }
        binding.songsDel.setOnClickListener { view -> handleDeleteClick(view) }

        Analytics.getInstance().logEvent("create_playlist_song_pg_show")

        // Runs after the rows are loaded, so for the synchronously loaded pages sortKey already
        // holds the page's order.
        setupSortMenu(binding.root)
        setupSearchField()

        FontUtils.applyFontScale(20, binding.toolbarTitle)
        FontUtils.applyFontScale(14, binding.searchView)
        FontUtils.applyFontScale(12, binding.addToLabel)
        FontUtils.applyFontScale(12, binding.delLabel)
        FontUtils.applyFontScale(12, binding.hideLabel)
        FontUtils.applyFontScale(12, binding.nextLabel)
        FontUtils.applyFontScale(12, binding.removeLabel)
        FontUtils.applyFontScale(16, binding.songsDone)


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Applies the tapped option, refreshes the check marks and closes the popup; getItem has to
     * return an option for i, since the result is force-unwrapped.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val selected = sortMenuAdapter?.getItem(i)
        applySortOption(selected!!)
        refreshSortMenu()

        sortMenuSpinner?.dismiss()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Dialog callback: after a delete the checked rows are dropped from the list; a cancel leaves
     * everything as it was.
     */
    inner class DeleteCallbackImpl : DeleteSongsDialog.DeleteCallback {

        override fun onCancelled() {
        }

        override fun onDeleted() {
            resetSelection(1)
        }
    }

    /**
     * Holds the playlist entities built when the dialog opened, so the removal uses the selection
     * as it was at that moment.
     */
    inner class RemoveSongsCallback : SafeDialogHelper.ButtonClickCallback {
        private val songs: List<SongEntity>

        constructor(songs: List<SongEntity>) : super() {
            this.songs = songs
        }

        /**
         * When which is 0, it deletes the entries, drops their rows, and closes the activity if no
         * rows are left.
         */
        override fun onButtonClick(dialog: AlertDialog, viewHolder: ViewHolder?, which: Int) {
            if (which == 0) {
                libraryViewModel.deleteSongsInPlaylist(songs)
                resetSelection(1)
                if (songAdapter.singleChoiceEntryList.isEmpty()) {
                    finish()
                }
                Analytics.getInstance()
                    .logEvent("songs_select_pg_remove")
            }
        }
    }

    /**
     * After the songs are hidden, drops the checked rows from the list, the same way a delete
     * does.
     */
    inner class HideSongsCallback : SongListHideSongsDialog.HideSongsListener {
        override fun onCancel() {
        }

        override fun onHide() {
            resetSelection(1)
        }
    }
}
