/*
 * Holds the app-wide theme catalog as singleton state: the full list, the subsets built from it
 * for display, and a key-to-theme map. Loading is lazy: the first getter to find allThemes empty
 * calls loadThemes. That call appends the custom orange entry, then any stored custom backgrounds,
 * then the built-in themes, and finally builds the primary and shown lists. Several lookups
 * dereference themesByKey entries with !!, so they throw when a key is absent from that map. The
 * attribute helpers resolve style attributes against a theme entry's holder theme.
 */
package theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.TypedValue

import better.musicplayer.bean.CountFlag
import better.musicplayer.bean.ThemeBackground
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.util.PrefsListStore

import extensions.FragmentUtils

import musicplayer.mp3player.musicapp.R

object ThemeManager {
    /**
     * JvmField exposes this as a static field, so Java code can reach the object as
     * ThemeManager.instance.
     */
    @JvmField
    val instance = this

    private var changed = false
    private var themeStore: PrefsListStore? = null
    /**
     * Nothing shown here adds entries to this map. It is only read, and getThemesByKey hands it
     * out directly, so changes made by callers are seen by every lookup.
     */
    private val themesByKey = HashMap<String, ThemeInfo>()
    val lightThemeKey = "light"
    val darkThemeKey = "dark"
    val greenThemeKey = "green"
    val pinkOrangeThemeKey = "pinkorange"

    val bluePic6ThemeKey = "blue_pic6"
    val bluePic7ThemeKey = "blue_pic7"
    val orangeSunsetThemeKey = "orange_sunsetpic"

    val lavandulaThemeKey = "pic_lavandula"

    val redThemeKey = "red"
    val purpleThemeKey = "purple"


    private var allThemes = ArrayList<ThemeInfo>()
    private var primaryThemes = ArrayList<ThemeInfo>()
    private var shownThemes = ArrayList<ThemeInfo>()
    private var selectedThemes = ArrayList<ThemeInfo>()
    /**
     * With ten built-in themes plus the custom orange entry, allThemes holds 11 items when no
     * stored background loaded. So size exceeds this threshold only when at least one custom theme
     * was added.
     */
    private var threshold = 11
    private var index = 1

    /**
     * Appended after any custom themes, so built-in entries sit at the end of allThemes. The calls
     * at the end need every referenced key to be present in themesByKey.
     */
    private fun addBuiltinThemes() {
        allThemes.add(
            ThemeInfo(
                darkThemeKey,
                R.style.Theme_BetterMusic_Black,
                R.drawable.ic_theme_default,
                R.drawable.ic_theme_default
            )
        )
        allThemes.add(
            ThemeInfo(
                pinkOrangeThemeKey,
                R.style.Theme_BetterMusic_Light_PinkOrange,
                R.drawable.theme_bg_small_pink_orange,
                R.drawable.theme_bg_small_pink_orange
            )
        )
        allThemes.add(
            ThemeInfo(
                redThemeKey,
                R.style.Theme_BetterMusic_Black_RED,
                R.drawable.theme_bg_small_red,
                R.drawable.theme_bg_small_red
            )
        )
        allThemes.add(
            ThemeInfo(
                purpleThemeKey,
                R.style.Theme_BetterMusic_Black_COLOR_PURPLE,
                R.drawable.theme_bg_small_purple,
                R.drawable.theme_bg_small_purple
            )
        )
        allThemes.add(
            ThemeInfo(
                greenThemeKey,
                R.style.Theme_BetterMusic_Black_RealGreen,
                R.drawable.theme_bg_small_green,
                R.drawable.theme_bg_small_green
            )
        )

        allThemes.add(
            ThemeInfo(
                lightThemeKey,
                R.style.Theme_BetterMusic_Light,
                R.drawable.theme_bg_small_light,
                R.drawable.theme_bg_small_light
            )
        )
        allThemes.add(
            ThemeInfo(
                orangeSunsetThemeKey,
                R.style.Theme_BetterMusic_Black_OrangeSunset,
                R.drawable.theme_bg_small_orange_sunsetpic_new,
                R.drawable.theme_bg_small_orange_sunsetpic_new,
                false
            )
        )
        allThemes.add(
            ThemeInfo(
                bluePic6ThemeKey,
                R.style.Theme_BetterMusic_Black_RealPic6,
                R.drawable.theme_bg_small_bluepic6_new,
                R.drawable.theme_bg_small_bluepic6_new,
                true
            )
        )
        allThemes.add(
            ThemeInfo(
                bluePic7ThemeKey,
                R.style.Theme_BetterMusic_Black_RealPic7,
                R.drawable.theme_bg_small_bluepic7_new,
                R.drawable.theme_bg_small_bluepic7_new,
                true
            )
        )
        allThemes.add(
            ThemeInfo(
                lavandulaThemeKey,
                R.style.Theme_BetterMusic_Black_PurplePic4,
                R.drawable.bg_thumbnail_lavandula,
                R.drawable.bg_thumbnail_lavandula
            )
        )

        buildPrimaryThemes()
        addDefaultShownThemes()
    }

    /**
     * Clears and rebuilds the shown list. When ispro is true, a fresh custom orange entry goes
     * first. It returns the internal list itself, so a later rebuild changes what earlier callers
     * hold.
     */
    fun buildShownThemes(ispro: Boolean = true): ArrayList<ThemeInfo> {
        shownThemes.clear()
        if (ispro) {
            shownThemes.add(
                ThemeInfo(
                    customOrangeThemeKey,
                    R.style.Theme_BetterMusic_Black_CustomOrangePic,
                    0,
                    0
                )
            )
        }

        addDefaultShownThemes()
        return shownThemes

    }

    private val styles = ArrayList<CountFlag>()

    /**
     * Filled once, on first call. After that the same six entries, each flagged false, are
     * returned.
     */
    fun getStyles(): ArrayList<CountFlag> {
        if (styles.isEmpty()) {
            addDefaultStyles()
        }
        return styles
    }

    private fun addDefaultStyles() {
        styles.add(CountFlag(R.drawable.play_theme_bg4, "style_rectangle", false))
        styles.add(CountFlag(R.drawable.play_theme_bg2, "style_fullscreen", false))
        styles.add(CountFlag(R.drawable.play_theme_bg1, "style_circle", false))
        styles.add(CountFlag(R.drawable.play_theme_bg3, "style_circle_stylus", false))
        styles.add(CountFlag(R.drawable.play_theme_bg6, "style_circle_many", false))
        styles.add(CountFlag(R.drawable.play_theme_bg5, "style_pod", false))
    }

    val customOrangeThemeKey = "custom_orange_sunsetpic"

    /**
     * Appends without clearing, so callers only invoke it when allThemes is empty. Calling it a
     * second time would add every entry again.
     */
    fun loadThemes(context: Context) {
        allThemes.add(
            ThemeInfo(
                customOrangeThemeKey,
                R.style.Theme_BetterMusic_Black_CustomOrangePic,
                0,
                0
            )
        )

        themeStore = PrefsListStore(context, "theme")
        // The try wraps the whole loop. One failing record, such as a theme key missing from
        // themesByKey, which makes primaryColor!! throw, skips all the records after it. Entries
        // already added stay, and addBuiltinThemes still runs because it is outside the try.
        try {
            val themeBackgrounds: MutableList<ThemeBackground>? =
                themeStore?.loadRecords("add_custom_theme")
            if (themeBackgrounds != null && themeBackgrounds.size > 0) {
                // Reversed in place, so the record that was last in the stored list is added first
                // and lands at index 1 of allThemes, right after the custom orange entry.
                themeBackgrounds.reverse()
                val size = themeBackgrounds.size
                for (i in 0 until size) {
                    val themeType = themeBackgrounds[i].theme
                    val themeInfo = themesByKey[themeType]
                    var primaryColor: Int? = themeInfo?.primaryColor
                    val bitmap: Bitmap? = BitmapFactory.decodeFile(themeBackgrounds[i].themeBgId)
                    val themeBgSmallId = themeBackgrounds[i].themeBgSmallId
                    val themeBgName = themeBackgrounds[i].themeBgName

                    val dark = themeBackgrounds[i].isDark
                    // decodeFile returns null when the image path cannot be decoded, and such a
                    // record is left out.
                    if (bitmap != null) {
                        allThemes.add(
                            ThemeInfo(
                                themeType,
                                primaryColor!!,
                                0,
                                0,
                                dark,
                                bitmap,
                                themeBgSmallId,
                                themeBgName
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Unreadable custom theme records are skipped.
        }

        addBuiltinThemes()
    }

    val isChanged: Boolean
        get() = changed

    /**
     * Only the light and pinkorange keys count as light. Every other key, including custom ones,
     * is treated as not light.
     */
    fun isLightTheme(context: Context): Boolean {
        val currentTheme = FragmentUtils.getCurrentTheme(context)
        return currentTheme == lightThemeKey || currentTheme == pinkOrangeThemeKey
    }

    fun setChanged(changeMaker: Boolean) {
        changed = changeMaker
    }

    /**
     * Resolves the attribute in the entry's holder theme, with references followed, and then loads
     * the drawable by the resulting resource id. If the attribute is not defined, the TypedValue
     * keeps resourceId 0.
     */
    fun getThemeDrawable(attrId: Int, themeEntry: ThemeInfo): Drawable? {
        var typedValue = TypedValue()
        val theme: Resources.Theme? = themeEntry.holder.theme
        theme!!.resolveAttribute(attrId, typedValue, true)
        return themeEntry.holder.getDrawable(typedValue.resourceId)
    }

    /**
     * Here the id is passed straight to getDrawable without any attribute resolution, so it must
     * already be a drawable resource id.
     */
    fun getDrawableById(attrId: Int, themeEntry: ThemeInfo): Drawable? {
        return themeEntry.holder.getDrawable(attrId)
    }

    fun getThemeAttrResourceId(attrId: Int, themeEntry: ThemeInfo): Int {
        var typedValue = TypedValue()
        val theme: Resources.Theme? = themeEntry.holder.theme
        theme!!.resolveAttribute(attrId, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * Returns the raw data field, such as a packed color int, rather than a resource id. It is 0
     * when the attribute does not resolve.
     */
    fun getThemeAttrData(attrId: Int, themeEntry: ThemeInfo): Int {
        var typedValue = TypedValue()
        val theme: Resources.Theme? = themeEntry.holder.theme
        theme!!.resolveAttribute(attrId, typedValue, true)
        return typedValue.data
    }

    fun buildSelectedThemes(): ArrayList<ThemeInfo> {
        selectedThemes.clear()
        selectedThemes.add(themesByKey[lavandulaThemeKey]!!)
        selectedThemes.add(themesByKey[bluePic6ThemeKey]!!)
        return selectedThemes
    }


    fun getThemesByKey(): HashMap<String, ThemeInfo> {
        return themesByKey
    }

    fun getThemes(context: Context): ArrayList<ThemeInfo> {
        if (allThemes.isEmpty()) {
            loadThemes(context)
        }
        return allThemes
    }

    /**
     * Any failure falls back to the dark theme's style, including a current theme key that is not
     * in themesByKey.
     */
    fun getCurrentThemeStyle(context: Context): Int {
        if (allThemes.isEmpty()) {
            loadThemes(context)
        }
        try {
            return themesByKey[FragmentUtils.getCurrentTheme(context)]!!.primaryColor
        } catch (e: Exception) {
            return themesByKey["dark"]!!.primaryColor
        }
    }

    fun getThemeStyle(context: Context, themeValue: String): Int {
        if (allThemes.isEmpty()) {
            loadThemes(context)
        }

        // Unlike getCurrentThemeStyle, this has no fallback. An unknown themeValue throws
        // NullPointerException.
        return themesByKey[themeValue]!!.primaryColor
    }

    fun buildPrimaryThemes() {
        primaryThemes.clear()
        primaryThemes.add(themesByKey[darkThemeKey]!!)
        primaryThemes.add(themesByKey[pinkOrangeThemeKey]!!)
        primaryThemes.add(themesByKey[redThemeKey]!!)
        primaryThemes.add(themesByKey[purpleThemeKey]!!)
        primaryThemes.add(themesByKey[greenThemeKey]!!)
    }

    /**
     * Appends without clearing. During loading it fills shownThemes directly, and buildShownThemes
     * clears the list before calling it. When allThemes has more than 11 entries, allThemes[1],
     * the first loaded custom theme, is placed ahead of the fixed built-in entries.
     */
    fun addDefaultShownThemes() {
        if (allThemes.size > threshold) {
            shownThemes.add(allThemes[index])
        }

        shownThemes.add(themesByKey[darkThemeKey]!!)
        shownThemes.add(themesByKey[greenThemeKey]!!)
        shownThemes.add(themesByKey[orangeSunsetThemeKey]!!)
        shownThemes.add(themesByKey[purpleThemeKey]!!)
        shownThemes.add(themesByKey[redThemeKey]!!)

        shownThemes.add(themesByKey[pinkOrangeThemeKey]!!)

        shownThemes.add(themesByKey[lavandulaThemeKey]!!)
        shownThemes.add(themesByKey[bluePic7ThemeKey]!!)
        shownThemes.add(themesByKey[bluePic6ThemeKey]!!)


    }

}
