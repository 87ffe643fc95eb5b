package better.musicplayer

import better.musicplayer.util.LocaleUtils
import java.util.Locale

object Constants {
    /**
     * The app languages by their index in R.array.language_options, which follows
     * LocaleUtils.SUPPORTED_LANGUAGES. Index 0 ("follow system") is not here: the callers treat 0
     * as the system locale.
     */
    val LANGUAGE: Map<Int, Locale> = LocaleUtils.SUPPORTED_LANGUAGES.withIndex().drop(1)
        .associate { (index, tag) -> index to LocaleUtils.getLocaleFor(tag) }

    /** Part of the purchase check (MainApplication.isPremium): false unless Settings' version row flips it. */
    var isvip = false

    // Where the VIP page was opened from, passed to openVipPage / showVipPage.
    val VIP_SETTING = "settings"
    val VIP_THEME = "theme"
    val VIP_THEME_CUSTOM = "theme_custom"
    val PLAY_VIP_THEME = "play_theme"
    val VOLUMEBOOSTER_LAYOUTS = "volume_booster"
    val VIP_TIMELINE_1 = "timeline_1"
    val TIME_LINE = "timeline"
}
