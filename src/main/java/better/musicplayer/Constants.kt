package better.musicplayer

import java.util.Locale

object Constants {
    /**
     * The app languages by their index in R.array.language_options. Index 0 ("follow system") is
     * not here: the callers treat 0 as the system locale.
     */
    val LANGUAGE: Map<Int, Locale> = mapOf(
        1 to Locale.ENGLISH,
        2 to Locale("ar"),
        3 to Locale.GERMAN,
        4 to Locale("es"),
        5 to Locale.FRENCH,
        6 to Locale("hi"),
        7 to Locale("in"),
        8 to Locale.ITALIAN,
        9 to Locale.JAPANESE,
        10 to Locale.KOREAN,
        11 to Locale("pt", "BR"),
        12 to Locale("ru"),
        13 to Locale("th"),
        14 to Locale("tr"),
        15 to Locale.SIMPLIFIED_CHINESE,
        16 to Locale.TRADITIONAL_CHINESE,
    )

    /** Part of the purchase check (MainApplication.getInstance().isPremium): false unless Settings' version row flips it. */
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
