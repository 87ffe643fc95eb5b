/*
 * Inflates library layouts under Robolectric through one inflater themed with the black app theme,
 * so theme attributes that the layouts reference can resolve. One test binds two detail layouts
 * through binding classes and checks one view from each, plus a plain id lookup for a third
 * layout. The other test inflates a long list of row, dialog and screen layouts and only checks
 * that each one returns a view. A KoinReset rule wraps each test, and the tests share no other
 * state.
 */
package better.musicplayer.library

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import app.binding.AlbumDetailBinding
import app.binding.PlaylistDetailBinding2
import musicplayer.mp3player.musicapp.R
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The library screens' layouts inflate under the app theme, and the detail screens' bindings find every view. */
@RunWith(RobolectricTestRunner::class)
class LibraryLayoutsTest {
    /**
     * Rule applied around every test in this class; what it resets is decided inside KoinReset.
     */
    @get:Rule
    val koin = KoinReset()

    /**
     * Each test instance gets its own inflater. Wrapping the application in the app theme matters
     * because a layout that refers to theme attributes can fail to inflate against an unthemed
     * context.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_BetterMusic_Black)
    )

    @Test
    fun detailScreensBind() {
        // The album detail binding is bound to the artist details layout, and the playlist binding
        // to the genres layout. These pairings of binding and layout are what this test pins down.
        assertNotNull(AlbumDetailBinding.bind(inflater.inflate(R.layout.fragment_artist_details, null)).recyclerView)
        assertNotNull(PlaylistDetailBinding2.bind(inflater.inflate(R.layout.fragment_genres_details, null)).toolbar)
        // The new playlist details layout has no binding here, so a direct id lookup checks that
        // its empty-state view exists.
        assertNotNull(inflater.inflate(R.layout.fragment_new_playlist_details, null).findViewById(R.id.ll_empty))
    }

    @Test
    fun rowsAndDialogsInflate() {
        // Each layout only has to inflate without a parent. With a null root, the root tag's
        // layout params are not applied, and these checks do not need them.
        val layouts = intArrayOf(
            R.layout.item_list, R.layout.item_list_index, R.layout.item_list_layout, R.layout.item_grid_tab,
            R.layout.item_grid, R.layout.item_image, R.layout.item_list_video, R.layout.sub_header,
            R.layout.item_bottom_menu, R.layout.sort_menu_item, R.layout.item_multi_choice,
            R.layout.item_list_main_quick_actions, R.layout.item_list_quick_actions, R.layout.item_list_ablum_title,
            R.layout.item_list_folder_top, R.layout.song_empty, R.layout.item_song_foot, R.layout.loading,
            R.layout.playlist_header, R.layout.item_list_play_list_index, R.layout.folder_item,
            R.layout.item_folder_storage_foot, R.layout.item_folder_quick, R.layout.item_folder_quick_top,
            R.layout.item_internal_folder_list, R.layout.fragment_audio_folder, R.layout.item_list_hide_songs_title,
            R.layout.item_list_hide_songs_title_auto, R.layout.item_list_hide_songs, R.layout.item_list_hide_folder,
            R.layout.item_add_to_plalist_create, R.layout.item_artist_detail_header, R.layout.dialog_general,
            R.layout.dialog_guild_success, R.layout.dialog_filtration_layout, R.layout.dialog_reload_playlist,
            R.layout.dialog_rename_playlist, R.layout.main_top_native_ad_layout,
        )
        // Stops at the first layout that throws or returns null. The message does not name which
        // entry failed.
        for (layout in layouts) {
            assertNotNull(inflater.inflate(layout, null))
        }
    }
}
