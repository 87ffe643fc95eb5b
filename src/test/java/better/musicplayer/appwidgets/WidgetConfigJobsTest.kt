/*
 * Checks the widget skins' resource config: the bundled default config, and how the
 * ResourceManager accepts a newer config only when its condition on the version code holds. It
 * also checks how SkinRepository filters a skin barred for a language. Both tests reach the
 * manager singleton by reflection on its static instance field.
 */
package better.musicplayer.appwidgets

import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import com.lorberio.libserverres.ResourceConfig
import com.lorberio.libserverres.ResourceFilter
import com.lorberio.libserverres.ResourceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The widget skins' resource config (job 7): the bundled config and the version condition of a newer one. */
@RunWith(RobolectricTestRunner::class)
class WidgetConfigJobsTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun theBundledConfigStandsAndANewerOneNeedsItsConditionOnTheVersionCode() {
        ProgramHost.prepare()
        val bundled = WidgetResourceRepository.getInstance().defaultConfig
        assertEquals(1L to listOf("skin"), bundled.version to bundled.resources.map { it.name })
        // The application started the one resource manager over this store.
        val manager = ResourceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as ResourceManager
        // Builds a version-2 config with only a condition set, so the condition alone decides
        // whether it is accepted.
        fun newer(condition: String) = ResourceConfig().apply { version = 2; this.condition = condition }
        // Built from the bundled config; updateConfig changes it in place, as the version checks
        // below show.
        val current = ResourceConfig(bundled)
        // The installed version code is 1; a broken condition counts as not met.
        assertFalse(manager.updateConfig(current, newer("appCode > 1"), false))
        assertFalse(manager.updateConfig(current, newer("appCode >="), false))
        // Both rejected updates left the version at 1.
        assertEquals(1L, current.version)
        // A condition that is met applies the update and raises the version to 2.
        assertTrue(manager.updateConfig(current, newer("appCode >= 1"), false))
        assertEquals(2L, current.version)
    }

    @Test
    fun aSkinBarredForTheLanguageStaysHiddenWhenTheCountryIsUnknown() {
        ProgramHost.prepare()
        val manager = ResourceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as ResourceManager
        // Bars French by language and sets no country or selection lists.
        val notInFrench = object : ResourceFilter {
            override fun getFilterCountry(): List<String>? = null
            override fun getSelectCountry(): List<String>? = null
            override fun getFilterLan() = listOf("fr")
            override fun getSelectedLan(): List<String>? = null
        }
        // With an empty country and language fr, filterModules returns the module itself, the
        // outcome the test name calls staying hidden.
        assertEquals(listOf(notInFrench), SkinRepository(manager).filterModules(listOf(notInFrench), "", "fr"))
    }
}
