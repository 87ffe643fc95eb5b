/*
 * Holds process-wide application state and drives ad setup and app-open ad display.
 * attachBaseContext wraps the base context in the saved or system locale before anything else
 * runs. onCreate starts dependency injection and a background task that counts launches and reads
 * the install channel. initAd initializes the mediation loader once per process and, on success,
 * preloads each known slot through showAd. Activity callbacks track the latest activity, and the
 * process ON_START event uses it to show a cached app-open ad or launch a fallback ad activity,
 * gated by timestamps kept in the companion.
 */
package better.musicplayer

import app.ads.AdConfig
import app.ads.AdLogger
import analytics.Analytics as AnalyticsManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import appinit.AppInitializer
import better.musicplayer.activities.BetterOpenAdsActivity
import better.musicplayer.activities.MainActivity
import better.musicplayer.activities.SplashActivity
import better.musicplayer.appwidgets.WidgetResourceRepository
import better.musicplayer.billing.BillingSkus
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.LocaleUtils
import better.musicplayer.util.NetworkUtil
import better.musicplayer.util.RemoteConfigHelper
import better.musicplayer.util.WebViewDataDirFix
import com.lorberio.libserverres.ResourceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mediation.ad.adapter.BaseAdMediationAdapter
import mediation.ad.adapter.IAdMediationAdapter
import mediation.ad.adapter.MediationAdLoader
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainApplication : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Set to true by the onCreate background task, and only when the stored launch count was
         * still zero.
         */
        var isFirstLaunch = false
        /**
         * Assigned in both attachBaseContext and onCreate, so requireInstance works from
         * base-context setup onward.
         */
        private var instance: MainApplication? = null
        private var systemLocale: Locale? = null
        /**
         * Holds a cached app-open ad taken from the loader until onMoveToForeground shows it, then
         * is cleared so the next foreground fetches a fresh one.
         */
        private var openAdAdapter: IAdMediationAdapter? = null
        /**
         * Assigned only by initAd while still null, so it keeps the first activity passed there;
         * showAd returns at once while it is null.
         */
        var currentActivity: Activity? = null
            private set
        var isAdShowing: Boolean = false
        var isAdReady = false
        var isAdInitialized = false
        /**
         * Epoch millis of the last app-open ad or fallback ad activity, stamped in
         * onMoveToForeground and compared in both timing gates below.
         */
        var lastAppOpenAdTime = 0L
            private set
        var lastFullScreenAdTime = 0L

        val application: MainApplication
            get() = requireInstance()
        val deviceLocale: Locale?
            get() = systemLocale

        /**
         * The !! throws NullPointerException if called before attachBaseContext has run.
         */
        fun requireInstance(): MainApplication {
            return instance!!
        }

        @JvmStatic
        fun getInstance(): MainApplication = requireInstance()

        @JvmStatic
        fun getContext(): Context = requireInstance()

        val appContext: Context
            get() = requireInstance()

        fun onAppStarted(application: MainApplication) {
            application.logAppActive()
        }

        /**
         * True when both cooldowns have passed (more than the remote timeout since the last
         * full-screen ad, and more than 30000 ms since the last app-open ad) or when the splash
         * interstitial loader already has a valid cache. Example: last app-open 20 s ago gives
         * 20000 < 30000, so the result rests on the cache check.
         */
        fun shouldShowOpenAd(): Boolean {
            return (System.currentTimeMillis() - lastFullScreenAdTime > RemoteConfigHelper.getTimeout() &&
                    System.currentTimeMillis() - lastAppOpenAdTime > 30000) ||
                    MediationAdLoader.getLoader(
                        "ob_splash_inter",
                        currentActivity
                    ).hasValidCache()
        }

        /**
         * Like shouldShowOpenAd, but both gaps use the remote timeout and there is no cache
         * shortcut; with a 120000 ms timeout and an app-open ad 100 s ago, it returns false.
         */
        fun canShowAppOpenAd(): Boolean {
            return (System.currentTimeMillis() - lastFullScreenAdTime > RemoteConfigHelper.getTimeout() &&
                    System.currentTimeMillis() - lastAppOpenAdTime > RemoteConfigHelper.getTimeout())
        }
    }

    /**
     * Written by both the started and resumed callbacks and not cleared in this class, so it keeps
     * the last activity to start or resume.
     */
    var resumedActivity: Activity? = null
        private set
    /**
     * Null until initAd fills it with three slot names.
     */
    var interstitialSlots: java.util.ArrayList<Any>? = null
        private set
    private var mediaAdSlots: java.util.ArrayList<Any>? = null
    var isInForeground = false
        private set
    var locale: Locale? = null
        private set
    val isPremium: Boolean
        get() = Constants.isvip || BillingSkus.isPurchased()
    val isPurchaseActive: Boolean
        get() = BillingSkus.hasYearlySubscription()
    val isTestMode: Boolean get() = false

    /**
     * Records the first-open time once, logs activity events with the current local time, then
     * lets resetAdFlagIfExpired clear the new-user flag.
     */
    private fun logAppActive() {
        // The first-open stamp is written only while the first-open flag is unset, so later
        // launches keep the original time used by the 24-hour checks.
        if (!AppPrefs.isFirstOpen()) {
            AppPrefs.setFirstTime(System.currentTimeMillis())
            AppPrefs.setFirstOpen(true)
        }
        AnalyticsManager.getInstance().logEvent("app_active")

        // Hours and minutes in 24-hour form, e.g. "14:05" for 2:05 pm.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val hourText = sdf.format(Date())

        AnalyticsManager.getInstance().logEventWithParam("app_active_time", "time", hourText)
        resetAdFlagIfExpired()
    }

    val hasAdReady: Boolean
        get() {
            return isAdReady
        }


    /**
     * Preloads the slot's ad through the mediation loader bound to the companion's
     * currentActivity, unless a gate below returns first. The gates require initialized ads, a
     * non-premium user and no test mode.
     */
    fun showAd(activity: Context, slot: String) {
        try {
            val currentActivity = currentActivity ?: return

            if (!this.hasAdReady) {
                return
            }
            if (this.isPremium) {
                return
            }
            if (isTestMode) {
                return
            }
            val currentTime = System.currentTimeMillis()
            // First-day gate: a user who has not rated, within 86400000 ms (24 hours) of first
            // open and not on the palmstore channel, gets no splash-interstitial or open-ad
            // preload. Example: first open 10 hours ago gives 36000000 < 86400000, so it returns.
            if (!AppPrefs.isRateFirst()
                && currentTime - AppPrefs.getFirstTime() < 86400000
                && !this.isPalmStore && (
                        slot.contains("ob_splash_inter") || slot.contains(
                            "open_ads"
                        ))
            ) {
                return
            }
            // A slot that already has a cached ad is skipped, so the existing entry is not
            // reloaded. Matching uses contains, and "player_banner_lovin" matches none of these
            // names, so it is preloaded whenever the earlier gates pass.
            if (slot.contains("ob_splash_inter") && MediationAdLoader.getLoader(slot, currentActivity).hasCachedAd()) {
                return
            }

            if (slot.contains("open_ads") && MediationAdLoader.getLoader(
                    slot,
                    currentActivity
                ).hasCachedAd()
            ) {
                return
            } else if (slot.contains("player_bottom_banner") && MediationAdLoader.getLoader(
                    slot,
                    currentActivity
                ).hasCachedAd()
            ) {
                return
            } else if (slot.contains("main_mrec") && MediationAdLoader.getLoader(
                    slot,
                    currentActivity
                ).hasCachedAd()
            ) {
                return
            } else {
                MediationAdLoader.getLoader(slot, currentActivity).preloadAd(currentActivity)
            }
        } catch (e: Exception) {
        }
    }

    val isBillingReady: Boolean
        get() = BillingSkus.hasLifetimePurchase()
    /**
     * Also true when the channel that readChannel saved equals "palmstore".
     */
    val isPalmStore: Boolean
        get() {
            val x = "1.01.15.0826.1".lowercase()
            return x.contains("palmstore") || PreferenceUtil.saveChannel == "palmstore"
        }

    /**
     * NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK leaves
     * MainActivity as the only activity in the task.
     */
    fun openMainActivity() {
        val myIntent = Intent(this@MainApplication, MainActivity::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(myIntent)
    }

    /**
     * Called from onCreate only on the first launch. It reads the CHANNEL manifest metadata and,
     * when present, saves and reports it. A missing package entry or metadata bundle throws, and
     * the catch leaves the saved channel unchanged.
     */
    fun readChannel() {
        try {
            val appInfo = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            val channel = appInfo.metaData.getString("CHANNEL")
            Log.e("AppDebug", "CHANNEL = $channel")
            if (channel != null) {
                PreferenceUtil.saveChannel = channel
                AnalyticsManager.setUserProperty("channel", PreferenceUtil.saveChannel)
                AnalyticsManager.getInstance().logEvent("first_open_palmstore")
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs before onCreate, so instance and the locales are set early here.
     */
    override fun attachBaseContext(base: Context) {
        instance = this
        systemLocale = LocaleUtils.getSystemLocale()
        locale = systemLocale
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(base)
        var contextToAttach: Context? = base
        if (base != null) {
            // A stored default_language of 0 means "follow the system locale"; any other value
            // indexes Constants.LANGUAGE, e.g. 2 picks the third entry. A null locale leaves base
            // unwrapped.
            val locale = if (sharedPreferences.getInt("default_language", 0) == 0)
                systemLocale
            else
                Constants.LANGUAGE[sharedPreferences.getInt("default_language", 0)] as Locale?
            if (locale != null) {
                contextToAttach = LocaleUtils.wrapContext(base, locale)
            }
        }
        super.attachBaseContext(contextToAttach)
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        // Koin starts first so that later initializers can resolve dependencies from mainModule.
        startKoin {
            androidContext(this@MainApplication)
            modules(mainModule())
        }
        AppInitializer.initialize(this)
        WebViewDataDirFix.fixDataDirectory(this)
        ResourceManager.initialize(WidgetResourceRepository.getInstance())
        // Off the main thread: stores the initial font scale only if unset (0), logs app activity,
        // reads the channel when the launch count is 0, then increments the count, so the second
        // launch sees 1 and skips the channel read.
        GlobalScope.launch(Dispatchers.IO) {
            if (AppPrefs.getFloatPref("font_scale", 0f) == 0f) {
                AppPrefs.setFloatPref("font_scale", resources.configuration.fontScale)
            }
            onAppStarted(this@MainApplication)
            if (PreferenceUtil.applicationTimes == 0) {
                readChannel()
                isFirstLaunch = true
            }
            PreferenceUtil.applicationTimes += 1
            // The headset flag is reset on every launch.
            AppPrefs.setBooleanPref("is_headset_high", false)
        }

        // The process observer supplies ON_START/ON_STOP, and the activity callbacks keep
        // resumedActivity current for onMoveToForeground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected fun onMoveToBackground() {
        isInForeground = false
    }

    /**
     * Does nothing if no activity has started yet, while the loader is force-reloading, or when
     * the splash screen is the latest activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected fun onMoveToForeground() {
        isInForeground = true
        val activity = resumedActivity ?: return

        if (MediationAdLoader.forceReload) return
        if (activity !is SplashActivity) {
            // When ads are initialized and the loader allows open_ads under the canShowAppOpenAd
            // timing, any cached ad is shown, logged, cleared and time-stamped. showAd is then
            // called to preload a replacement.
            if (application.hasAdReady && MediationAdLoader.canShowAd(
                    "open_ads",
                    canShowAppOpenAd()
                )
            ) {
                // Sử dụng app open ad từ mediation adapter
                if (openAdAdapter == null) {
                    openAdAdapter = MediationAdLoader.getLoader("open_ads", this).getCachedAd()
                }
                openAdAdapter?.let {
                    it.showAd(activity, "open_ads")
                    BaseAdMediationAdapter.logAdShow("open_ads", openAdAdapter)
                    openAdAdapter = null
                    lastAppOpenAdTime = System.currentTimeMillis()
                }
                showAd(activity, "open_ads")
            } else if (canShowAppOpenAd()) {
                if (!application.isMainPackage && !application.isPremium) {
                    val myIntent = Intent(this, BetterOpenAdsActivity::class.java)
                    resumedActivity?.startActivity(myIntent)
                    AppPrefs.setInterShowCount(AppPrefs.getInterShowCount() + 1)
                    lastAppOpenAdTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * Ads are set up only for the main package with network access. isAdInitialized is set before
     * the asynchronous init so later calls do not start another, and it is reset on failure or
     * exception so a later call can retry.
     */
    fun initAd(activity: Activity) {
        AdLogger.logDebug("initAd = ${isAdInitialized}")
        if (currentActivity == null) {
            currentActivity = activity
        }

        GlobalScope.launch(Dispatchers.IO) {
            if (isMainPackage && NetworkUtil.isNetworkAvailable(this@MainApplication)) {
                if (!isAdInitialized) {
                    isAdInitialized = true
                    AdLogger.logDebug("initAd = ${isAdInitialized}")

                    // Remote config is set up first because AppAdConfigProvider reads cache lists
                    // and intervals from it.
                    RemoteConfigHelper.initRemoteConfig()

                    //Setup ad configuration
                    val config = AdConfig.AdConfigBuilder()

                    try {
                        // Puts the app ID from the manifest metadata into the config; if the
                        // lookup throws, the config is built without a key.
                        val appInfo: ApplicationInfo =
                            packageManager.getApplicationInfo(
                                packageName,
                                PackageManager.GET_META_DATA
                            )
                        val admobAppId = appInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                        config.setAdKey(admobAppId)
                        config.setDrainageEnabled(true)
                        AdLogger.logDebug("Admob APPLICATION_ID = $admobAppId")

                    } catch (e: Exception) {
                        AdLogger.logDebug("admobAppId = ")
                    }

                    MediationAdLoader.setAutoPreload(true)
                    MediationAdLoader.setMyTargetEnabled(false)
                    // Both delays are 60000 ms, one minute.
                    MediationAdLoader.startDelayMs = 60000L
                    MediationAdLoader.closeIntervalMs = 60000L

                    try {
                        // On success the callback marks ads ready, which lets showAd pass its
                        // first gate, and then preloads each of the five slots.
                        MediationAdLoader.initialize(
                            false,
                            AppAdConfigProvider(),
                            activity,
                            config.build()
                        ) { source, success ->
                            if (success) {
                                isAdReady = success
                                application.showAd(activity, "ob_splash_inter")
                                application.showAd(activity, "open_ads")
                                application.showAd(activity, "player_bottom_banner")
                                application.showAd(activity, "player_banner_lovin")
                                application.showAd(activity, "main_mrec")
                            } else {
                                isAdInitialized = false
                            }
                            AdLogger.logDebug("onInitComplete initAdReady = ${isAdReady}")
                        }
                    } catch (e: Exception) {
                        isAdInitialized = false
                    }
                }
            }
        }

        // Initialize ad slots
        mediaAdSlots = ArrayList<Any>().apply {
            add("adm_media_h")
            add("adm_media")
            add("lovin_media")
        }

        // Like the media slot list above, this list is rebuilt on every call, whether or not ad
        // initialization succeeds.
        interstitialSlots = ArrayList<Any>().apply {
            add("adm_media_interstitial_h")
            add("adm_media_interstitial")
            add("lovin_media_interstitial")
        }
    }

    /**
     * Clears the new-user flag once 86400000 ms (24 hours) have passed since first open. Example:
     * first open 25 hours ago gives 90000000 ≥ 86400000, so the flag is cleared.
     */
    fun resetAdFlagIfExpired() {
        if (!AppPrefs.isNewUser()) return

        val currentTime = System.currentTimeMillis()
        if (currentTime - AppPrefs.getFirstTime() >= 86400000) { // 24 hours
            AppPrefs.clearNewUser(false)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        resumedActivity = activity
        // debug message, built but not logged
        "currentActivity = $resumedActivity"
    }

    override fun onActivityStopped(activity: Activity) {}

    /**
     * Decides which branch onMoveToForeground takes and whether initAd sets up ads at all.
     */
    val isMainPackage: Boolean
        get() {
            return packageName.equals("musicplayer.mp3player.musicapp")
        }

    /**
     * Keeps the stored font scale in step with the system and logs only non-default scales, e.g.
     * 1.15.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val fontScale = newConfig.fontScale
        AppPrefs.setFloatPref("font_scale", fontScale)
        if (fontScale != 1.0f) {
            AnalyticsManager.getInstance().logEventWithValue(
                "system_font_size", "font",
                fontScale
            )
        }
    }
}
