/*
 * Drives the theme settings screen and the custom theme screen, then checks where each choice
 * leads. A VIP-only theme opens the VIP screen and leaves the stored theme alone. A free theme is
 * stored, and ThemeActivity then restarts MainActivity with a cleared task. A cropped gallery
 * image becomes a new custom theme, stored but not applied without VIP. The choose helper lays out
 * the theme list by hand so the wanted row has a view holder, clicks it and then saves. Stored
 * themes are read through PreferenceUtil, and started intents through the application's shadow.
 */
package better.musicplayer.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.KoinReset
import better.musicplayer.ProgramHost
import better.musicplayer.purchase.VipDetailForNewVersionActivity
import better.musicplayer.util.PreferenceUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import musicplayer.mp3player.musicapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import theme.ThemeColors
import theme.ThemeManager
import java.io.File

/** App themes (job 3): the theme screen, the restart in the chosen theme, the VIP-only themes and the custom image theme. */
@RunWith(RobolectricTestRunner::class)
class ThemeJobsTest {
    @get:Rule
    val koin = KoinReset()

    /**
     * Picks the theme with the given key and presses save; an unknown key gives position -1, and
     * the view holder lookup then fails on !!.
     */
    private fun choose(screen: ThemeSettingsActivity, key: String) {
        val chooser = screen.getThemeRecycler()!!
        val position = screen.getThemes().indexOfFirst { it.theme == key }
        chooser.scrollToPosition(position)
        // The list is measured and laid out by hand so it binds view holders; the 20000-pixel
        // width leaves room for many rows side by side, so the scrolled-to row gets one.
        chooser.measure(0, 0)
        chooser.layout(0, 0, 20000, 400)
        chooser.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        screen.findViewById<android.view.View>(R.id.bt_save).performClick()
    }

    @Test
    fun aChosenThemeRestartsTheProgramInItAndAVipThemeAsksForVip() {
        val app = ProgramHost.prepare()
        // Starting from dark lets the later checks tell whether the stored theme changed.
        PreferenceUtil.generalTheme = "dark"
        val screen = Robolectric.buildActivity(ThemeSettingsActivity::class.java).setup().get()
        choose(screen, ThemeManager.bluePic6ThemeKey)
        // A VIP theme opens the VIP detail screen instead of being saved, so the stored theme
        // stays dark on the next line.
        assertEquals(VipDetailForNewVersionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("dark", PreferenceUtil.generalTheme)
        // The text colour as a freshly built screen resolves it while dark is stored, kept for
        // comparison with the pink theme.
        val dark = ThemeColors.resolveColor(Robolectric.buildActivity(SettingActivity::class.java).setup().get(), R.attr.textColor94)

        choose(screen, ThemeManager.pinkOrangeThemeKey)
        assertEquals(ThemeManager.pinkOrangeThemeKey, PreferenceUtil.generalTheme)
        // ThemeActivity is built from the intent the save started, and it in turn starts the
        // restart intent read next.
        Robolectric.buildActivity(ThemeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val restart = shadowOf(app).nextStartedActivity
        // Pairing the class name with the masked flags checks both in one assert: the restart
        // targets MainActivity and carries FLAG_ACTIVITY_CLEAR_TASK.
        assertEquals(MainActivity::class.java.name to Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.component!!.className to (restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // The restarted screens take the stored theme's style, whose colours differ from the dark one.
        val pink = ThemeManager.getThemesByKey()[ThemeManager.pinkOrangeThemeKey]!!
        // For the stored key, getThemeStyle returns the pink theme's primaryColor value.
        assertEquals(pink.primaryColor, ThemeManager.getThemeStyle(app, PreferenceUtil.generalTheme))
        assertNotEquals(dark, ThemeManager.getThemeAttrData(R.attr.textColor94, pink))
    }

    @Test
    fun theCroppedImageBecomesTheCustomThemeBackgroundWhichAsksForVip() {
        val app = ProgramHost.prepare()
        // Dark is stored so the last assert can show the custom theme was not applied.
        PreferenceUtil.generalTheme = "dark"
        val screen = Robolectric.buildActivity(ThemeSettingsActivity::class.java).setup().get()
        val chooser = screen.getThemeRecycler()!!
        chooser.measure(0, 0)
        chooser.layout(0, 0, 20000, 400)
        // The chooser's first row opens the gallery, and the click starts an activity for a
        // result.
        chooser.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The recorded request; its intent must be handed back so the screen's result callback
        // matches it.
        val gallery = shadowOf(screen).nextStartedActivityForResult
        // The gallery hands back the cropped picture.
        val crop = File(app.cacheDir, "crop.png")
        // A 90x160 bitmap of one colour, so any pixel of the shown background can be compared with
        // that colour.
        Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, crop.outputStream())
        // putIntentResult wraps the media list in a result intent; the media's cutPath points at
        // the crop file written above.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { cutPath = crop.path })))

        // Handling the result starts CustomThemeActivity, built here from that intent.
        val custom = Robolectric.buildActivity(CustomThemeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val shown = (custom.findViewById<ImageView>(R.id.iv_bg).drawable as BitmapDrawable).bitmap
        // The centre pixel has the fill colour, so the background shows the cropped image.
        assertEquals(0xFF336699.toInt(), shown.getPixel(shown.width / 2, shown.height / 2))
        // The count before applying, so the assert below shows exactly one theme was added.
        val before = ThemeManager.getThemes(app).size
        custom.findViewById<android.view.View>(R.id.tv_apply).performClick()
        assertEquals(VipDetailForNewVersionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The theme is kept in the list (and stored), but not applied without VIP.
        val added = ThemeManager.getThemes(app)[1]
        // The list grew by one, and the entry at index 1 carries the custom theme key.
        assertEquals(before + 1 to ThemeManager.customOrangeThemeKey, ThemeManager.getThemes(app).size to added.theme)
        // bgId holds the path of the stored background image, which must exist on disk.
        assertTrue(File(added.bgId!!).exists())
        assertEquals("dark", PreferenceUtil.generalTheme)
    }
}
