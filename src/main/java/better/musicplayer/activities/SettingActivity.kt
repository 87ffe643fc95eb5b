/*
 * Shows the app's settings screen as a list built by SettingsAdapter, and sends each row tap,
 * switch toggle and seek move, chosen by the item's key, to preferences, analytics events, dialogs
 * or other activities. The list is rebuilt from scratch whenever something it shows may have
 * changed: on resume, on each change to the music stream's volume, on each sleep-timer tick, and
 * when the lyrics or sleep-timer dialog reports back. The music volume is mirrored into the
 * "dbCurrent" preference as a whole level from 0 to 10. onCreate must inflate the binding before
 * initView runs, and onDestroy stops both the volume observer and the countdown timer.
 */
package better.musicplayer.activities

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.appwidgets.WidgetActivity
import better.musicplayer.cancelsub.SettingSubsActivity
import better.musicplayer.dialogs.ActionCallback
import better.musicplayer.dialogs.AutoLyricsDialog
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.SleepTimerDialog
import better.musicplayer.service.VolumeChangeObserver
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.LocaleUtils
import better.musicplayer.util.ShareUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import musicplayer.mp3player.musicapp.R

import settings.OnItemClickListener
import settings.OnSeekListener
import settings.OnSwitchListener
import settings.SettingsAdapter
import settings.SettingsItem

import analytics.Analytics
import app.binding.NewSettingBinding
import theme.ThemeManager
import weldavo.OwnAdManager

/**
 * Acts as the listener for VolumeChangeObserver, which initView registers and onDestroy
 * unregisters.
 */
class SettingActivity : AbsBaseActivity(), View.OnClickListener, VolumeChangeObserver.VolumeListener {
    private var audioManager: AudioManager? = null
    /**
     * Snapshot of the music volume taken once in initView; it is only read when onResume seeds
     * "dbCurrent".
     */
    private var currentVolume = 0
    /**
     * Taken once in initView and used as the divisor in both volume-to-level conversions.
     */
    private var maxVolume = 0
    private var volumeObserver: VolumeChangeObserver? = null
    private val streamType = AudioManager.STREAM_MUSIC
    private var _binding: NewSettingBinding? = null
    /**
     * Turns a raw stream volume into a 0 to 10 level: the ratio is rounded half-up to two
     * decimals, multiplied by 10, then rounded half-up to a whole number. For example, with
     * maxVolume 15 and volume 9, 9/15 gives 0.60, which becomes 6.0 and is stored as 6; a full
     * volume of 15 is stored as 10. The list is then rebuilt so its volume row shows the new
     * level.
     */
    override fun onVolumeChanged(volume: Int) {
        val value = BigDecimal(maxVolume.toDouble().toString())
        val value2 = BigDecimal(volume.toDouble().toString())

        // volume level stored on a 0..10 scale
        val scale = value2.divide(value, 2, BigDecimal.ROUND_HALF_UP).toDouble() * 10
        AppPrefs.setFloatPref("dbCurrent", BigDecimal(scale).setScale(0, BigDecimal.ROUND_HALF_UP).toFloat())
        buildSettingsList()
    }

    private var sleepTimer: Timer? = null

    // refreshes the settings list every second until the sleep timer has run out
    private fun countDownTimer() {
        // Any earlier timer is cancelled first so that only one countdown ever ticks, even when
        // the sleep-timer dialog restarts it.
        sleepTimer?.cancel()
        val timer = Timer()
        sleepTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Remaining time is the stored sleep-timer deadline minus the current wall-clock
                // time.
                val value =
                    PreferenceUtil.instance.nextSleepTimerElapsedRealTime - System.currentTimeMillis()
                // TimerTask runs on the Timer's own thread, so the rebuild, which touches views,
                // is posted to the main thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    buildSettingsList()
                }
                // The tick that finds no time left still posts one last rebuild before the timer
                // cancels itself, so the row can show the ended state.
                if (value <= 0) timer.cancel()
            }
        }, 1000, 1000)
    }

    /**
     * Valid only from the inflate in onCreate onward; reading it earlier throws because of the
     * non-null assertion.
     */
    private val binding: NewSettingBinding
        get() = _binding!!

    override fun onClick(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set up before initView, which attaches a click listener to vipLayout
        // through it.
        _binding = NewSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadHomeBackground(binding.imageBg)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init()
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        initView()

        val toolbarTitle = ToolbarUtils.getTitleTextView(binding.toolbar)
        // The toolbar title view may be absent, in which case the font scaling is skipped.
        toolbarTitle?.let { FontUtils.applyFontScale(20, it) }

        OwnAdManager.showOwnAd(binding.ownAdItem.root)
        // The ad title takes the same visibility the ad container ends up with after showOwnAd, so
        // the heading is never shown without the ad.
        binding.ownAdTitle.visibility = binding.ownAdItem.root.visibility
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering the observer and cancelling the timer stops both from calling
        // buildSettingsList once the activity is gone.
        volumeObserver?.unregister()
        sleepTimer?.cancel()
    }

    /**
     * Every menu item, whatever its id, simply closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // A stored level of 0 is treated as unset and is seeded from the volume captured in
        // initView, which has already run in onCreate. A real level of 0 is therefore recomputed
        // on every resume.
        if (AppPrefs.getFloatPref("dbCurrent", 0f) == 0f) {
            val max = BigDecimal(maxVolume.toDouble().toString())
            val current = BigDecimal(currentVolume.toDouble().toString())
            val scale = current.divide(max, 2, BigDecimal.ROUND_HALF_UP).toDouble() * 10
            AppPrefs.setFloatPref(
                "dbCurrent", BigDecimal(scale).setScale(
                    0, BigDecimal.ROUND_HALF_UP
                ).toFloat()
            )
        }
        buildSettingsList()
    }

    /**
     * A new adapter is created and its items are bound into the container on every call, so each
     * caller gets a list that reads current preference values.
     */
    private fun buildSettingsList() {
        val settingsAdapter =  SettingsAdapter(this)
        val settingsItems: ArrayList<SettingsItem> = settingsAdapter.settingItems
        val settingsContainer = binding.settingContainer
        // Tap handler: matches the item's key against a fixed set of strings. A null item or an
        // unknown key matches nothing, so the tap does nothing.
        settingsAdapter.bindItems(settingsContainer, settingsItems, OnItemClickListener { item, holder ->
             if (item?.key=="rateUs") {
                 Analytics.getInstance().logEvent("setting_rate")
                DialogUtils.showRatePrompt(this@SettingActivity, R.string.dialog_fivestar_title)
            } else if ("hide_songs" == item?.key) {
                val hiddenSongsIntent = Intent()
                hiddenSongsIntent.setClass(
                    this@SettingActivity,
                    HideSongListActivity::class.java
                )
                 Analytics.getInstance().logEvent("settings_hide_songs")
                startActivity(hiddenSongsIntent)
            } else if ( "key_subscription" == item?.key) {
                val intent = Intent()
                intent.setClass(
                    this@SettingActivity,
                    SettingSubsActivity::class.java
                )
                startActivity(intent)
            } else if ( "feedback" == item?.key) {
                 Analytics.getInstance().logEvent("setting_feedback")
                DialogUtils.sendFeedback(this@SettingActivity)
            } else if ( "auto_load_lyrics" == item?.key) {
                // The lyrics dialog gets a callback that rebuilds the list when it closes, so the
                // row reflects the stored choice.
                AutoLyricsDialog(
                    this,
                    LyricsDialogCallback(this)
                ).showDialog()
            } else if ("share" == item?.key) {
                 Analytics.getInstance().logEvent("setting_share_app")
                shareApp()
            } else if ("privacyPolicy" == item?.key) {
                // 0 opens the privacy policy page and 1 the terms page; see openPolicyPage.
                openPolicyPage(0)
            } else if ("termsService" == item?.key) {
                openPolicyPage(1)
            } else if ("version" == item?.key) {
                showVipToggleToast()
            } else if ("language" == item?.key) {
                setLanguage()
            } else if ("key_themes" == item?.key) {
                 Analytics.getInstance().logEvent("setting_theme")
                val intent2 = Intent()
                intent2.setClass(
                    this@SettingActivity,
                    ThemeSettingsActivity::class.java
                )
                startActivity(intent2)
            } else if ("key_widget" == item?.key) {
                 Analytics.getInstance().logEvent("setting_widget")
                val intent3 = Intent()
                intent3.setClass(
                    this@SettingActivity,
                    WidgetActivity::class.java
                )
                startActivity(intent3)
            } else if ("key_equalizer" == item?.key) {
                 Analytics.getInstance().logEvent("setting_equalizer")
                val intent4 = Intent()
                intent4.setClass(
                    this@SettingActivity,
                    EqualizerActivity::class.java
                )
                startActivity(intent4)
            } else if ("key_volume_booster" == item?.key) {
                 Analytics.getInstance().logEvent("setting_volume_booster")
                val intent5 = Intent()
                intent5.setClass(
                    this@SettingActivity,
                    VolumeBoosterActivity::class.java
                )
                startActivity(intent5)
            } else if ("help_translate" == item?.key) {
                 Analytics.getInstance().logEvent("setting_translate")
                val translateIntent = Intent()
                translateIntent.setClass(
                    this@SettingActivity,
                    TranslateActivity::class.java
                )
                startActivity(translateIntent)
            } else if ("key_more_adds" == item?.key) {
                 Analytics.getInstance().logEvent("setting_more_apps")
                openMoreApps()
            } else if ("key_sleep_timer" == item?.key) {

                 Analytics.getInstance().logEvent("setting_sleep_timer")

                // The sleep-timer callback rebuilds the list and starts the countdown when a
                // deadline is set.
                SleepTimerDialog(
                    this,
                    SleepTimerDialogCallback(this)
                ).show()
            }
        }, OnSwitchListener { item, isOn, holder ->
  if ("audio_ducking" == item?.key) {
    PreferenceUtil.instance.audioDucking = isOn
    return@OnSwitchListener isOn
}
if ("audio_fade_duration" == item?.key) {
    if (isOn) {
        // Fading is stored as a duration: turning the switch on sets 500 and turning it off sets
        // 0.
        PreferenceUtil.instance.audioFadeDuration = 500
        Analytics.getInstance().logEvent("settings_fade_on")
    } else {
        PreferenceUtil.instance.audioFadeDuration = 0
        Analytics.getInstance().logEvent("settings_fade_off")
    }
    return@OnSwitchListener isOn
}
if ("toggle_headset" == item?.key) {
    PreferenceUtil.instance.toggleHeadset = isOn
    if (isOn) {
        Analytics.getInstance().logEvent("settings_autoplay_on")
    } else {
        Analytics.getInstance().logEvent("settings_autoplay_off")
    }
    return@OnSwitchListener isOn
}
if ("simultaneous_playback" == item?.key) {
    PreferenceUtil.instance.simultaneousPlayback = isOn
    return@OnSwitchListener isOn
}
if ("toggle_headset_un" == item?.key) {
    PreferenceUtil.instance.toggleHeadsetUn = isOn
    return@OnSwitchListener isOn
}
if ("noti_new_song" == item?.key) {
    PreferenceUtil.instance.notiNewSong = isOn
    if (isOn) {
        Analytics.getInstance().logEvent("notif_new_song_on")
    } else {
        Analytics.getInstance().logEvent("notif_new_song_off")
    }
    return@OnSwitchListener isOn
}
if ("noti_normal" == item?.key) {
    PreferenceUtil.instance.notiNormal = isOn
    if (isOn) {
        Analytics.getInstance().logEvent("notif_common_on")
    } else {
        Analytics.getInstance().logEvent("notif_common_off")
    }
    return@OnSwitchListener isOn
}
// Turning the filter off saves the current value in filterSongLast and sets filterSong to 0.
// Turning it back on restores the saved value, so the slider returns to where it was.
if ("filter_song" == item?.key) {
    if (isOn) {
        PreferenceUtil.instance.filterSong = PreferenceUtil.instance.filterSongLast

    } else {
        PreferenceUtil.instance.filterSongLast = PreferenceUtil.instance.filterSong
        PreferenceUtil.instance.filterSong = 0
    }
    val seekbar = holder.findView(R.id.settings_item_seekbar) as SeekBar
    // Converts the stored value to slider progress with integer math, for example 30 becomes 30 *
    // 100 / 60 = 50.
    seekbar.progress = PreferenceUtil.instance.filterSong * 100 / 60
    holder.setVisible(R.id.settings_item_seekbar_parent, isOn)
    // When the filter is off, the description shows the saved last value rather than 0.
    holder.setText(R.id.settings_item_desc, this@SettingActivity.getString(R.string.settings_filter_audio_desc, if (PreferenceUtil.instance.filterSong == 0) PreferenceUtil.instance.filterSongLast else PreferenceUtil.instance.filterSong))
    return@OnSwitchListener isOn
}
!isOn
        }, OnSeekListener { item, holder, seek, p ->
               if("filter_song" == item?.key) {
                   // Inverse of the progress mapping above, with integer division: progress 50
                   // gives 30, and progress 51 also gives 30, because 3060 / 100 truncates.
                   PreferenceUtil.instance.filterSong = seek * 60 / 100
                   holder.setText(R.id.settings_item_desc, this@SettingActivity.getString(R.string.settings_filter_audio_desc, if (PreferenceUtil.instance.filterSong == 0) PreferenceUtil.instance.filterSongLast else PreferenceUtil.instance.filterSong))
               }
        })
    }

    private fun setLanguage() {
        // Skips opening the dialog while the activity is finishing.
        if (this.isFinishing) return
        val defaultLanguage = PreferenceUtil.instance.defaultLanguage

        var isChoose = false
        MaterialDialog(this, ModalDialog).show {
            title(R.string.language)
            // The saved index preselects the row, and the tapped index is stored straight away,
            // even when it equals the old one.
            listItemsSingleChoice(
                R.array.language_options,
                initialSelection = defaultLanguage
            ) { _, index, _ ->

                    PreferenceUtil.instance.defaultLanguage = index
                    // The locale work runs only when the index actually changes. Any exception
                    // thrown while applying it is swallowed, which leaves the new index stored.
                    if (defaultLanguage != index) {
                        try {
                            // Index 0 applies the locale held by MainApplication and stores no
                            // locale string. Any other index looks up Constants.LANGUAGE, stores
                            // that entry's string form, and applies it. Both branches relaunch the
                            // main activity only when the locale is non-null.
                            if (index == 0) {
                                MainApplication.getInstance().locale?.let { l ->
                                    LocaleUtils.wrapContext(MainApplication.requireInstance(), l)
                                    LocaleUtils.updateLocale(MainApplication.requireInstance(), l)
                                    MainApplication.requireInstance().openMainActivity()
                                }
                            } else {
                                val locale = Constants.LANGUAGE[index]
                                PreferenceUtil.instance.setDefaultLanguageLocale(locale.toString())


                                locale?.let { l ->
                                    LocaleUtils.wrapContext(MainApplication.requireInstance(), l)
                                    LocaleUtils.updateLocale(MainApplication.requireInstance(), l)
                                    MainApplication.requireInstance().openMainActivity()
                                }
                            }
                        } catch (_: Exception) {
                        }
                        isChoose = true
                    }
                }
            message(R.string.select_title)

            setOnDismissListener {
                if (isChoose) {
                }
            }
        }
    }

    /**
     * Both outcomes rebuild the list, so the lyrics row matches whatever the dialog left in
     * preferences.
     */
    private class LyricsDialogCallback(private val activity: SettingActivity) : DialogCallback {
        override fun onConfirm() {
            activity.buildSettingsList()
        }

        // AutoLyricsDialog applies the choice at once and reports every dismissal as a cancel.
        override fun onCancel() {
            activity.buildSettingsList()
        }

    }

    private fun shareApp() {
        ShareUtil.shareApp(this)
    }

    private fun openMoreApps() {
        // The intent is limited to the Play Store package. When that app is missing, startActivity
        // throws, the exception is caught, and the tap does nothing.
        val browserIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer")
        )
        try {
            browserIntent.setPackage("com.android.vending")
            startActivity(browserIntent)
        } catch (_: Exception) {
        }
    }

    private fun initView() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // The non-null assertions rely on getSystemService returning an AudioManager for
        // AUDIO_SERVICE.
        currentVolume = audioManager?.getStreamVolume(streamType)!!
        maxVolume = audioManager?.getStreamMaxVolume(streamType)!!
        // The observer reports changes through onVolumeChanged, and onDestroy unregisters it.
        volumeObserver = VolumeChangeObserver(this)
        volumeObserver?.setListener(this)
        volumeObserver?.register()
        // Resumes the per-second refresh when the screen opens while a sleep timer set earlier
        // still has time left.
        if (PreferenceUtil.instance.nextSleepTimerElapsedRealTime - System.currentTimeMillis() > 0) {
            countDownTimer()
        }
        binding.vipLayout.setOnClickListener {
            Analytics.getInstance().logEvent("setting_vip_click")
            openVipPage(Constants.VIP_SETTING, this)
        }
    }

    /**
     * 0 selects the privacy policy page and any other value selects the terms page. A failed
     * launch, such as no app to handle the link, is caught and ignored.
     */
    fun openPolicyPage(polOrTerms: Int) {
        try {
            val browserIntent = if (polOrTerms == 0) {
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.publisher.example/about-us/privacy-policy/")
                )
            } else {
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.publisher.example/about-us/terms-of-service/")
                )
            }
            startActivity(browserIntent)
        } catch (_: Exception) {
        }
    }

    /**
     * Runs after the sleep-timer dialog acts: the list is rebuilt at once, and the countdown
     * restarts only when the new deadline is still in the future. Clearing the timer leaves any
     * running countdown to stop on its next tick.
     */
    private class SleepTimerDialogCallback(private val activity: SettingActivity) : ActionCallback {
        override fun onAction() {
            activity.buildSettingsList()
            if (PreferenceUtil.instance.nextSleepTimerElapsedRealTime - System.currentTimeMillis() > 0) {
                activity.countDownTimer()
            }
        }
    }

    fun showVipToggleToast() {
        // Only when the app is not running as its main package, each tap flips the global isvip
        // flag and shows its new value in a short toast.
        if (!MainApplication.requireInstance().isMainPackage) {
            Constants.isvip = !Constants.isvip
            Toast.makeText(MainApplication.requireInstance(), "isvip = ${Constants.isvip}", Toast.LENGTH_SHORT).show()
        }
    }
}
