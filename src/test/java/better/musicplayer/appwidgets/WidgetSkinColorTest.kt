package better.musicplayer.appwidgets

import android.graphics.Color
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A widget skin's colour specs: preset names resolve through each other, "-N" is an alpha percentage, "a|b" picks by mode. */
@RunWith(RobolectricTestRunner::class)
class WidgetSkinColorTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun specsResolveNamesAlphaAndModePairs() {
        val light = ThemePresets.createTheme("blue", true)
        // drawerBg -> viewBg -> bg -> "#F9FFFF"
        assertEquals(Color.parseColor("#F9FFFF"), light.resolveColor("drawerBg", null))
        // primary2 ("#7DABF5") at 12 %: alpha 255 * 0.12, rounded
        assertEquals(Color.argb(31, 0x7D, 0xAB, 0xF5), light.resolveColor("primary2-12", null))
        assertEquals(Color.BLACK, light.resolveColor("black|white", null))
        assertEquals(Color.WHITE, ThemePresets.createTheme("blue", false).resolveColor("black|white", null))
        // A broken spec falls back to the default
        assertEquals(Color.RED, light.resolveColor("nosuchname", Color.RED))
        assertEquals(Color.RED, light.resolveColor("a|b|c", Color.RED))
    }
}
