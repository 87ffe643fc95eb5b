/*
 * Two Robolectric tests run the real program through ProgramHost. The first checks that every
 * theme key maps to a registered theme whose style resolves an accent colour, then stores the red
 * theme's key and checks that a launched activity takes its style and accent. The second writes
 * two tagged songs, launches, and checks the songs, genres and favourites playlist the library
 * loaded. KoinReset stops Koin after each test, since each test's application starts it again.
 */
package better.musicplayer

import android.graphics.Color
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.PreferenceManager
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.repository.writeSong
import musicplayer.mp3player.musicapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.ThemeColors
import theme.ThemeManager

/** What the running program joins: the theme registry, the chosen theme, the library it loads at the start. */
@RunWith(RobolectricTestRunner::class)
class ProgramJoinsTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun everyThemeKeyIsRegisteredAndTheChosenThemeStylesTheScreens() {
        val app = ProgramHost.prepare()
        val themes = ThemeManager.getThemes(app)
        val keys = with(ThemeManager) {
            listOf(lightThemeKey, darkThemeKey, greenThemeKey, pinkOrangeThemeKey, bluePic6ThemeKey, bluePic7ThemeKey,
                orangeSunsetThemeKey, lavandulaThemeKey, redThemeKey, purpleThemeKey, customOrangeThemeKey)
        }
        // The key is also the failure message, so a key missing from the registry is reported by
        // name.
        keys.forEach { assertNotNull(it, ThemeManager.getThemesByKey()[it]) }
        // every style gives the accent colour that the screens read through ThemeColors
        themes.forEach { assertNotEquals(it.theme, 1, ThemeColors.resolveColor(ContextThemeWrapper(app, it.primaryColor), R.attr.colorAccent, 1)) }

        // the chosen theme, stored where the theme screen stores it (PreferenceUtil.generalTheme), styles the activities
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("general_theme", ThemeManager.redThemeKey).commit()
        // Launch loads the library first and follows each activity the launcher starts, so main is
        // the last screen opened.
        val main = ProgramHost.launch(app)
        assertEquals(R.style.Theme_BetterMusic_Black_RED, ThemeManager.getCurrentThemeStyle(main))
        assertEquals(Color.parseColor("#FF4E45"), ThemeColors.resolveColor(main, R.attr.colorAccent))
    }

    @Test
    fun theStartLoadsSongsGenresAndAnEmptyFavouritesPlaylist() {
        writeSong("Music/Dawn.wav", "Dawn", "Dee", "Third", "Soul")
        writeSong("Music/Echo.wav", "Echo", "Eve", "Fourth", "Blues")
        ProgramHost.launch(ProgramHost.prepare())
        // The extra idle gives the background load time to finish before the repository is read.
        ProgramHost.idle()
        val all = AllSongRepositoryManager
        assertTrue(all.allSongs.map { it.title }.containsAll(listOf("Dawn", "Echo")))
        assertTrue(all.genres.map { it.name }.containsAll(listOf("Soul", "Blues")))
        assertTrue(all.hasFavoritesPlaylist())
        assertEquals(emptyList<Any>(), all.getFavoriteSongEntities())
    }
}
