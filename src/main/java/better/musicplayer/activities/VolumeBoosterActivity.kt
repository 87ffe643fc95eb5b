/*
 * Runs a volume screen that ties the system music stream volume to an extra software boost. Three
 * inputs drive it: a grid of preset levels, a draggable knob, and stream volume changes reported
 * through VolumeChangeObserver. All three share one knob scale where 1 means mute, 10 means the
 * stream at its maximum, and values above 10 keep the stream at maximum and pass the level to
 * VolumeBooster. The chosen level is saved in the "dbCurrent" float preference, which onCreate
 * uses to restore the selection and applyVolume uses to measure the jump. Sharp preset jumps go
 * through VolumeBoosterTipDialog first, and onResume also fills a bottom banner ad slot.
 */
package better.musicplayer.activities

import analytics.Analytics
import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.VolumeBoosterAdapter
import app.binding.ActivityVolumeBoosterBinding
import theme.ThemeManager
import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.VolumeBoosterBean
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.VolumeBoosterTipDialog
import better.musicplayer.service.VolumeChangeObserver
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import better.musicplayer.util.VolumeBooster
import com.gyf.immersionbar.ImmersionBar
import java.math.BigDecimal
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mediation.ad.adapter.AdLoadListener
import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import musicplayer.mp3player.musicapp.R
import weldavo.OwnAdManager

/**
 * Acts as its own VolumeChangeObserver listener, so onVolumeChanged receives the stream volume
 * while the observer is registered between onResume and onPause.
 */
class VolumeBoosterActivity : AbsBaseActivity(), VolumeChangeObserver.VolumeListener {
    private lateinit var binding: ActivityVolumeBoosterBinding
    private var adapter: VolumeBoosterAdapter? = null
    /**
     * Stream volume read once in onCreate and used only to pick the initial knob position when no
     * boost is saved.
     */
    private var currentVolume = 0
    /**
     * Ceiling for every setStreamVolume call and divisor for the percentage maths. It is read from
     * the system in onCreate, before any listener can run.
     */
    private var maxVolume = 0
    var audioManager: AudioManager? = null
        private set
    val streamType: Int = AudioManager.STREAM_MUSIC
    /**
     * Text of the last chosen preset. It is also set by the saved-boost restore in onCreate and
     * reused whenever a boosted level is redrawn.
     */
    var volumeLabel = "0%"
        private set
    /**
     * Knob-scale value of the last preset, or of an onVolumeChanged reading below the maximum. It
     * starts at 0, and the restore in onCreate sets only volumeLabel, not this field.
     */
    var volume = 0f
        private set
    private var volumeObserver: VolumeChangeObserver? = null
    /**
     * True only between onResume and onPause. The ad close callbacks check it so they do not bind
     * views while the screen is in the background.
     */
    var resumed = false
        private set
    /**
     * Set only when showBottomBanner takes an already loaded ad. Once it is non-null, later
     * onResume calls skip the whole banner setup.
     */
    private var adMediationAdapter: IAdMediationAdapter? = null

    // Logs the knob adjustment once per touch until the finger is lifted
    private var sliderBusy = false
    /**
     * Dialog callback used when a headset is connected. Confirming performs the same steps as the
     * direct path in applyVolume, including saving "dbCurrent". Cancelling leaves the grid
     * selection and the volume fields as the click listener already set them.
     */
    private class VolumeApplyCallback(
        private val index: Int,
        private val activity: VolumeBoosterActivity
    ) : DialogCallback {
        override fun onConfirm() {
            // Indexes 3 and above are the 100% to Max presets, which all need the stream at its
            // maximum before any boost is added on top.
            if (index >= 3) {
                activity.audioManager?.setStreamVolume(activity.streamType, activity.maxVolume, 0)
            }
            activity.binding.volumeBoosterProgress.setLabel(
                activity.getString(R.string.volume) + " " + activity.volumeLabel
            )
            activity.binding.volumeBoosterProgress.invalidate()
            activity.binding.volumeBoosterProgress.setProgress(activity.volume)
            AppPrefs.setFloatPref("dbCurrent", activity.volume)
            activity.adapter?.notifyDataSetChanged()
            // Only levels above 10 boost. For example, 150% gives setBoostLevel(15) and 125% gives
            // 12, because toInt drops the .5. Lower levels clear the boost to 0.
            if (activity.volume > 10) {
                val mVolumeBooster = VolumeBooster()
                mVolumeBooster.setBoostLevel(activity.volume.toInt())
            } else {
                val mVolumeBooster1 = VolumeBooster()
                mVolumeBooster1.setBoostLevel(0)
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * Dialog callback used when no headset is connected. It applies the same label, progress and
     * boost as VolumeApplyCallback but does not write "dbCurrent", so the saved level keeps its
     * earlier value.
     */
    private class VolumeRevertCallback(
        private val index: Int,
        private val activity: VolumeBoosterActivity
    ) : DialogCallback {
        override fun onConfirm() {
            if (index >= 3) {
                activity.audioManager?.setStreamVolume(activity.streamType, activity.maxVolume, 0)
            }
            activity.binding.volumeBoosterProgress.setLabel(
                activity.getString(R.string.volume) + " " + activity.volumeLabel
            )
            activity.binding.volumeBoosterProgress.invalidate()
            activity.binding.volumeBoosterProgress.setProgress(activity.volume)
            activity.adapter?.notifyDataSetChanged()
            if (activity.volume > 10) {
                val mVolumeBooster = VolumeBooster()
                mVolumeBooster.setBoostLevel(activity.volume.toInt())
            } else {
                val mVolumeBooster1 = VolumeBooster()
                mVolumeBooster1.setBoostLevel(0)
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * Builds a fresh list on every read. The order matters because onCreate, the click listener
     * and onVolumeChanged select entries by index: 0 mute, 1 to 5 for 30% to 150%, 6 for 175%, 7
     * for Max. Only 6 and 7 are premium.
     */
    private val items: ArrayList<VolumeBoosterBean>
        get() {
            val items = ArrayList<VolumeBoosterBean>()
            items.add(
                VolumeBoosterBean(
                    resources.getString(R.string.mute),
                    selected = false,
                    premium = false
                )
            )
            items.add(VolumeBoosterBean("30%", selected = false, premium = false))
            items.add(VolumeBoosterBean("60%", selected = false, premium = false))
            items.add(VolumeBoosterBean("100%", selected = false, premium = false))
            items.add(VolumeBoosterBean("125%", selected = false, premium = false))
            items.add(VolumeBoosterBean("150%", selected = false, premium = false))
            items.add(VolumeBoosterBean("175%", selected = false, premium = true))
            items.add(VolumeBoosterBean("Max", selected = false, premium = true))

            return items
        }

    private fun setupRecyclerView() {
        // Four columns lay the eight presets out as two rows of four.
        val layoutManager: RecyclerView.LayoutManager =
            GridLayoutManager(applicationContext, 4)

        binding.recyclerView.layoutManager = layoutManager
        adapter = VolumeBoosterAdapter()
        adapter?.setList(items)
        binding.recyclerView.adapter = adapter
    }

    @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set to 15 while this screen exists and put back to 10 in onDestroy.
        AppPrefs.setIntPref("volume_stroke_width", 15)
        binding = ActivityVolumeBoosterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadHomeBackground(binding.imageBg)
        Analytics.getInstance().logEvent("vol_pg_show")
        ImmersionBar.with(this).applySystemFits(true).statusBarDarkFont(
            ThemeManager.isLightTheme(this)
        ).init()

        binding.backButton.setOnClickListener { finish() }
        volumeObserver = VolumeChangeObserver(this)
        volumeObserver!!.setListener(this)
        FontUtils.applyFontScale(20, binding.volumeBoosterText)
        FontUtils.applyFontScale(16, binding.tipText)
        android.util.Log.e(
            "TAGhei",
            "${UiUtils.getScreenHeight()}<<>>${UiUtils.getScreenWidth()}"
        )
        setupRecyclerView()

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        currentVolume = audioManager!!.getStreamVolume(streamType)
        maxVolume = audioManager!!.getStreamMaxVolume(streamType)

        // From here on in onCreate, this local list shadows the items property. The knob listener
        // below therefore clears selections on the adapter's own data and not on a newly built
        // list.
        val items = adapter?.data as ArrayList<VolumeBoosterBean>
        val dbCurrent = AppPrefs.getFloatPref("dbCurrent", 0.0f)
        // A saved level above 10 means a boost was active, so the label and knob come from the
        // preference instead of the stream volume.
        if (dbCurrent > 10) {
            if (dbCurrent == 19.0f) {
                volumeLabel = "200%"
                items[7].selected = true
            } else if (dbCurrent == 18.0f) {
                volumeLabel = "175%"
                items[6].selected = true
            } else {
                // Other boosted levels show ten times their value, for example 12.5 becomes "125%"
                // and selects entry 4. A level that matches no preset selects nothing.
                volumeLabel = (10 * dbCurrent).toInt().toString() + "%"
                if (10 * dbCurrent == 100f) {
                    items[3].selected = true
                } else if (10 * dbCurrent == 150f) {
                    items[5].selected = true
                } else if (10 * dbCurrent == 125f) {
                    items[4].selected = true
                }
            }

            binding.volumeBoosterProgress.setProgress(dbCurrent)
            binding.volumeBoosterProgress.setLabel(
                getString(R.string.volume) + " " + volumeLabel
            )
        } else {
            // Stream volume as a fraction of the maximum, rounded half-up to two decimals and then
            // scaled to the 0 to 10 knob range. For example, 7 of 15 gives 0.47 and then 4.7. A
            // maximum of 0 would make divide throw ArithmeticException.
            val scaledVolume = BigDecimal(currentVolume.toDouble().toString()).divide(
                BigDecimal(maxVolume.toDouble().toString()),
                2,
                BigDecimal.ROUND_HALF_UP
            ).toDouble() * 10.0f


            // Rounds to a whole knob step: 4.7 becomes 5. This local shadows the currentVolume
            // field for the rest of the branch.
            val currentVolume = BigDecimal(scaledVolume).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()

            // Steps 0 and 1 are drawn at 1.0 and 1.5 instead of 0 and 1, so the knob never sits
            // below its mute position of 1.
            when (currentVolume) {
                0 -> {
                    binding.volumeBoosterProgress.setProgress(1.0f)
                }

                1 -> {
                    binding.volumeBoosterProgress.setProgress(1.5f)
                }

                else -> {
                    binding.volumeBoosterProgress.setProgress(currentVolume.toFloat())
                }
            }

            // Only steps that equal a preset highlight one. For example, 4 of 15 gives 0.27, then
            // 2.7, then 3, which selects 30%, while step 5 selects nothing.
            when (currentVolume) {
                0 -> {
                    items[0].selected = true
                }

                3 -> {
                    items[1].selected = true
                }

                6 -> {
                    items[2].selected = true
                }

                10 -> {
                    items[3].selected = true
                }
            }
            binding.volumeBoosterProgress.setLabel(
                getString(R.string.volume) + " " + currentVolume * 10 + "%"
            )
        }
        binding.volumeBoosterProgress.invalidate()
        adapter?.notifyDataSetChanged()

        // A grid tap first sets the selection, volumeLabel and volume. Presets 0 to 2 also set the
        // stream volume right away, before the premium check and before any dialog.
        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            val list = quickAdapter.data as ArrayList<VolumeBoosterBean>
            for (i in list.indices) {
                list[i].selected = false
            }
            list[position].selected = true

            when (position) {
                0 -> {
                    volumeLabel = "0%"
                    volume = 1f
                    // Mute stores knob value 1 to match the knob's lowest position.
                    audioManager?.setStreamVolume(streamType, 0, 0)
                }

                1 -> {
                    volumeLabel = "30%"
                    volume = 3f
                    // The stream index is truncated. With a maximum of 15, 30% gives 4 and 60%
                    // gives 9.
                    audioManager?.setStreamVolume(
                        streamType, (0.3 * maxVolume).toInt(), 0
                    )
                }

                2 -> {
                    volumeLabel = "60%"
                    volume = 6f
                    audioManager?.setStreamVolume(
                        streamType, (0.6 * maxVolume).toInt(), 0
                    )
                }

                // Presets from 100% upward change only the fields here. applyVolume or a dialog
                // callback later sets the stream to maximum and applies the boost.
                3 -> {
                    volumeLabel = "100%"
                    volume = 10f
                }

                4 -> {
                    volumeLabel = "125%"
                    volume = 12.5f
                }

                5 -> {
                    volumeLabel = "150%"
                    volume = 15f
                }

                6 -> {
                    volumeLabel = "175%"
                    volume = 18f
                }

                7 -> {
                    volumeLabel = "200%"
                    // The Max preset uses knob value 19, which the knob listener and onCreate both
                    // label as 200%.
                    volume = 19f
                }
            }
            // Premium levels are only applied for premium users
            if (list[position].premium) {
                if (MainApplication.requireInstance().isPremium) {
                    applyVolume(position)
                } else {
                    openVipPage(Constants.VOLUMEBOOSTER_LAYOUTS, this@VolumeBoosterActivity)
                }
            } else {
                applyVolume(position)
            }
        }
        // Returning false leaves the touch to the progress view itself. The listener only clears
        // sliderBusy when the finger lifts.
        binding.volumeBoosterProgress.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                sliderBusy = false
            }
            false
        }
        // The knob reports whole steps. Any movement clears the grid selection, because a dragged
        // value need not match a preset.
        binding.volumeBoosterProgress.setOnProgressChangedListener { event ->
            for (i in items.indices) {
                items[i].selected = false
            }
            adapter?.notifyDataSetChanged()
            if (event == 1) {
                binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " 0%")
            } else if (event == 18) {
                if (MainApplication.requireInstance().isPremium) {
                    binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " 175%")
                } else {
                    binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " 150%")
                }
            } else if (event == 19) {
                if (MainApplication.requireInstance().isPremium) {
                    binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " 200%")
                } else {
                    binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " 150%")
                }
            } else {
                binding.volumeBoosterProgress.setLabel(
                    getString(R.string.volume) + " " + event * 10 + "%"
                )
            }
            // Audio changes run on the IO dispatcher. The label update above has already happened
            // on the calling thread.
            lifecycleScope.launch(Dispatchers.IO) {
                // Knob levels up to 10 set the system volume, higher ones boost on top of the maximum
                if (event <= 10) {
                    if (event == 1) {
                        audioManager?.setStreamVolume(streamType, 0, 0)
                    } else {
                        // Integer maths truncates. With a maximum of 15, step 5 gives 75 / 10 = 7.
                        audioManager?.setStreamVolume(streamType, maxVolume * event / 10, 0)
                    }
                    // Levels up to 10 always clear any boost left over from an earlier higher
                    // level.
                    val mVolumeBooster = VolumeBooster()
                    mVolumeBooster.setBoostLevel(0)
                } else {
                    audioManager?.setStreamVolume(streamType, maxVolume, 0)
                    if (event == 18 || event == 19) {
                        if (MainApplication.requireInstance().isPremium) {
                            val mVolumeBooster: VolumeBooster = VolumeBooster()
                            mVolumeBooster.setBoostLevel(event)
                            binding.volumeBoosterProgress.postInvalidate()
                            AppPrefs.setFloatPref("dbCurrent", event.toFloat())
                        } else {
                            // Non-premium users who reach 18 or 19 are sent to the upgrade page,
                            // and the knob is set back to 15. The stream has already been raised
                            // to maximum at this point.
                            openVipPage(
                                Constants.VOLUMEBOOSTER_LAYOUTS,
                                this@VolumeBoosterActivity
                            )
                            binding.volumeBoosterProgress.setProgress(15f)
                        }
                    } else {
                        val mVolumeBooster: VolumeBooster = VolumeBooster()
                        mVolumeBooster.setBoostLevel(event)
                        binding.volumeBoosterProgress.postInvalidate()

                        // Only boosted steps are saved here. Steps up to 10 leave "dbCurrent" as
                        // it was.
                        AppPrefs.setFloatPref("dbCurrent", event.toFloat())
                    }
                }
            }
            if (!sliderBusy) {
                Analytics.getInstance().logEvent("vol_pg_adjust_knob")
            }
            // This is set after the change above has been handled, so the adjustment is logged
            // once per touch until ACTION_UP.
            sliderBusy = true
        }
    }

    /**
     * Applies the preset chosen in the click listener, reading the volume and volumeLabel values
     * it has already set.
     */
    private fun applyVolume(position: Int) {
        Analytics.getInstance().logEventWithParam("vol_pg_adjust_vol", "vol", volumeLabel)
        val dbCurrent1 = AppPrefs.getFloatPref("dbCurrent", 0.0f)
        // The size of the upward jump compared with the last saved level. A negative value means
        // the user is lowering the volume.
        val dbCurrent2 = volume - dbCurrent1
        // A large jump in boost first asks for confirmation in a dialog
        var shouldWarn = false
        // With a headset, any increase to a level above 6 needs confirmation. For example, going
        // from saved 6 to 100% (10) opens the dialog.
        if (VolumeBooster().isHeadsetConnected(this)) {
            if (volume > 6) {
                if (dbCurrent2 > 0.0f) {
                    shouldWarn = true

                    VolumeBoosterTipDialog(this, VolumeApplyCallback(position, this)).show(2)
                }
            }
        } else {
            // Without a headset, only boosted targets that rise by at least 6.5 need confirmation.
            // From 6 to 150% (15) is a rise of 9 and opens the dialog, while from 10 to 15 is a
            // rise of 5 and applies directly.
            if (dbCurrent2 >= 6.5f && volume > 10) {
                shouldWarn = true
                VolumeBoosterTipDialog(this, VolumeRevertCallback(position, this)).show(1)
            }
        }
        // When the dialog opens, nothing is applied here, and the chosen callback performs the
        // same steps on confirm.
        if (shouldWarn) {
            return
        }
        binding.volumeBoosterProgress.setLabel(getString(R.string.volume) + " " + volumeLabel)
        binding.volumeBoosterProgress.invalidate()
        // Position 3 is 100%: volume 10 does not pass the boost branch below, so the stream is
        // raised to maximum here instead.
        if (position == 3) {
            audioManager?.setStreamVolume(streamType, maxVolume, 0)
        }
        binding.volumeBoosterProgress.setProgress(volume)
        AppPrefs.setFloatPref("dbCurrent", volume)
        adapter?.notifyDataSetChanged()
        // Boosted levels also force the stream to maximum, so the boost always adds to full system
        // volume.
        if (volume > 10) {
            audioManager?.setStreamVolume(streamType, maxVolume, 0)
            val mVolumeBooster = VolumeBooster()
            mVolumeBooster.setBoostLevel(volume.toInt())
        } else {
            val mVolumeBooster1 = VolumeBooster()
            mVolumeBooster1.setBoostLevel(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        android.util.Log.e("TAG", "onDestroy")
        AppPrefs.setIntPref("volume_stroke_width", 10)
    }

    /**
     * Receives a stream volume index. It first clears the boost, then rebuilds the label, knob and
     * selection the same way onCreate does for the unboosted case.
     */
    override fun onVolumeChanged(index: Int) {
        val mVolumeBooster = VolumeBooster()
        mVolumeBooster.setBoostLevel(0)
        val items = adapter?.data
        // Same rounding as onCreate. For example, 14 of 15 gives 0.93, then 9.3, then step 9.
        val scaledVolume = BigDecimal(index.toDouble().toString()).divide(
            BigDecimal(maxVolume.toDouble().toString()),
            2,
            BigDecimal.ROUND_HALF_UP
        ).toDouble() * 10.0f

        val currentVolume = BigDecimal(scaledVolume).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
        binding.volumeBoosterProgress.setLabel(
            getString(R.string.volume) + " " + currentVolume * 10 + "%"
        )
        when (currentVolume) {
            0 -> {
                binding.volumeBoosterProgress.setProgress(1.0f)
            }

            1 -> {
                binding.volumeBoosterProgress.setProgress(1.5f)
            }

            else -> {
                binding.volumeBoosterProgress.setProgress(currentVolume.toFloat())
            }
        }
        // A null adapter makes this throw, so the adapter must be set up before the observer is
        // registered.
        if (items?.isNotEmpty()!!) {
            for (i2 in items.indices) {
                items[i2].selected = false
            }
            when (currentVolume) {
                0 -> {
                    items[0].selected = true
                }

                3 -> {
                    items[1].selected = true
                }

                6 -> {
                    items[2].selected = true
                }

                10 -> {
                    items[3].selected = true
                }
            }
        }
        // Below the maximum, the stream reading becomes the new level and is saved. At the
        // maximum, volume keeps its earlier value, so a boosted preset survives a volume-up press.
        if (index != maxVolume) {
            volume = currentVolume.toFloat()
            AppPrefs.setFloatPref("dbCurrent", volume)
        }
        // This is reached only when the stream is at the maximum and a boosted preset was active.
        // For example, volume 15 reapplies boost 15, shows volumeLabel, and selects entry 5.
        if (volume > 10) {
            val mVolumeBooster1 = VolumeBooster()
            mVolumeBooster1.setBoostLevel(volume.toInt())
            binding.volumeBoosterProgress.setLabel(
                getString(R.string.volume) + " " + volumeLabel
            )
            binding.volumeBoosterProgress.setProgress(volume)
            AppPrefs.setFloatPref("dbCurrent", volume)
            if (items.isNotEmpty()) {
                for (i2 in items.indices) {
                    items[i2].selected = false
                }

                if (volume == 12.5f) {
                    items[4].selected = true
                } else if (volume == 15f) {
                    items[5].selected = true
                } else if (volume == 18f) {
                    items[6].selected = true
                } else if (volume == 19f) {
                    items[7].selected = true
                }
            }
        }
        binding.volumeBoosterProgress.invalidate()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Stops volume callbacks while paused, so onVolumeChanged runs only while the screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        volumeObserver?.unregister()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered here, after onCreate has set maxVolume, binding and the
        // adapter that onVolumeChanged relies on.
        volumeObserver?.register()
        resumed = true
        showBottomBanner()
    }

    /**
     * Fills playerAdContainer. The early return keeps a bound mediated ad when the screen comes
     * back to the foreground.
     */
    private fun showBottomBanner() {
        if (adMediationAdapter != null) {
            return
        }
        // Outside the main package, the app's own banner goes in first. A mediated ad bound later
        // replaces it.
        if (!MainApplication.requireInstance().isMainPackage) {

            val layoutAdContainer =
                layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
            binding.playerAdContainer.visibility = View.VISIBLE
            binding.playerAdContainer.removeAllViews()
            binding.playerAdContainer.addView(layoutAdContainer)
            OwnAdManager.bindBanner(layoutAdContainer)
        }
        // Premium users and test mode get no mediated banner.
        if (!MainApplication.requireInstance().isPremium && !MainApplication.requireInstance().isTestMode) {
            if (MainApplication.requireInstance().hasAdReady && MediationAdLoader.isAdEnabled(
                    "player_bottom_banner",
                    true
                )
            ) {
                    // Takes an already loaded ad only when the app reports one ready and the slot
                    // is enabled. Otherwise the field stays null and a load is requested.
                    adMediationAdapter = MediationAdLoader.getLoadedAd(this, null as String?, "player_bottom_banner")
            }
            if (adMediationAdapter == null) {
                requestBottomBanner()
            } else {
                if (binding.playerAdContainer != null) {
                    binding.playerAdContainer.bindAd(
                        this,
                        "player_bottom_banner",
                        adMediationAdapter,
                            true
                    )
                    MainApplication.requireInstance().showAd(this, "player_bottom_banner")
                    MainApplication.requireInstance().showAd(this, "player_banner_lovin")
                }
                // This sits inside the non-premium branch, so the first arm is the one that runs
                // here.
                if (!MainApplication.requireInstance().isPremium) {
                    if (UiUtils.isVisible(
                            binding.playerAdContainer
                        )
                    ) {
                        UiUtils.setVisibleOrGone(binding.playerAdContainer, true)
                    }
                } else {
                    UiUtils.setVisibleOrInvisible(binding.playerAdContainer, false)
                }
            }
        }
    }

    /**
     * Loads an ad for the bottom slot. Only onAdClosed and onAdError act on the result. The loaded
     * ad is never stored in adMediationAdapter, so each onResume runs the setup again.
     */
    fun requestBottomBanner() {
        MediationAdLoader.getAdLoader("player_bottom_banner", this).loadAd(
            this,
            object : AdLoadListener {
                override fun onAdLoaded(adMediationAdapter: IAdMediationAdapter) {
                }

                override fun onAdShown(adMediationAdapter: IAdMediationAdapter) {
                }

                override fun onAdClicked(adMediationAdapter: IAdMediationAdapter) {
                }

                // Rebinds the container with whatever ad is loaded for the slot at that moment,
                // but only while the screen is resumed.
                override fun onAdClosed(adMediationAdapter: IAdMediationAdapter?) {
                    if (!resumed) {
                        return
                    }
                    val adapter =
                        MediationAdLoader.getLoadedAd(
                            this@VolumeBoosterActivity,
                            null as String?,
                            "player_bottom_banner"
                        )
                    if (binding.playerAdContainer != null) {
                        binding.playerAdContainer?.bindAd(
                            this@VolumeBoosterActivity,
                            "player_bottom_banner",
                            adapter,
                                true
                        )
                    }
                    if (!MainApplication.requireInstance().isPremium) {
                        if (UiUtils.isVisible(
                                binding.playerAdContainer
                            )
                        ) {
                            UiUtils.setVisibleOrGone(binding.playerAdContainer, true)
                        }
                    } else {
                        UiUtils.setVisibleOrInvisible(binding.playerAdContainer, false)
                    }
                }

                // A failed load starts one more attempt through requestBottomBannerWithFallback.
                override fun onAdError(error: String) {
                    requestBottomBannerWithFallback()
                }
            }
        )
    }

    /**
     * Second load attempt. When it closes, it may take a ad loaded for either the bottom-banner
     * slot or the lovin slot. If it fails, it falls back to the app's own banner.
     */
    fun requestBottomBannerWithFallback() {
        MediationAdLoader.getAdLoader("player_bottom_banner", this).loadAd(
            this,
            object : AdLoadListener {

                override fun onAdLoaded(adMediationAdapter: IAdMediationAdapter) {
                }

                override fun onAdShown(adMediationAdapter: IAdMediationAdapter) {
                }

                override fun onAdClicked(adMediationAdapter: IAdMediationAdapter) {
                }

                override fun onAdClosed(adMediationAdapter: IAdMediationAdapter?) {
                    if (!resumed) {
                        return
                    }
                    // Passes both slot names, so an ad loaded for either slot can fill the
                    // container.
                    val adapter =
                        MediationAdLoader.getLoadedAd(
                            this@VolumeBoosterActivity,
                            null as String?,
                            "player_bottom_banner",
                            "player_banner_lovin"
                        )
                    if (binding.playerAdContainer != null) {
                        binding.playerAdContainer?.bindAd(
                            this@VolumeBoosterActivity,
                            "player_bottom_banner",
                            adapter,
                                true
                        )
                    }
                    if (!MainApplication.requireInstance().isPremium) {
                        if (UiUtils.isVisible(
                                binding.playerAdContainer
                            )
                        ) {
                            UiUtils.setVisibleOrGone(binding.playerAdContainer, true)
                        }
                    } else {
                        UiUtils.setVisibleOrInvisible(binding.playerAdContainer, false)
                    }
                }

                override fun onAdError(error: String) {
                    // No mediated ad available: show the app's own banner instead
                    val layoutAdContainer =
                        layoutInflater.inflate(R.layout.layout_own_ad_banner, null)
                    // Clears any earlier content so the own banner is the only child of the
                    // container.
                    binding.playerAdContainer.visibility = View.VISIBLE
                    binding.playerAdContainer.removeAllViews()
                    binding.playerAdContainer.addView(layoutAdContainer)
                    OwnAdManager.bindBanner(layoutAdContainer)
                }
            }
        )
    }
}
