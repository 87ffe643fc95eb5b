/*
 * Picks the next promoted app from an in-memory rotation, fills an ad view with it, and opens the
 * Play Store when the ad is tapped. The companion's init fills the list once, on first use, with
 * each app that is not installed, repeated `times` times. It also sets a lifetime cap of five
 * showings per list entry. nextOwnAd and nextSettingAd each keep their own saved counter and use
 * counter modulo list size as the index. Only nextOwnAd applies the lifetime and per-day caps, and
 * only in the main package. The bind functions call these pickers, so each bind moves a counter
 * forward even if nothing is then clicked.
 */
package weldavo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import better.musicplayer.MainApplication
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.DateUtils2
import app.ads.DeviceUtils
import musicplayer.mp3player.musicapp.R

class OwnAdManager {
    companion object {
        /**
         * Rotation list shared by both pickers. An app with times = 2 sits in two adjacent slots,
         * so it comes up twice as often. Only populateWeldaVo adds to it, and calling that again
         * adds duplicates.
         */
        private val ownAdList = arrayListOf<OwnAdBean>()

        /**
         * This runs the first time the companion is touched, so the application instance must be
         * available before any of these functions are called.
         */
        init {
            populateWeldaVo(MainApplication.requireInstance())
        }

        /**
         * A null or empty name counts as not installed. getPackageInfo throws
         * NameNotFoundException for an unknown package, and that is turned into false.
         */
        fun isPackageInstalled(context: Context, packageName: String?): Boolean {
            if (packageName.isNullOrEmpty()) {
                return false
            }
            return try {
                context.packageManager.getPackageInfo(packageName, 0)

                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }


        fun nextOwnAd(): OwnAdBean? {
            val curAdNum = AppPrefs.getLongPref("cur_own_ads")
            val maxAdNum = AppPrefs.getLongPref("max_own_ads")
            if (MainApplication.requireInstance().isMainPackage) {
                if (!DeviceUtils.isNetworkAvailable(MainApplication.requireInstance())) {
                    return null
                }
                if (MainApplication.requireInstance().isTestMode) {
                    return null
                }
                // With all five apps missing, the list has 7 entries and the cap is 35. Counter
                // values 0 through 35 pass this test, so 36 ads are shown before this returns
                // null.
                if (curAdNum > maxAdNum) {
                    return null
                }
                // The per-day counter key is the date string followed by "cur_own_ads". At most
                // two ads are served per calendar day.
                val curDayNum = AppPrefs.getLongPref(getDateKey() + "cur_own_ads")
                if (curDayNum >= 2) {
                    return null
                }
            }

            // Outside the main package, every check above is skipped and only an empty list stops
            // a pick.
            if (ownAdList.isEmpty()) {
                return null
            }
            // Both the lifetime counter and today's counter go up before the ad is returned, so a
            // bind counts as a showing.
            AppPrefs.setLongPref("cur_own_ads", curAdNum + 1)
            val dayKey = getDateKey() + "cur_own_ads"
            AppPrefs.setLongPref(dayKey, AppPrefs.getLongPref(dayKey) + 1)
            // For example, counter 9 with 7 entries gives index 2, the first recorder slot,
            // because two music slots come first.
            return ownAdList[(curAdNum % ownAdList.size).toInt()]
        }


        /**
         * Builds a key that changes with the calendar day by joining year, month and day with no
         * separator. It only serves as a prefix for the daily counter.
         */
        fun getDateKey(): String {
            val date = java.util.Date(System.currentTimeMillis())
            val fromDate = date
            return "" + DateUtils2.getYear(fromDate) + DateUtils2.getMonth(fromDate) + DateUtils2.getDayOfMonth(fromDate)
        }

        /**
         * This uses a separate counter from nextOwnAd and has no lifetime or daily cap. Only the
         * network and test-mode checks apply, and only in the main package.
         */
        fun nextSettingAd(): OwnAdBean? {
            if (MainApplication.requireInstance().isMainPackage) {
                if (!DeviceUtils.isNetworkAvailable(MainApplication.requireInstance())) {
                    return null
                }
                if (MainApplication.requireInstance().isTestMode) {
                    return null
                }
            }

            if (ownAdList.isEmpty()) {
                return null
            }
            val curAdNum = AppPrefs.getLongPref("cur_own_adssetting")
            AppPrefs.setLongPref("cur_own_adssetting", curAdNum + 1)
            return ownAdList[(curAdNum % ownAdList.size).toInt()]
        }

        /**
         * Each block below checks one app and, if it is not installed, appends it `times` times.
         * Order matters because it sets the rotation order: music, recorder, editor, changer,
         * ringtone.
         */
        fun populateWeldaVo(context: Context) {
            var ownAdBean =
                OwnAdBean(
                    "mymusic.offlinemusicplayer.mp3player.playmusic",
                    R.string.intall_own_music_title,
                    R.string.intall_own_music_des,
                    R.drawable.own_ad_music_icon,
                    R.drawable.own_ad_bg_player,
                    2
                )

            var isInstalled = isPackageInstalled(context, ownAdBean.pkg)

            if (!isInstalled) {
                for (i in 0 until ownAdBean.times) {
                    ownAdList.add(ownAdBean)
                }
            }

            ownAdBean =
                OwnAdBean(
                    "myrecorder.voicerecorder.voicememos.audiorecorder.recordingapp",
                    R.string.intall_own_record_title,
                    R.string.intall_own_record_des,
                    R.drawable.own_ad_recorder_icon,
                    R.drawable.own_ad_bg_recorder,
                    2
                )

            isInstalled = isPackageInstalled(context, ownAdBean.pkg)

            if (!isInstalled) {
                for (i in 0 until ownAdBean.times) {
                    ownAdList.add(ownAdBean)
                }
            }

            ownAdBean =
                OwnAdBean(
                    "audioeditor.musiceditor.soundeditor.songeditor",
                    R.string.intall_own_editor_title,
                    R.string.intall_own_editor_des,
                    R.drawable.own_ad_editor_icon,
                    R.drawable.own_ad_bg_editor,
                    1
                )
            isInstalled = isPackageInstalled(context, ownAdBean.pkg)

            if (!isInstalled) {
                for (i in 0 until ownAdBean.times) {
                    ownAdList.add(ownAdBean)
                }
            }

            ownAdBean =
                OwnAdBean(
                    "voicechanger.voiceeffects.soundeffects.voiceavatar",
                    R.string.intall_own_changer_title,
                    R.string.intall_own_changer_des,
                    R.drawable.own_ad_changer_icon,
                    R.drawable.own_ad_bg_changer,
                    1
                )
            isInstalled = isPackageInstalled(context, ownAdBean.pkg)

            if (!isInstalled) {
                for (i in 0 until ownAdBean.times) {
                    ownAdList.add(ownAdBean)
                }
            }

            ownAdBean =
                OwnAdBean(
                    "ringtonemaker.musiccutter.customringtones.freeringtonemaker",
                    R.string.intall_own_ringtone_title,
                    R.string.intall_own_ringtone_des,
                    R.drawable.own_ad_ringtone_icon,
                    R.drawable.own_ad_bg_ringtone,
                    1
                )
            isInstalled = isPackageInstalled(context, ownAdBean.pkg)

            if (!isInstalled) {
                for (i in 0 until ownAdBean.times) {
                    ownAdList.add(ownAdBean)
                }
            }

            // The cap is only set while the stored value is zero or less, so the list size on the
            // first run fixes it. If every app is installed, the list is empty and the cap stays
            // 0.
            if (AppPrefs.getLongPref("max_own_ads") <= 0) {
                AppPrefs.setLongPref("max_own_ads", (0 + ownAdList.size * 5).toLong())
            }
        }


        /**
         * %3D and %26 are URL-encoded '=' and '&', so the referrer value itself carries utm_source
         * and utm_campaign.
         */
        fun openPlayStore(activity: Context, packageName: String?, campaign: String) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + packageName
                                    + "&referrer=utm_source%3D" + campaign + "%26utm_campaign%3D"
                                    + campaign
                        )
                    ).apply {
                        // Limiting the intent to the Play Store app makes startActivity throw
                        // ActivityNotFoundException when that app is absent, which triggers the
                        // fallback below.
                        setPackage("com.android.vending")
                    }
                )
            } catch (anfe: ActivityNotFoundException) {
                // The fallback sends the plain details URL to any handler and leaves out the
                // referrer. Any failure here is ignored, so a tap may do nothing.
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )

                } catch (e: Exception) {

                }

            }
        }


        /**
         * When there is no ad, the parent is hidden too. When there is one, only the
         * call-to-action text is clickable, and it uses the campaign "MLad".
         */
        fun bindOwnAd(ownAdLayout: View?) {
            val ownAd = nextOwnAd()
            if (ownAd == null) {
                ownAdLayout?.setVisibility(View.GONE)
                (ownAdLayout?.getParent() as? ViewGroup)?.let {
                    // This also removes ownAdLayout from its parent, so later binds on this layout
                    // have nothing on screen to show.
                    it.removeAllViews()
                    it.visibility = View.GONE
                }
            } else {
                ownAdLayout?.apply {
                    bindAdView(ownAdLayout, ownAd)
                }
                ownAdLayout?.findViewById<View>(R.id.ad_cta_text)
                    ?.setOnClickListener { v -> onOwnAdClick(ownAdLayout, ownAd, v) }
            }
        }

        // Callers' other names for the two binders.
        fun showBanner(ownAdLayout: View?) = bindOwnAd(ownAdLayout)

        fun showOwnBanner(ownAdLayout: View?) = bindOwnAd(ownAdLayout)

        fun bindBanner(ownAdLayout: View?) = bindOwnAd(ownAdLayout)

        fun showOwnAd(settingAdLayout: View?) = bindSettingAd(settingAdLayout)

        /**
         * Unlike bindOwnAd, a missing ad only hides this layout and leaves its parent alone. The
         * whole layout is the click target, with the campaign "MLfa".
         */
        fun bindSettingAd(settingAdLayout: View?) {
            val ownAd = nextSettingAd()
            if (ownAd == null) {
                settingAdLayout?.setVisibility(View.GONE)
            } else {
                settingAdLayout?.apply {
                    bindAdView(settingAdLayout, ownAd)
                }
                settingAdLayout?.setOnClickListener { v ->
                    onFallbackAdClick(
                        settingAdLayout,
                        ownAd,
                        v
                    )
                }
            }
        }

        private fun onOwnAdClick(ownAdLayout: View?, ownAd: OwnAdBean?, v: View) {
            // The layout is never null here, because the listener is only attached through a
            // non-null layout.
            openPlayStore(ownAdLayout?.context!!, ownAd?.pkg, "MLad")
        }

        private fun onFallbackAdClick(ownAdLayout: View?, ownAd: OwnAdBean?, v: View) {
            openPlayStore(ownAdLayout?.context!!, ownAd?.pkg, "MLfa")
        }

        /**
         * Fills the ad view with the given own ad, or hides the view when there is none.
         */
        private fun bindAdView(adView: View, ownAd: OwnAdBean?) {
            if (ownAd == null) {
                adView.visibility = View.GONE
                return
            }
            adView.visibility = View.VISIBLE

            // The icon image, ad_title and ad_subtitle_text must exist in the layout, or the calls
            // on them throw. The variable names do not match the views they hold.
            val headlineView = adView.findViewById<ImageView>(R.id.ad_icon_image)
            headlineView.setImageResource(ownAd.iconRes)
            // The background view is optional. A missing id gives null and is skipped, and the
            // catch absorbs a failed cast if the id is not an ImageView.
            try {
                adView.findViewById<ImageView>(R.id.v_bg)?.let {
                    it.setImageResource(ownAd.imageRes)
                }
            } catch (e: Exception) {

            }
            val bodyView = adView.findViewById<TextView>(R.id.ad_title)
            bodyView.setText(ownAd.titleRes)

            val iconView = adView.findViewById<TextView>(R.id.ad_subtitle_text)
            iconView.setText(ownAd.desRes)
        }
    }
}
