/*
 * Builds the settings screen. createItem turns a string key into a SettingsItem by reading the
 * current preference, billing and app state. settingItems assembles the ordered list with its
 * category headers. bindItems inflates one row per item into a container, picking the layout by
 * the item's type code and wiring title, description, icons, divider, enabled state, switch and
 * seek bar from the item. User input flows back through the OnItemClickListener, OnSwitchListener
 * and OnSeekListener passed to each bind call, any of which may be null.
 */
package settings

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import app.adapter2.ViewHolder

import better.musicplayer.MainApplication
import better.musicplayer.activities.SettingActivity
import better.musicplayer.billing.BillingSkus
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils

import musicplayer.mp3player.musicapp.R

import better.musicplayer.util.MusicUtil

/**
 * The activity is used only to resolve the volume booster label; other text comes from resource
 * ids or from MainApplication's context.
 */
class SettingsAdapter(private val settingActivity: SettingActivity) {
    /**
     * Passes the click to the listener; with a null listener the click does nothing.
     */
    private fun onItemClick(onItemClickListener: OnItemClickListener?, settingsItem: SettingsItem, viewHolder: ViewHolder, view: View) {
        onItemClickListener?.onItemClick(settingsItem, viewHolder)
    }

    /**
     * The listener returns the state the switch should keep. When that differs from the user's
     * toggle, the switch is set back, which fires this change listener again with the corrected
     * value.
     */
    private fun onSwitchCheckedChanged(onSwitchListener: OnSwitchListener?, settingsItem: SettingsItem, viewHolder: ViewHolder, button: View, view: CompoundButton, isChecked: Boolean) {
        if (onSwitchListener != null) {
            val checked = onSwitchListener.onSwitchChanged(settingsItem, isChecked, viewHolder)
            if (checked != isChecked) {
                (button as Switch).isChecked = checked
            }
        }
    }

    /**
     * Forwards touches on the seek bar's parent to the bar, keeping time, action and x but pinning
     * y to half the parent's height, so a press anywhere in the row moves the thumb. The rect only
     * holds the parent's hit bounds and is reused between events.
     */
    private fun onSeekTouch(parent: View, rect: Rect, bar: SeekBar, view: View, event: MotionEvent): Boolean {
        parent.getHitRect(rect)
        return bar.onTouchEvent(MotionEvent.obtain(
                event.downTime, event.eventTime,
                event.action, event.x, rect.height() / 2.0f,
                event.metaState))
    }

    /**
     * Builds the item for a settings key, reading its state at call time. A key with no branch
     * below gets an item built from the key alone.
     */
    fun createItem(key: String): SettingsItem {
        val builder = SettingsItem.SettingsItemBuilder()
        builder.setKey(key)
        if ("audio_ducking" == key) {
            return builder
                    .setType(TYPE_SWITCH)
                    .setTitle(R.string.settings_volume_focus)
                    .setDesc(R.string.settings_volume_focus_desc)
                    .setChecked(PreferenceUtil.audioDucking).build()
        } else if ("audio_fade_duration" == key) {
            // Checked whenever the stored fade duration is above zero, so a stored zero shows fade
            // as off.
            return builder
                    .setType(TYPE_SWITCH)
                    .setIcon(R.drawable.ic_settings_fade)
                    .setTitle(R.string.settings_play_fade)
                    .setDesc(R.string.settings_play_fade_desc)
                    .setChecked(PreferenceUtil.audioFadeDuration > 0).build()
        } else if ("toggle_headset" == key) {
            // Unlike the other switch rows, this one uses TYPE_SWITCH_1 and so gets its own switch
            // layout.
            return builder
                    .setType(TYPE_SWITCH_1)
                    .setIcon(R.drawable.ic_settings_autoplay)
                    .setTitle(R.string.settings_autoplay)
                    .setDesc(R.string.settings_autoplay_desc)
                    .setChecked(PreferenceUtil.toggleHeadset).build()
        } else if ("key_subscription" == key) {
            // Yearly wins over monthly. With both subscriptions the yearly text shows, with only
            // monthly the monthly text shows, and with neither the description resource is 0.
            val sDescRes = if (BillingSkus.hasMonthlySubscription()) R.string.subs_monthly else 0
            return builder
                    .setType(TYPE_SUBSCRIPTION)
                    .setIcon(R.drawable.ic_settings_vip_cancel)
                    .setTitle(R.string.subs_title)
                    .setDesc(if (BillingSkus.hasYearlySubscription()) R.string.subs_yearly else sDescRes).build()
        } else if ("simultaneous_playback" == key) {
            return builder
                    .setType(TYPE_SWITCH)
                    .setIcon(R.drawable.ic_settings_playback)
                    .setTitle(R.string.simultaneous_playback)
                    .setDesc(R.string.simultaneous_playback_des)
                    .setChecked(PreferenceUtil.simultaneousPlayback).build()
        } else if ("toggle_headset_un" == key) {
            return builder
                    .setType(TYPE_SWITCH)
                    .setTitle(R.string.settings_autopause)
                    .setDesc(R.string.settings_autopause_desc)
                    .setChecked(PreferenceUtil.toggleHeadsetUn).build()
        } else if ("noti_new_song" == key) {
            return builder
                    .setType(TYPE_SWITCH)
                    .setTitle(R.string.settings_noti_new_song)
                    .setDesc(R.string.settings_noti_new_song_desc)
                    .setChecked(PreferenceUtil.notiNewSong).build()
        } else if ("noti_normal" == key) {
            return builder
                    .setType(TYPE_SWITCH)
                    .setTitle(R.string.settings_noti_normal)
                    .setDesc(R.string.settings_noti_normal_desc)
                    .setChecked(PreferenceUtil.notiNormal).build()
        } else if ("filter_song" == key) {
            // The description shows the current filter value, or filterSongLast while filtering is
            // off (filterSong 0). The switch is on only for a positive value.
            return builder
                    .setType(TYPE_SWITCH_SEEK)
                    .setTitle(R.string.settings_filter_audio)
                    .setDescText(MainApplication.getContext().getString(R.string.settings_filter_audio_desc, if (PreferenceUtil.filterSong == 0) PreferenceUtil.filterSongLast else PreferenceUtil.filterSong))
                    .setChecked(PreferenceUtil.filterSong > 0)
                    .build()
        } else if ("hide_songs" == key) {
            return builder
                    .setType(TYPE_SUBSCRIPTION)
                    .setIcon(R.drawable.ic_settings_hide)
                    .setTitle(R.string.hide_song)
                    .setDesc(R.string.hide_setting_tip)
                    .build()
        } else if ("auto_load_lyrics" == key) {
            // The flag defaults to true when unset, which selects the only_with_all description; a
            // stored false selects only_with_wifi.
            if (!AppPrefs.getBooleanPrefOr("user_all_network_lyrics", true)) {
                return builder
                        .setType(TYPE_SUBSCRIPTION)
                        .setIcon(R.drawable.ic_settings_lytics)
                        .setTitle(R.string.auto_load_lyrics)
                        .setDesc(R.string.only_with_wifi)
                        .build()
            } else {
                return builder
                        .setType(TYPE_SUBSCRIPTION)
                        .setIcon(R.drawable.ic_settings_lytics)
                        .setTitle(R.string.auto_load_lyrics)
                        .setDesc(R.string.only_with_all)
                        .build()
            }
        } else if ("rateUs" == key) {
            // This row and the other link-style rows set only an icon and a title, leaving the
            // type at the builder's default.
            return builder
                    .setIcon(R.drawable.ic_rate_us)
                    .setTitle(R.string.rate_us)
                    .build()
        } else if ("feedback" == key) {
            return builder
                    .setIcon(R.drawable.ic_settings_feedback)
                    .setTitle(R.string.feedback)
                    .build()
        } else if ("share" == key) {
            return builder
                    .setIcon(R.drawable.ic_settings_share)
                    .setTitle(R.string.share_app)
                    .build()
        } else if ("privacyPolicy" == key) {
            return builder
                    .setIcon(R.drawable.ic_settings_privacy)
                    .setTitle(R.string.privacy_policy)
                    .build()
        } else if ("termsService" == key) {
            return builder
                    .setIcon(R.drawable.ic_settings_terms)
                    .setTitle(R.string.terms_of_service)
                    .build()
        } else if ("version" == key) {
            // The description is a fixed literal and is not read from the installed package.
            return builder
                    .setType(TYPE_VERSION)
                    .setIcon(R.drawable.ic_settings_version)
                    .setTitle(R.string.version_suffix)
                    .setDescText("1.01.15.0826.1")
                    .build()
        }else if ("language" == key) {
            return builder
                    .setTitle(R.string.language)
                    .build()
        }else if ("key_themes" == key) {
            return builder
                    .setType(TYPE_THEMES)

                    .setIcon(R.drawable.ic_settings_theme)
                    .setTitle(R.string.themes)
                    .setDesc(R.string.setting_themes_desc)
                    .build()
        }else if ("key_widget" == key) {
            return builder
                    .setType(TYPE_THEMES)

                    .setIcon(R.drawable.ic_settings_widget)
                    .setTitle(R.string.widget)
                    .setDesc(R.string.setting_themes_widget)
                    .build()
        } else if ("key_equalizer" == key) {
            // Both branches build the same row except for the description, which
            // PreferenceUtil.eqOpen picks.
            return if (PreferenceUtil.eqOpen) builder
                    .setType(TYPE_THEMES)
                    .setIcon(R.drawable.ic_settings_equalizer)
                    .setTitle(R.string.equalizer)
                    .setDesc(R.string.setting_themes_sleep_timer_on)
                    .build() else builder
                    .setType(TYPE_THEMES)
                    .setIcon(R.drawable.ic_settings_equalizer)
                    .setTitle(R.string.equalizer)
                    .setDesc(R.string.setting_themes_sleep_timer)
                    .build()
        }else if ("key_volume_booster" == key) {
          // Reads the stored gain, with 0 when unset, then remaps two stored values before
          // display.
          var currentVolumeDb= AppPrefs.getFloatPref("dbCurrent",0.0f)
            if (currentVolumeDb==19.0F) {
                currentVolumeDb=20.0F
            }else{
                if (currentVolumeDb==18.0F) {
                    currentVolumeDb=17.5F
                }
            }
        // The percentage is the gain times ten, truncated: a stored 19.0 shows 200%, 18.0 shows
        // 175% and 5.0 shows 50%.
        var dbStr=    (currentVolumeDb*10).toInt().toString()+"%"
            // The label is resolved through the activity and placed before the percentage.
            dbStr=settingActivity.getString(R.string.setting_themes_volume_booster)+dbStr
            return builder
                    .setType(TYPE_THEMES)
                    .setIcon(R.drawable.ic_settings_volume_booster)
                    .setTitle(R.string.volume_booster)
                    .setDescText(dbStr)
                    .build()
        }else if ("key_sleep_timer" == key) {
            // The timer counts as off once the stored end time is at or before the current time;
            // otherwise the remaining milliseconds are formatted by MusicUtil.formatDuration.
            if (PreferenceUtil.nextSleepTimerElapsedRealTime <= System.currentTimeMillis()) {
                return builder
                        .setType(TYPE_THEMES)

                        .setIcon(R.drawable.ic_settings_sleep_time)
                        .setTitle(R.string.sleep_timer)
                        .setDesc(R.string.setting_themes_sleep_timer)
                        .build()
            } else {
                val remaining = PreferenceUtil.nextSleepTimerElapsedRealTime - System.currentTimeMillis()
                if (remaining > 0) {
                    val time = MusicUtil.formatDuration(remaining)
                    builder
                            .setType(TYPE_THEMES)

                            .setIcon(R.drawable.ic_settings_sleep_time)
                            .setTitle(R.string.sleep_timer)
                            .setDescText(MainApplication.getContext().getString(R.string.dialog_sleep_timer_des2, time))
                            .build()
                }
            }
        }else if ("help_translate" == key) {
            return builder
                    .setIcon(R.drawable.ic_help_translate)
                    .setTitle(R.string.translate_help_us)
                    .build()
        }else if ("key_more_adds" == key) {
            return builder
                    .setIcon(R.drawable.ic_settings_more)
                    .setTitle(R.string.more_apps)
                    .build()
        }
        // Reached for keys with no branch above.
        return builder.build()
    }

    /**
     * Category headers carry only a title and a divider flag; bindItems gives them the category
     * layout and the larger title scale.
     */
    fun createCategoryItem(title: Int, divider: Boolean): SettingsItem {
        return SettingsItem.SettingsItemBuilder()
                .setType(TYPE_CATEGORY)
                .setTitle(title)
                .setDivider(divider)
                .build()
    }

    /**
     * Replaces every child of container with one freshly inflated row per item, in list order, and
     * ties each row's listeners to that item and its ViewHolder. Optional parts such as the switch
     * and seek bar are looked up by id, so layouts without them skip that wiring.
     */
    fun bindItems(container: ViewGroup, settingsItemList: ArrayList<SettingsItem>, listener: OnItemClickListener?,
                  onSwitchListener: OnSwitchListener?, onSeekListener: OnSeekListener?) {
        container.removeAllViews()
        var view: View
        val inflater = LayoutInflater.from(container.context)
        for (settingsItem in settingsItemList) {
            // The type code picks the row layout, and any value not listed here falls back to
            // settings_item_normal.
            when (settingsItem.type) {
                TYPE_CATEGORY -> view = inflater.inflate(R.layout.settings_item_category, container, false)
                TYPE_SWITCH -> view = inflater.inflate(R.layout.settings_item_switch, container, false)
                TYPE_CENTER -> view = inflater.inflate(R.layout.settings_item_center, container, false)
                TYPE_SWITCH_SEEK -> view = inflater.inflate(R.layout.settings_item_switch_seekbar, container, false)
                TYPE_SWITCH_1 -> view = inflater.inflate(R.layout.settings_item_switch_1, container, false)
                TYPE_SUBSCRIPTION -> view = inflater.inflate(R.layout.settings_item_auto_lyrics, container, false)
                TYPE_VERSION -> view = inflater.inflate(R.layout.settings_item_version_normal, container, false)
                TYPE_THEMES-> view = inflater.inflate(R.layout.settings_item_sub, container, false)

                else -> view = inflater.inflate(R.layout.settings_item_normal, container, false)
            }
            container.addView(view)
            val viewHolder = ViewHolder(view)
            viewHolder.setVisible(R.id.settings_item_vip, settingsItem.vip)
            viewHolder.itemView.setOnClickListener { onItemClick(listener, settingsItem, viewHolder, it) }
            // An end icon resource of 0 means the row has no end icon, so that view is hidden.
            if (settingsItem.titleEndIcon != 0) {
                viewHolder.setImageResource(R.id.settings_item_title_end_icon, settingsItem.titleEndIcon)
                viewHolder.setVisible(R.id.settings_item_title_end_icon, true)
            } else {
                viewHolder.setVisible(R.id.settings_item_title_end_icon, false)
            }
            viewHolder.setTextOrGone(R.id.settings_item_title, settingsItem.titleRes, settingsItem.titleText)
            // 应用字体缩放
            if (settingsItem.type == TYPE_CATEGORY) {
                // 分类标题：16
                val titleView: View? = viewHolder.findView(R.id.settings_item_title)
                FontUtils.applyFontScale(16, titleView as TextView)
            } else {
                // 普通标题：14
                val titleView: View? = viewHolder.findView(R.id.settings_item_title)
                FontUtils.applyFontScale(14, titleView as TextView)
            }
            viewHolder.setTextOrGone(R.id.settings_item_desc, settingsItem.descRes, settingsItem.descText)
            // 描述文字：12
            val descView: View? = viewHolder.findView(R.id.settings_item_desc)
            // Description font scaling runs only when the row layout has a description view.
            if (descView != null) {
                FontUtils.applyFontScale(12, descView as TextView)
            }
            // An icon resource of 0 hides the icon view.
            if (settingsItem.iconRes != 0) {
                viewHolder.setImageResource(R.id.settings_item_icon, settingsItem.iconRes)
                viewHolder.setVisible(R.id.settings_item_icon, true)
            } else {
                viewHolder.setVisible(R.id.settings_item_icon, false)
            }
            // A row's switch may sit under one of three ids, checked in this order, and the first
            // found is used. Rows without a Switch get no switch wiring.
            var switchView: View? = viewHolder.findView(R.id.settings_item_switch)
            if (switchView == null) {
                switchView = viewHolder.findView(R.id.settings_item_switch_seek)
            }
            if (switchView == null) {
                switchView = viewHolder.findView(R.id.settings_item_switch_1)
            }
            if (switchView is Switch) {
                val switchButton: Switch = switchView
                switchButton.isChecked = settingsItem.isChecked
                // The listener is attached after isChecked is set, so the initial state does not
                // reach onSwitchListener.
                switchButton.setOnCheckedChangeListener { btn, isChecked -> onSwitchCheckedChanged(onSwitchListener, settingsItem, viewHolder, switchButton, btn, isChecked) }
            }
            viewHolder.setVisible(R.id.settings_item_divider, settingsItem.divider)

            // Disabled rows do not respond to clicks and are drawn at half opacity.
            viewHolder.itemView.isEnabled = settingsItem.enabled
            viewHolder.itemView.alpha = if (settingsItem.enabled) 1f else 0.5f

            val parent: View? = viewHolder.findView(R.id.settings_item_seekbar_parent)
            val prefs = PreferenceUtil
            // The seek bar area's visibility follows the stored filter value for every row,
            // showing only while filterSong is above zero.
            viewHolder.setVisible(R.id.settings_item_seekbar_parent, prefs.filterSong > 0)
            val bar: View? = viewHolder.findView(R.id.settings_item_seekbar)
            // Only rows whose layout has both the parent and a SeekBar get seek wiring.
            if (parent != null && bar is SeekBar) {
                // The change listener is removed before progress is set, so this programmatic
                // update does not reach onSeekListener.
                bar.setOnSeekBarChangeListener(null)
                // Progress is filterSong times 100 divided by 60 in integer math: 30 gives 50, 45
                // gives 75 and 1 gives 1.
                bar.progress = prefs.filterSong * 100 / 60
                val rect = Rect()
                // A single Rect per row is shared by all touch events on that parent.
                parent.setOnTouchListener { view, event -> onSeekTouch(parent, rect, bar, view, event) }
                bar.setOnSeekBarChangeListener(SeekChangeListener(onSeekListener, settingsItem, viewHolder))
            }
        }
    }

    /**
     * Builds a new list on every read, so each access re-reads preference and billing state. The
     * order is explore items, play items, an optional general section, then the about items.
     */
    val settingItems: ArrayList<SettingsItem>
        get() {
            val items = ArrayList<SettingsItem>()

            items.add(createCategoryItem(R.string.setting_explore, false))
            items.add(createItem("key_themes"))
            items.add(createItem("key_widget"))
            items.add(createItem("key_equalizer"))
            items.add(createItem("key_volume_booster"))
            items.add(createItem("key_sleep_timer"))
            items.add(createCategoryItem(R.string.settings_category_play, false))

            items.add(createItem("audio_fade_duration"))
            items.add(createItem("toggle_headset"))
            items.add(createItem("simultaneous_playback"))
            items.add(createItem("auto_load_lyrics"))
            items.add(createItem("hide_songs"))

            // The general section with the subscription row appears only with a monthly or yearly
            // subscription.
            if (BillingSkus.hasMonthlySubscription() || BillingSkus.hasYearlySubscription()) {
                items.add(createCategoryItem(R.string.general, false))

                items.add(createItem("key_subscription"))
            }
            items.add(createCategoryItem(R.string.setting_about, false))
            items.add(createItem("rateUs"))
            items.add(createItem("share"))
            items.add(createItem("key_more_adds"))
            items.add(createItem("help_translate"))

            items.add(createItem("feedback"))
            // The language row is added only when isMainPackage is false.
            if (!MainApplication.getInstance().isMainPackage) {
                items.add(createItem("language"))
            }

            items.add(createItem("privacyPolicy"))
            items.add(createItem("termsService"))
            items.add(createItem("version"))
            return items
        }

    /**
     * Forwards every progress change to the listener together with the item and holder, including
     * changes with fromUser false. Touch start and stop are ignored, and a null listener drops all
     * events.
     */
    class SeekChangeListener(private val listener: OnSeekListener?, private val settingsItem: SettingsItem, private val viewHolder: ViewHolder) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (listener != null) {
                listener.onSeekChanged(settingsItem, viewHolder, progress, fromUser)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Row type codes written by createItem and createCategoryItem and read by bindItems to choose
     * a layout. Several unrelated keys share TYPE_THEMES or TYPE_SUBSCRIPTION and so share a
     * layout.
     */
    companion object {
        private const val TYPE_CATEGORY = 1
        private const val TYPE_SWITCH = 2
        private const val TYPE_CENTER = 3
        private const val TYPE_SWITCH_SEEK = 4
        private const val TYPE_SWITCH_1 = 5
        private const val TYPE_THEMES = 7
        private const val TYPE_SUBSCRIPTION = 8
        private const val TYPE_VERSION = 9
    }
}
