/*
 * Wraps the app's default SharedPreferences in a singleton of typed properties and helper
 * functions, each bound to one fixed key and to a default that is returned while the key is
 * absent. No value is cached in the object: every getter reads the store on each access. Setters
 * write through the androidx edit extension, which by default applies the change in memory at once
 * and saves it to disk in the background. String reads go through readStringPreference with a
 * default, while Boolean, Int and Long reads call the store directly. Two getters derive their
 * result instead of echoing the stored value: image download permission combines the stored policy
 * with the current network, and tab text mode remaps the stored number.
 */
package better.musicplayer.util

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import better.musicplayer.MainApplication
import extensions.readStringPreference

object PreferenceUtil {
    /**
     * Exposes the singleton as a static field for Java callers, so PreferenceUtil.instance and
     * PreferenceUtil.INSTANCE refer to the same object.
     */
    @JvmField
    val instance = this

    /**
     * Built once, when the object is first accessed, from the context
     * MainApplication.getInstance() returns at that moment. Every property below reads and writes
     * this one store, so other code using the default preferences sees the same keys.
     */
    private val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance())

    /**
     * Read-only here: nothing in this object stores album_artists_only, so the value changes only
     * when another writer of the default preferences sets that key.
     */
    val albumArtistsOnly: Boolean
        get() = sharedPreferences.getBoolean("album_artists_only", false)

    /**
     * The setter routes through setPreference, which writes the same general_theme key the getter
     * reads, so the dark default is returned only until the first assignment.
     */
    var generalTheme: String
        get() = readStringPreference(sharedPreferences, "general_theme", "dark")
        set(themeMode) = setPreference("general_theme", themeMode)

    var entryPlaySkin: Boolean
        get() = sharedPreferences.getBoolean("entry_play_skin", false)
        set(value) = sharedPreferences.edit {
            putBoolean("entry_play_skin", value)
        }

    var safSdcardUri: String
        get() = readStringPreference(sharedPreferences, "saf_sdcard_uri", "")

        set(value) = sharedPreferences.edit {
            putString("saf_sdcard_uri", value)
        }

    var simultaneousPlayback: Boolean
        get() = sharedPreferences.getBoolean("simultaneous_playback", false)
        set(value) = sharedPreferences.edit {
            putBoolean("simultaneous_playback", value)
        }

    /**
     * The ask flag defaults to true while simultaneousPlayback defaults to false. They are
     * separate keys, so writing one never changes the other; the same holds for the two song cover
     * flags below.
     */
    var askSimultaneousPlayback: Boolean
        get() = sharedPreferences.getBoolean("ask_simultaneous_playback", true)
        set(value) = sharedPreferences.edit {
            putBoolean("ask_simultaneous_playback", value)
        }

    var askSongCoverToAlbum: Boolean
        get() = sharedPreferences.getBoolean("ask_song_cover_to_album", true)
        set(value) = sharedPreferences.edit {
            putBoolean("ask_song_cover_to_album", value)
        }

    var saveSongCoverToAlbum: Boolean
        get() = sharedPreferences.getBoolean("save_song_cover_to_album", false)
        set(value) = sharedPreferences.edit {
            putBoolean("save_song_cover_to_album", value)
        }

    /**
     * Write-only in this object: no getter reads theme_red_showed or theme_red_should_show here.
     * getPreference cannot read them either, because getString on a key that holds a Boolean
     * throws ClassCastException.
     */
    fun setThemeRedShowed(value: Boolean) = sharedPreferences.edit {
        putBoolean("theme_red_showed", value)
    }

    fun setThemeRedShouldShow(value: Boolean) = sharedPreferences.edit {
        putBoolean("theme_red_should_show", value)
    }

    var entryWidgetActivity: Boolean
        get() = sharedPreferences.getBoolean("entry_widget_activity", false)
        set(value) = sharedPreferences.edit {
            putBoolean("entry_widget_activity", value)
        }

    fun setEntryPurchaseActivity(value: Boolean) = sharedPreferences.edit {
        putBoolean("entry_purchase_activity", value)
    }

    var entryThemeActivity: Boolean
        get() = sharedPreferences.getBoolean("entry_theme_activity", false)
        set(value) = sharedPreferences.edit {
            putBoolean("entry_theme_activity", value)
        }

    /**
     * Stores a Long under last_entry_app_time with no matching getter here, so reading it back
     * needs getLong on the store directly.
     */
    fun setLastEntryAppTime(value: Long) = sharedPreferences.edit {
        putLong("last_entry_app_time", value)
    }

    /** The update config's days between soft update prompts, which UpdateDialog reads as downloadInterval. */
    fun setUpdateInterval(value: Int) {
        // Widens the Int and assigns it through the downloadInterval property, so the value lands
        // under download_interval and is read back by that getter. For example, 7 is stored as 7L,
        // and the getter returns 0 until this runs.
        downloadInterval = value.toLong()
    }

    /**
     * An increment such as applicationTimes++ reads the stored value and writes it back plus one.
     * For example, 3 becomes 4, and with no key yet it reads 0 and stores 1.
     */
    var applicationTimes: Int
        get() = sharedPreferences.getInt("application_times", 0)
        set(value) = sharedPreferences.edit {
            putInt("application_times", value)
        }

    var lastNewSongNum: Long
        get() = sharedPreferences.getLong("last_new_song_num", 0)
        set(value) = sharedPreferences.edit {
            putLong("last_new_song_num", value)
        }

    var newSongNum: Long
        get() = sharedPreferences.getLong("new_song_num", 0)
        set(value) = sharedPreferences.edit {
            putLong("new_song_num", value)
        }

    var hasChangedFilter: Boolean
        get() = sharedPreferences.getBoolean("has_changed_filter", false)
        set(value) = sharedPreferences.edit {
            putBoolean("has_changed_filter", value)
        }

    /**
     * filterSong and filterSongLast both default to 10, so they compare equal until one of them is
     * written.
     */
    var filterSong: Int
        get() = sharedPreferences.getInt("filter_song", 10)
        set(value) = sharedPreferences.edit {
            putInt("filter_song", value)
        }

    var filterSongLast: Int
        get() = sharedPreferences.getInt("filter_song_last", 10)
        set(value) = sharedPreferences.edit {
            putInt("filter_song_last", value)
        }

    var eqOpen: Boolean
        get() = sharedPreferences.getBoolean("eq_open", false)
        set(value) = sharedPreferences.edit {
            putBoolean("eq_open", value)
        }

    var firstBarShow: Boolean
        get() = sharedPreferences.getBoolean("first_bar_show", true)
        set(value) = sharedPreferences.edit {
            putBoolean("first_bar_show", value)
        }

    var bgPermission: Boolean
        get() = sharedPreferences.getBoolean("bg_permission", false)
        set(value) = sharedPreferences.edit {
            putBoolean("bg_permission", value)
        }

    var saveChannel: String
        get() = readStringPreference(sharedPreferences, "save_channel", "")
        set(value) = sharedPreferences.edit {
            putString("save_channel", value)
        }

    /**
     * The getter and setter share the literal update_dialog_dimiss_time. Changing it in only one
     * place, or changing it at all, leaves values already saved on devices unreadable.
     */
    var updateDialogDismissTime: Long
        get() = sharedPreferences.getLong("update_dialog_dimiss_time", 0L)
        set(value) = sharedPreferences.edit {
            putLong("update_dialog_dimiss_time", value)
        }

    var initializedBlacklist: Boolean
        get() = sharedPreferences.getBoolean("initialized_blacklist", false)
        set(value) = sharedPreferences.edit {
            putBoolean("initialized_blacklist", value)
        }

    var notiNewSong: Boolean
        get() = sharedPreferences.getBoolean("noti_new_song", true)
        set(value) = sharedPreferences.edit {
            putBoolean("noti_new_song", value)
        }

    var notiNormal: Boolean
        get() = sharedPreferences.getBoolean("noti_normal", true)
        set(value) = sharedPreferences.edit {
            putBoolean("noti_normal", value)
        }

    var showNotiDayTimes: Long
        get() = sharedPreferences.getLong("show_noti_day_times", 0L)
        set(value) = sharedPreferences.edit {
            putLong("show_noti_day_times", value)
        }

    var showNotiNightTimes: Long
        get() = sharedPreferences.getLong("show_noti_night_times", 0L)
        set(value) = sharedPreferences.edit {
            putLong("show_noti_night_times", value)
        }

    /**
     * Generic string read for any key. It returns an empty string when the key is absent and
     * throws ClassCastException when the key holds a non-String value, such as one written by the
     * Boolean properties here.
     */
    fun getPreference(name: String): String? = sharedPreferences.getString(name, "")

    /**
     * Generic string write, also used by generalTheme. It accepts any key, so writing a String
     * under a key that another property reads as Boolean or Int makes that property's getter throw
     * ClassCastException.
     */
    fun setPreference(name: String, value: String) = sharedPreferences.edit { putString(name, value) }

    /**
     * The six play_count keys are independent counters; each returns 0 until written.
     */
    var playCountLastAdd: Int
        get() = sharedPreferences.getInt("play_countlastadd", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countlastadd", value)
        }

    var playCountFav: Int
        get() = sharedPreferences.getInt("play_countfav", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countfav", value)
        }

    var playCountLyrics: Int
        get() = sharedPreferences.getInt("play_countlyrics", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countlyrics", value)
        }

    var playCountShuffle: Int
        get() = sharedPreferences.getInt("play_countshuffle", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countshuffle", value)
        }

    var playCountRecent: Int
        get() = sharedPreferences.getInt("play_countrecent", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countrecent", value)
        }

    var playCountMost: Int
        get() = sharedPreferences.getInt("play_countmost", 0)
        set(value) = sharedPreferences.edit {
            putInt("play_countmost", value)
        }

    /**
     * Nullable because getString may return null. Assigning null makes putString remove the key,
     * after which the getter returns the empty default again.
     */
    var panelShowDate: String?
        get() = sharedPreferences.getString("panel_show_date", "")
        set(value) = sharedPreferences.edit {
            putString("panel_show_date", value)
        }

    /**
     * Five slots under custom_eq1 to custom_eq5, each defaulting to 0 and written separately, so
     * setting one slot leaves the other four unchanged.
     */
    var eqPresetPos1: Int
        get() = sharedPreferences.getInt("custom_eq1", 0)
        set(value) = sharedPreferences.edit {
            putInt("custom_eq1", value)
        }

    var eqPresetPos2: Int
        get() = sharedPreferences.getInt("custom_eq2", 0)
        set(value) = sharedPreferences.edit {
            putInt("custom_eq2", value)
        }

    var eqPresetPos3: Int
        get() = sharedPreferences.getInt("custom_eq3", 0)
        set(value) = sharedPreferences.edit {
            putInt("custom_eq3", value)
        }

    var eqPresetPos4: Int
        get() = sharedPreferences.getInt("custom_eq4", 0)
        set(value) = sharedPreferences.edit {
            putInt("custom_eq4", value)
        }

    var eqPresetPos5: Int
        get() = sharedPreferences.getInt("custom_eq5", 0)
        set(value) = sharedPreferences.edit {
            putInt("custom_eq5", value)
        }

    var defaultLanguage: Int
        get() = sharedPreferences.getInt("default_language", 0)
        set(value) = sharedPreferences.edit {
            putInt("default_language", value)
        }

    /**
     * Passing null removes default_language_locale, since putString with null acts as a removal.
     * defaultLanguage is a separate Int key and is not touched here.
     */
    fun setDefaultLanguageLocale(value: String?) = sharedPreferences.edit {
        putString("default_language_locale", value)
    }

    /**
     * String sort orders return the stored text exactly as written, or numsongs DESC until
     * anything is stored. No validation happens here, so an assigned value must already be in the
     * form the reading code expects.
     */
    var albumSortOrder: String
        get() = readStringPreference(sharedPreferences,
            "album_sort_order",
            "numsongs DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("album_sort_order", value)
        }

    var albumDetailSongSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "album_detail_song_sort_order",
            "title_key"
        )

        set(value) = sharedPreferences.edit {
            putString("album_detail_song_sort_order", value)
        }

    var artistSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "artist_sort_order",
            "number_of_tracks DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("artist_sort_order", value)
        }

    var artistDetailSongSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "artist_detail_song_sort_order",
            "album_key"
        )
        set(value) = sharedPreferences.edit {
            putString("artist_detail_song_sort_order", value)
        }

    var genreSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "genre_sort_order",
            "name"
        )
        set(value) = sharedPreferences.edit {
            putString("genre_sort_order", value)
        }

    var genreDetailSongSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "genre_detail_song_sort_order",
            "title_key"
        )
        set(value) = sharedPreferences.edit {
            putString("genre_detail_song_sort_order", value)
        }

    var songSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "song_sort_order",
            "date_added DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("song_sort_order", value)
        }

    var songFileSort: String
        get() = readStringPreference(
            sharedPreferences,
            "song_file_sort_order",
            "title_key"
        )
        set(value) = sharedPreferences.edit {
            putString("song_file_sort_order", value)
        }

    var favSongSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "fav_song_sort_order",
            "date_added DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("fav_song_sort_order", value)
        }

    var videoSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "video_sort_order",
            "date_added DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("video_sort_order", value)
        }

    var playlistSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "playlist_sort_order",
            "playlist_song_date"
        )
        set(value) = sharedPreferences.edit {
            putString("playlist_sort_order", value)
        }

    var playlistSongSortOrder: String
        get() = readStringPreference(
            sharedPreferences,
            "playlist_song_sort_order",
            "date_added DESC"
        )
        set(value) = sharedPreferences.edit {
            putString("playlist_song_sort_order", value)
        }

    /**
     * Unlike the string sort orders above, this one is stored as an Int and defaults to 3.
     */
    var folderSortOrder:Int
    get() = sharedPreferences.getInt("folder_sort_order", 3)
    set(value) = sharedPreferences.edit {
        putInt("folder_sort_order", value)
    }

    /**
     * Also written by setUpdateInterval, which passes a widened Int, while direct assignment
     * accepts the full Long range.
     */
    var downloadInterval: Long
        get() = sharedPreferences.getLong("download_interval", 0L)
        set(value) = sharedPreferences.edit {
            putLong("download_interval", value)
        }

    val imageDownloadAllowed: Boolean
        get() {
            // The policy is read fresh on every access, so a stored change affects the next call
            // with no restart.
            val policy = autoDownloadImagesPolicy
            // Only only_wifi consults the system. A null ConnectivityManager or no active network
            // gives false, and a Wi-Fi network counts while still connecting. never and any
            // unrecognised string both give false, and since the policy defaults to never, the
            // result is false until another policy is stored.
            return when (policy) {
                "only_wifi" -> {
                    val cm = ContextCompat.getSystemService(
                        MainApplication.getInstance(),
                        ConnectivityManager::class.java
                    )
                    val activeNetwork = cm?.activeNetworkInfo
                    activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI &&
                            activeNetwork.isConnectedOrConnecting
                }

                "always" -> true
                "never" -> false
                else -> false
            }
        }

    /**
     * Read-only here; the policy changes only when another writer of the default preferences
     * stores auto_download_images_policy.
     */
    val autoDownloadImagesPolicy: String
        get() = readStringPreference(sharedPreferences, "auto_download_images_policy", "never")

    var audioDucking: Boolean
        get() = sharedPreferences.getBoolean("audio_ducking", true)
        set(value) = sharedPreferences.edit {
            putBoolean("audio_ducking", value)
        }

    var audioFadeDuration: Int
        get() = sharedPreferences.getInt("audio_fade_duration", 500)
        set(value) = sharedPreferences.edit {
            putInt("audio_fade_duration", value)
        }

    val classicNotification: Boolean
        get() = sharedPreferences.getBoolean("classic_notification", false)

    val coloredNotification: Boolean
        get() = sharedPreferences.getBoolean("colored_notification", true)

    val desaturatedColor: Boolean
        get() = sharedPreferences.getBoolean("desaturated_color", false)

    val expandNowPlayingPanel: Boolean
        get() = sharedPreferences.getBoolean("expand_now_playing_panel", false)

    val keepScreenOn: Boolean
        get() = sharedPreferences.getBoolean("keep_screen_on", false)

    /**
     * Returns -1 rather than 0 while nothing is stored, unlike nextSleepTimerPosition below, which
     * defaults to 0.
     */
    var nextSleepTimerElapsedRealTime: Long
        get() = sharedPreferences.getLong("next_sleep_timer_elapsed_real_time", -1)
        set(value) = sharedPreferences.edit {
            putLong("next_sleep_timer_elapsed_real_time", value)
        }

    var nextSleepTimerPosition: Long
        get() = sharedPreferences.getLong("next_sleep_timer_position", 0L)
        set(value) = sharedPreferences.edit {
            putLong("next_sleep_timer_position", value)
        }

    var sleepTimerFinishSong: Boolean
        get() = sharedPreferences.getBoolean("sleep_timer_finish_song", false)
        set(value) = sharedPreferences.edit {
            putBoolean("sleep_timer_finish_song", value)
        }

    // Translates the stored tab text mode; unknown values fall back to 1
    val tabTextMode: Int
        get() = when (readStringPreference(sharedPreferences, "tab_text_mode", "1").toInt()) {
            // Stored strings map as 0 to -1, 1 to 1, 2 to 0 and 3 to 2, and an absent key reads as
            // "1" and gives 1. A numeric value such as "7" reaches else, but a non-numeric string
            // makes toInt throw NumberFormatException before the when is evaluated.
            0 -> -1
            1 -> 1
            2 -> 0
            3 -> 2
            else -> 1
        }

    /**
     * toggleHeadset and toggleHeadsetUn are separate keys, both defaulting to false, so each must
     * be written on its own.
     */
    var toggleHeadset: Boolean
        get() = sharedPreferences.getBoolean("toggle_headset", false)
        set(value) = sharedPreferences.edit {
            putBoolean("toggle_headset", value)
        }

    var toggleHeadsetUn: Boolean
        get() = sharedPreferences.getBoolean("toggle_headset_un", false)
        set(value) = sharedPreferences.edit {
            putBoolean("toggle_headset_un", value)
        }

    val bluetoothPlayback: Boolean
        get() = sharedPreferences.getBoolean("bluetooth_playback", false)

    val toggleFullScreen: Boolean
        get() = sharedPreferences.getBoolean("toggle_full_screen", false)

    /**
     * SharedPreferences holds registered listeners only through weak references. A listener passed
     * here with no other strong reference, such as an inline lambda, can be garbage-collected and
     * silently stop receiving callbacks, so callers keep it in a field.
     */
    fun registerPreferenceListener(
        listener: OnSharedPreferenceChangeListener
    ) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Removal matches the listener instance, so the exact object given to
     * registerPreferenceListener must be passed. A newly created lambda with the same body removes
     * nothing.
     */
    fun unregisterPreferenceListener(
        changeListener: OnSharedPreferenceChangeListener
    ) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(changeListener)
    }

}
