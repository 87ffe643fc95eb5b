/*
 * Loads, caches and hands out mediated ads for named placements, with one loader per placement
 * kept in a static map. init stores the activity, config provider and SDK config and starts the
 * AdMob and AppLovin SDKs; loaders must be created after it, because their constructors check
 * cache entries against the SDK config. load and preLoad walk a placement's ordered cache entries,
 * starting adapters in bursts on the main thread and retrying every few seconds, while a bitmask
 * tracks which entries are still loading. Finished loads go into a per-loader adapter map, and the
 * static lookup methods search placements in order and remove the adapter they hand back.
 */
package mediation.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.ads.AdCacheInfo;
import app.ads.AdConfig;
import app.ads.AdLogger;
import app.ads.AdSlot;
import analytics.Analytics;
import app.ads.DebugFlags;
import app.ads.DeviceUtils;
import app.ads.DrainageStore;
import mediation.ad.drainage.DrainageManager;

public class MediationAdLoader {

    private static HashMap<String, AdSlot> adSlots = new HashMap<>();


    /**
     * Burst size used when the instance loadCount is not positive; getLoadCount falls back to 2
     * only if this is set to zero or below.
     */
    private static int defaultLoadCount = 6;
    /**
     * Set by init and dereferenced without a null check in createAdapter, findCachedAdapter and
     * preLoadInternal, so init must run before those paths.
     */
    static AdConfigProvider configProvider;
    /**
     * Static activity passed to every adapter created and used for network checks and
     * getAppContext, whatever context a caller passes in.
     */
    public static Activity activity;

    /**
     * Delayed loads and the timed return are posted here, so their callbacks run on the main
     * thread, the same thread load and preLoad insist on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    // loadingMask: bit i is set while the source at index i is loading
    private int loadCount = 0, loadingMask;
    /**
     * Placement name that keys this loader in managers and is passed to adapters and to the config
     * provider.
     */
    private String placement;

    /**
     * Ordered source list; an entry's index is both its priority, lower first, and its bit in
     * loadingMask.
     */
    private List<AdCacheInfo> cacheInfos = new ArrayList<>();
    /**
     * Loaded adapters keyed by the entry's adKey, so entries sharing an adKey share one slot;
     * lookups remove the adapter they return.
     */
    private HashMap<String, IAdMediationAdapter> cachedAdapters = new HashMap<>();
    /**
     * Listener of the latest load call; preLoad does not replace it.
     */
    private AdLoadListener listener;
    /**
     * Set once an ad has been reported for the current load, so later finishes and the timed check
     * do not report again; load resets it.
     */
    private boolean returned;
    /**
     * When false, refreshClickLimits clears both click limits whatever the stored counts are.
     */
    private static boolean clickTracking = false;
    private static boolean admobClickLimited;
    private static boolean fbClickLimited;
    private static AdConfig sdkConfig;
    /**
     * Next index loadNextAd tries; it keeps growing past the list size, and scheduleLoad stops
     * once it reaches that size.
     */
    private int loadIndex = 0;
    /**
     * Wall-clock ms until which a finished lower-priority load waits for higher-priority ones that
     * are still loading.
     */
    private long waitUntilTime = 0;
    /**
     * Set at the end of init, before the SDK callbacks arrive; until then canLoad returns false
     * and cached-adapter lookups return null.
     */
    private static boolean initialized = false;

    public static boolean sharedFlag = false;

    /**
     * Recognised source names; createAdapter builds adapters only for the names it has a case for.
     */
    public static final HashSet<String> SUPPORTED_SOURCES = new HashSet<>();
    /**
     * canLoad compares this against SystemClock.elapsedRealtime, so writers must use that clock;
     * while it is 0 the interval counts from boot.
     */
    public static long lastCloseTime = 0L;
    public static long closeIntervalMs = 60000L;
    public static long shortInterval = 30000L;

    static {
        SUPPORTED_SOURCES.add("adm_media");
        SUPPORTED_SOURCES.add("adm_open");
        SUPPORTED_SOURCES.add("adm_media_interstitial");
        SUPPORTED_SOURCES.add("adm_media_banner");
        SUPPORTED_SOURCES.add("adm_media_mrec");
        SUPPORTED_SOURCES.add("adm_media_interstitial_h");
        SUPPORTED_SOURCES.add("adm_media_interstitial_m");
        SUPPORTED_SOURCES.add("adm_media_h");
        SUPPORTED_SOURCES.add("adm_media_m");
        SUPPORTED_SOURCES.add("fb_media_interstitial");
        SUPPORTED_SOURCES.add("fb_media");
        SUPPORTED_SOURCES.add("fb_media_native_banner");
        SUPPORTED_SOURCES.add("fb_media_reward");
        SUPPORTED_SOURCES.add("lovin_media");
        SUPPORTED_SOURCES.add("lovin_media_interstitial");
        SUPPORTED_SOURCES.add("lovin_media_banner");
        SUPPORTED_SOURCES.add("lovin_media_mrec");
        SUPPORTED_SOURCES.add("lovin_open");
        SUPPORTED_SOURCES.add("drainage");
    }

    public static boolean isAdmobClickLimited() {
        return admobClickLimited;
    }

    /**
     * Two passes over the placements in order: first a cached adapter of the given source, then
     * any cached adapter at all; a hit is removed from its loader. getManager also creates loaders
     * for placements not seen before.
     */
    public static IAdMediationAdapter getAdapterBySource(Context context, IAdMediationAdapter.AdSource source, String... adIds) {
        for (String adId : adIds) {
            IAdMediationAdapter adapter = MediationAdLoader.getManager(adId, context).getCachedAdapterOfSource(source);
            if (adapter != null) {
                return adapter;
            }
        }
        for (String adId : adIds) {
            IAdMediationAdapter adapter = MediationAdLoader.getManager(adId, context).getCachedAdapterDefault();
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * The first element decides how the list is read: AdSource values match by network, Strings by
     * ad id. The outer loop runs over list entries and the inner one over placements, so list
     * order outranks placement order; with fallback set, any cached adapter from the placements in
     * order is tried last. A null or empty list goes straight to the fallback.
     */
    public static IAdMediationAdapter findAdapter(Context context, List<Object> listSrcOrName, boolean fallback, boolean skipcheckExpire, String... mgrs) {
        if (listSrcOrName != null && listSrcOrName.size() > 0 && listSrcOrName.get(0) instanceof IAdMediationAdapter.AdSource) {
            for (Object src : listSrcOrName) {
                for (String mgr : mgrs) {
                    IAdMediationAdapter adapter = MediationAdLoader.getManager(mgr, context).getCachedAdapterOfSource((IAdMediationAdapter.AdSource) src, skipcheckExpire);
                    if (adapter != null) {
                        return adapter;
                    }
                }
            }
        }
        if (listSrcOrName != null && listSrcOrName.size() > 0 && listSrcOrName.get(0) instanceof String) {
            for (Object name : listSrcOrName) {
                for (String mgr : mgrs) {
                    IAdMediationAdapter adapter = MediationAdLoader.getManager(mgr, context).getCachedAdapterByName((String) name, skipcheckExpire);
                    if (adapter != null) {
                        return adapter;
                    }
                }
            }
        }
        if (fallback) {
            for (String mgr : mgrs) {
                IAdMediationAdapter adapter = MediationAdLoader.getManager(mgr, context).getCachedAdapterAny(skipcheckExpire);
                if (adapter != null) {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Same search with the fallback always on.
     */
    public static IAdMediationAdapter findAnyAdapter(Context context, List<Object> listSrcOrName, boolean skipcheckExpire, String... mgrs) {
        return findAdapter(context, listSrcOrName, true, skipcheckExpire, mgrs);
    }

    /**
     * Fallback on and skipcheckExpire true; for a list [admob] and placements "a","b" it tries
     * admob in a, then in b, then any adapter in a, then in b.
     */
    public static IAdMediationAdapter findFirstAdapter(Context context, List<Object> listSrcOrName, String... mgrs) {
        return findAnyAdapter(context, listSrcOrName, true, mgrs);
    }


    /**
     * Null until init has run.
     */
    public static AdConfig getAdConfig() {
        return sdkConfig;
    }

    /**
     * Throws NullPointerException if init has not set the activity yet.
     */
    public static Context getAppContext() {
        return activity.getApplicationContext();
    }

    public static boolean isFbClickLimited() {
        return fbClickLimited;
    }

    /**
     * A positive instance loadCount wins; otherwise the static default is used (6 unless changed),
     * and 2 only when that default is not positive.
     */
    public int getLoadCount() {
        if (loadCount > 0) return loadCount;
        return defaultLoadCount > 0 ? defaultLoadCount : 2;
    }

    /**
     * Reads sdkConfig, so it fails before init.
     */
    public static int getPriority() {
        return sdkConfig.priority;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }


    /**
     * Returns null instead of throwing for a null entry, a source the SDK config lacks, an ad-free
     * placement, a name with no case below (the fb_ names among them), or any Throwable from a
     * constructor. Every adapter gets the static activity, the entry's adKey and this loader's
     * placement.
     */
    private IAdMediationAdapter createAdapter(AdCacheInfo cacheInfo) {
        if (cacheInfo == null || cacheInfo.adSource == null) {
            return null;
        }
        if (!sdkConfig.containsSource(cacheInfo.adSource)) {
            return null;
        }
        if (configProvider.isAdFree(placement)) {
            return null;
        }
        try {
            AdLogger.logDebug("getNativeAdAdapter:  " + cacheInfo.adSource + "   " + cacheInfo.adKey);
            switch (cacheInfo.adSource) {
                case "adm_media":
                    return new AdmobNativeAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_m":
                    return new AdmMediaMAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_h":
                    return new AdmMediaHAdapter(activity, cacheInfo.adKey, placement);
                case "adm_open":
                    return new AdmobOpenAdsAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_banner":
                    return new AdmobBannerAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_mrec":
                    return new AdmobBannerAdsAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_interstitial":
                    return new AdmobInterstitialAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_interstitial_h":
                    return new AdmobInterstitialHAdapter(activity, cacheInfo.adKey, placement);
                case "adm_media_interstitial_m":
                    return new AdmobInterstitialMAdapter(activity, cacheInfo.adKey, placement);
                case "drainage":
                    return new DrainageAdapter(activity, cacheInfo.adKey, placement);
                case "lovin_media_interstitial":
                    return new AppLovinInterstitialAdapter(activity, cacheInfo.adKey, placement);
                case "lovin_media":
                    return new AppLovinNativeAdapter(activity, cacheInfo.adKey, placement);
                case "lovin_media_banner":
                    return new AppLovinBannerAdapter(activity, cacheInfo.adKey, placement);
                case "lovin_media_mrec":
                    return new AppLovinMrecAdapter(activity, cacheInfo.adKey, placement);
                case "lovin_open":
                    return new ApplovinOpenAdsAdapter(activity, cacheInfo.adKey, placement);
                default:
                    AdLogger.logDebug("not support source " + cacheInfo.adSource);
                    break;
            }
        } catch (Throwable e) {
            AdLogger.logDebug("Error to get loader for " + cacheInfo);
        }
        return null;
    }

    /**
     * Walks entries in priority order and returns the first cached adapter that passes the
     * filters, removing it from the cache so each adapter is handed out once. A non-empty adId
     * keeps only adapters whose getAdId equals it, and a source keeps only adapters of that
     * source. On the way it drops adapters that were shown, are older than the entry's cacheTime
     * in seconds, are admob while admob clicks are limited or the placement skips cache, or are fb
     * while fb clicks are limited.
     */
    private IAdMediationAdapter findCachedAdapter(IAdMediationAdapter.AdSource source, String adId, boolean skipCheckExpire) {
        if (configProvider.isAdFree(placement)) return null;
        for (AdCacheInfo cacheInfo : cacheInfos) {
            IAdMediationAdapter adapter = cachedAdapters.get(cacheInfo.adKey);
            // Entries with no cached adapter pass this filter and are skipped further down.
            if (!adId.isEmpty() && adapter != null && !adapter.getAdId().equals(adId)) {
                continue;
            }
            // an admob "h" adapter also matches a request for admobh
            if (adapter != null && source == IAdMediationAdapter.AdSource.admobh && adapter.getAdSource() == IAdMediationAdapter.AdSource.admob) {
                // For an admobh request, an admob adapter whose ad id is one of these two names is
                // kept, and the empty branch falls through to the checks below; any other admob
                // adapter is skipped because admobh differs from admob.
                if ("adm_media_interstitial_h".equals(adapter.getAdId()) || "adm_media_h".equals(adapter.getAdId())) {
                } else if (source != null && adapter != null && source != adapter.getAdSource()) {
                    continue;
                }
            } else if (source != null && adapter != null && source != adapter.getAdSource()) {
                continue;
            }
            if (adapter == null) {
                continue;
            }
            // Example: with cacheTime 3600, an adapter loaded 3700 s ago is evicted because 3700 >
            // 3600, while at exactly 3600 s it is still served since the test is strictly greater;
            // integer division drops partial seconds.
            if (isAdmobAdapter(adapter) && (isAdmobClickLimited() || configProvider != null && configProvider.isSkipCache(placement))
                    || (isFbAdapter(adapter) && isFbClickLimited())
                    || adapter.isShown() ||
                    (System.currentTimeMillis() - adapter.getLoadDuration()) / 1000 > cacheInfo.cacheTime) {
                AdLogger.logError("AdAdapter cache time out : " + (System.currentTimeMillis() - adapter.getLoadDuration()) / 1000 + " config: " + cacheInfo.cacheTime + " type: " + adapter.getAdId());
                cachedAdapters.remove(cacheInfo.adKey);
                continue;
            }
            // Removal passes the adapter to the caller; hasValidAd no longer counts it afterwards.
            cachedAdapters.remove(cacheInfo.adKey);
            return adapter;
        }
        return null;
    }

    /**
     * Null for ids not in adSlots.
     */
    public static AdSlot getAdSlot(String id) {
        return adSlots.get(id);
    }

    /**
     * Takes nothing except on eviction: a shown or expired adapter is removed and false returned,
     * otherwise it stays cached. getLoadDuration is used as the load timestamp in ms.
     */
    private boolean hasValidCache(AdCacheInfo adCacheInfo) {
        IAdMediationAdapter adapter = cachedAdapters.get(adCacheInfo.adKey);
        if (adapter == null) return false;
        if (adapter.isShown() ||
                (System.currentTimeMillis() - adapter.getLoadDuration()) / 1000 > adCacheInfo.cacheTime) {
            AdLogger.logError("AdAdapter cache time out : " + adapter.getTitle() + " type: " + adapter.getAdId());
            cachedAdapters.remove(adCacheInfo.adKey);
            return false;
        }
        return true;
    }


    /**
     * Order matters: the statics are set before the SDKs start so their callbacks can use them,
     * and initialized turns true right after the SDK init calls are issued, not when they
     * complete. AdMob starts only if the config has an AdMob source and AppLovin only if it has an
     * AppLovin source; each reports through initListener when it finishes.
     */
    public static void init(boolean testDevice, AdConfigProvider adConfigProvider, Activity activity2, AdConfig config, InitListener initListener) {
        AdLogger.logError("MediaAdLoader init");
        usesAmPrefix = false;

        activity = activity2;
        configProvider = adConfigProvider;
        sdkConfig = config;
        admobInitStartTime = System.currentTimeMillis();
        if (sdkConfig.hasAdMedia()) {
            // A throw from MobileAds.initialize is swallowed, which leaves admobInitialized false,
            // so AdMob entries finish at once without loading.
            try {
                MobileAds.initialize(activity2, status -> onAdmobInitComplete(initListener, status));
            } catch (Exception e) {
            }
            if (DebugFlags.enabled) {
                // In debug mode this device is registered as an AdMob test device, using the
                // upper-case MD5 of its Android ID.
                List<String> testDeviceIds = Arrays.asList(DeviceUtils.md5(DeviceUtils.getAndroidId(activity)).toUpperCase());
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            }
            //set app volume to 1%
            MobileAds.setAppVolume(0.01f);
        }
        if (sdkConfig.hasLovinMedia()) {
            applovinInitStartTime = System.currentTimeMillis();
            initAppLovin(activity2, initListener);
        }

        Analytics.getInstance().flush();
        // Recomputes the click limits from the stored counters before any load reads them.
        refreshClickLimits();
        initialized = true;
        AdLogger.logError("MediaAdLoader end");
        DrainageManager.getInstance().loadConfig();
        // muteAds needs the activity, which was set above.
        if (config.drainageEnabled) {
            muteAds();
        }
    }

    /**
     * Selects the MAX mediation provider before initialising; whenever the SDK callback fires, the
     * listener is told AppLovin succeeded and the time since applovinInitStartTime is logged.
     */
    private static void initAppLovin(Context context, InitListener listener) {
        String type = "max";
        AppLovinSdk.getInstance(context).setMediationProvider(type);
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if (listener != null) {
                    listener.onInitResult(IAdMediationAdapter.AdSource.lovin,
                            true);
                }
                long cost = System.currentTimeMillis() - applovinInitStartTime;
                Analytics.getInstance().logTiming("ad_init_applovin", "ad_inittime", cost);
            }
        });
    }

    /**
     * Gate plus funnel logging. Event names are "ad_", an optional "am_", the placement and a
     * suffix, so placement "home" gives ad_home_come. It returns false before init, for ad-free
     * placements, when logShowTime is false, when a limited placement is still inside its interval
     * since lastCloseTime, or with no network; before init nothing is logged, and the no-network
     * path logs _no_network instead of _ad_close.
     */
    public static boolean canLoad(String placement, boolean logShowTime) {
        if (!MediationAdLoader.isInitialized()) return false;
        String prefix = "";
        if (isAmPrefix()) prefix = "am_";
        Analytics.getInstance().logEvent("ad_" + prefix + placement + "_come");
        boolean adFree = configProvider.isAdFree(placement);
        if (adFree || !logShowTime) {
            Analytics.getInstance().logEvent("ad_" + prefix + placement + "_ad_close");
            return false;
        }
        boolean limited = configProvider.isLimited(placement);
        if (limited) {
            // Example: with an interval of 60000 ms and the last close 20000 ms ago, 20000 <
            // 60000, so the ad is refused and both close events are logged.
            long timeInterval = SystemClock.elapsedRealtime() - MediationAdLoader.lastCloseTime;
            if (timeInterval < configProvider.getIntervalMillis(placement)) {
                Analytics.getInstance().logEvent("ad_" + prefix + placement + "_ad_close_time");
                Analytics.getInstance().logEvent("ad_" + prefix + placement + "_ad_close");
                return false;
            }
        }
        Analytics.getInstance().logEvent("ad_" + prefix + placement + "_ad_open");
        if (!DeviceUtils.isNetworkAvailable(activity)) {
            Analytics.getInstance().logEvent("ad_" + prefix + placement + "_no_network");
            return false;
        }
        Analytics.getInstance().logEvent("ad_" + prefix + placement + "_with_network");
        return true;
    }

    /**
     * Start times for the init timing events; each SDK's callback subtracts its own.
     */
    private static long admobInitStartTime = 0;
    private static long applovinInitStartTime = 0;

    /**
     * Must list the same AdMob names as createAdapter; only these wait for AdMob initialisation in
     * loadAdAtIndex.
     */
    private boolean isAdmobSource(String adSource) {
        if (TextUtils.isEmpty(adSource)) {
            return false;
        }
        if (adSource.equals("adm_media") || adSource.equals("adm_media_m") || adSource.equals("adm_media_h")
                || adSource.equals("adm_media_banner") || adSource.equals("adm_media_mrec")
                || adSource.equals("adm_media_interstitial_h")
                || adSource.equals("adm_media_interstitial_m")
                || adSource.equals("adm_media_interstitial") || adSource.equals("adm_open")) {
            return true;
        }
        return false;
    }

    /**
     * A null list is ignored; each entry goes through the checks in addCacheInfo.
     */
    public void addCacheInfos( List<AdCacheInfo> adCacheInfos) {
        if (adCacheInfos != null) {
            for (AdCacheInfo adCacheInfo : adCacheInfos) {
                addCacheInfo(adCacheInfo);
            }
        }
    }


    /**
     * Null-safe, and compares the source the adapter reports, not the config name; isFbAdapter
     * below works the same way.
     */
    public static boolean isAdmobAdapter(IAdMediationAdapter adapter) {
        return adapter != null && adapter.getAdSource() == IAdMediationAdapter.AdSource.admob;
    }

    public static boolean isFbAdapter(IAdMediationAdapter adapter) {
        return adapter != null && adapter.getAdSource() == IAdMediationAdapter.AdSource.fb;
    }

    public static boolean isInitialized() {
        return initialized;

    }

    /**
     * False when init has not supplied a provider.
     */
    public static boolean isAdLimited(String placement) {
        if (configProvider != null) {
            return configProvider.isLimited(placement);
        }
        return false;
    }

    /**
     * 1 << index gives distinct bits only for indices 0 to 31.
     */
    private boolean isLoading(int index) {
        return (loadingMask & (1 << index)) != 0;
    }
    /**
     * Reset to false by init; when true, canLoad prefixes event names with am_.
     */
    private static boolean usesAmPrefix = false;
    public static boolean isAmPrefix() {
        return usesAmPrefix;
    }

    /**
     * Called once per SDK when it finishes initialising; AdMob's result is whether any mediation
     * adapter is READY, and AppLovin's is always true.
     */
    public interface InitListener {
        void onInitResult(IAdMediationAdapter.AdSource adSource, boolean result);
    }

    private static boolean admobInitialized = false;

    /**
     * Marks AdMob usable first, so later loads of AdMob entries proceed. Each mediation adapter's
     * status is logged, and the result is true if at least one reports READY. Ads are muted at the
     * end, which needs the activity set by init.
     */
    private static void onAdmobInitComplete(InitListener initListener, InitializationStatus status) {
        admobInitialized = true;
        boolean ready = false;
        Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
        if (statusMap != null) {
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus adapterStatus = statusMap.get(adapterClass);
                if (adapterStatus != null) {
                    Log.e("Ads", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d, %s",
                            adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency(),
                            adapterStatus.getInitializationState().name()));
                    if (adapterStatus.getInitializationState() == AdapterStatus.State.READY)
                        ready = true;
                }
            }
        }

        AdLogger.logError("admob onInitializationComplete ready = " + ready);
        if (initListener != null) {
            initListener.onInitResult(IAdMediationAdapter.AdSource.admob, ready);
        }
        long cost = System.currentTimeMillis() - admobInitStartTime;
        Analytics.getInstance().logTiming("ad_init_admob", "ad_inittime", cost);
        muteAds();
    }

    /**
     * Tries the next index and advances loadIndex even when that index is out of range or already
     * loading.
     */
    private boolean loadNextAd(Context context) {
        return loadAdAt(context, nextLoadIndex());
    }

    private boolean loadAdAt(Context context, int index) {
        return loadAdAtIndex(context, index, null);
    }

    /**
     * Returns true only when the entry already has a valid cached adapter, which callers use to
     * stop a burst; every other outcome returns false, including a load that was started. Each
     * exit after markLoading goes through onLoadFinished, which clears the bit and may start the
     * next entry or report to the listener synchronously. Loads always use the static activity.
     */
    private boolean loadAdAtIndex(Context context, int index, String adId) {
        AdLogger.logError(placement + " loadNextNativeAd");
        if (index >= cacheInfos.size() || index < 0) {
            // finish
            AdLogger.logError(placement + " tried to load all source . Index : " + index);
            return false;
        }
        AdCacheInfo adCacheInfo = cacheInfos.get(index);
        if (isLoading(index)) {
            AdLogger.logError(placement + " already loading . Index : " + index);
            return false;
        }
        AdLogger.logError("loadNextNativeAd for " + index);
        // The bit is set before the checks so that the clear done by onLoadFinished on every exit
        // below stays balanced.
        markLoading(index);
        if (isAdmobSource(adCacheInfo.adSource)) {
            // Until AdMob reports initialisation, its entries are finished without loading, which
            // moves the chain on to the next entry.
            if (!admobInitialized) {
                onLoadFinished(MediationAdLoader.activity, index);
                return false;
            }
        }
        if (hasValidCache(adCacheInfo)) {
            AdLogger.logError(placement + " already have cache for : " + adCacheInfo.adKey);
            onLoadFinished(MediationAdLoader.activity, index);
            return true;
        }
        IAdMediationAdapter adapter = createAdapter(adCacheInfo);
        if (adapter == null) {
            onLoadFinished(MediationAdLoader.activity, index);
            return false;
        }

        AdLogger.logError(placement + " start load for : " + adCacheInfo.adSource + " index : " + index);
        try {
            // The callback is bound to this index, so its result is cached under this entry and
            // clears this entry's bit.
            adapter.loadAd(activity, 1, new CacheLoadCallback(activity, index));
        } catch (Exception e) {
            onLoadFinished(MediationAdLoader.activity, index);
            if (DebugFlags.enabled) {

            }
        }
        return false;
    }

    private void markLoading(int index) {
        loadingMask |= (1 << index);
    }

    /**
     * Increments the network's persisted click counter, and reaching 5 sets that network's limit;
     * for example a stored AdMob count of 4 becomes 5, and 5 >= 5 limits AdMob. refreshClickLimits
     * then re-derives both flags from the counters and clears them when clickTracking is off, so a
     * limit holds only while tracking is on. Adapters of other networks get an empty key and are
     * not counted.
     */
    public static void recordClick(IAdMediationAdapter adapter) {
        if (adapter == null) return;
        String key = getClickKey(adapter);
        if (TextUtils.isEmpty(key)) return;
        long num = DrainageStore.getInstance().getLong2(key);
        DrainageStore.getInstance().putLong2(key,num + 1);

        if(isAdmobAdapter(adapter) && num +1 >= 5 ){
            setAdmobClickLimited(true);
        }else if( isFbAdapter(adapter) && num +1 >= 5 ){
            setFbClickLimited(true);
        }
        refreshClickLimits();
    }

    private int nextLoadIndex() {
        return loadIndex++;
    }


    /**
     * With tracking on, both limits are derived from the stored counters at a threshold of 5; with
     * tracking off, both are cleared without reading the store.
     */
    public static void refreshClickLimits() {
        if (clickTracking) {
            if (DrainageStore.getInstance().getLong2("admob_click_num") >= 5) {
                setAdmobClickLimited(true);
            } else {
                setAdmobClickLimited(false);
            }
            if (DrainageStore.getInstance().getLong2("fan_click_num") >= 5) {
                setFbClickLimited(true);
            } else {
                setFbClickLimited(false);
            }
        } else {
            setAdmobClickLimited(false);
            setFbClickLimited(false);
        }
    }


    /**
     * Per-index bridge from an adapter back to this loader, one instance for each started load.
     */
    class CacheLoadCallback implements AdLoadListener {
        int index;
        Context context;

        public CacheLoadCallback(Context context, int index) {
            this.index = index;
            this.context = context;
        }

        /**
         * Only forwarded; the adapter is cached when it calls onAdClosed, not here.
         */
        @Override
        public void onAdLoaded(IAdMediationAdapter adapter) {
            if (listener != null) listener.onAdLoaded(adapter);

        }

        @Override
        public void onAdShown(IAdMediationAdapter adapter) {

        }

        @Override
        public void onAdClicked(IAdMediationAdapter adapter) {

        }

        /**
         * This loader takes the adapter's onAdClosed with a non-null adapter as its load result:
         * the adapter is stored under the entry's adKey, replacing any earlier one, and the load
         * is finished. A null adapter leaves the bit set.
         */
        @Override
        public void onAdClosed(IAdMediationAdapter adapter) {
            if (adapter != null) {
                cachedAdapters.put(cacheInfos.get(index).adKey, adapter);
                AdLogger.logError(placement + " ad loaded " + adapter.getAdId() + " index: " + index);
                onLoadFinished(context, index);
            }
        }

        /**
         * A failed load still finishes its index, so the chain moves on or reports No Fill.
         */
        @Override
        public void onAdError(String msg) {
            AdLogger.logDebug("Load current source " + cacheInfos.get(index).adSource + " error : " + msg);
            onLoadFinished(context, index);
        }
    }

    /**
     * Clears the index's loading bit, then decides what to tell the listener. With no valid ad
     * yet, the last index reports No Fill if no lower index is still loading, and any other index
     * starts the next entry. With a valid ad it reports at once, unless a lower, higher-priority
     * index is still loading and the wait time has not passed.
     */
    private void onLoadFinished(Context context, int index) {
        loadingMask &= ~(1 << index);
        if (returned) {
            AdLogger.logError("Ad already returned " + placement);
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (!hasValidAd()) {
            AdLogger.logError("No valid ad returned " + placement);
            // Example: with three entries, index 2 fails while bits 0 and 1 are clear, the loop
            // finds nothing and No Fill is sent; if bit 0 were still set, nothing would be
            // reported here.
            if (index == cacheInfos.size() - 1) {
                boolean find = false;

                for (int i = index - 1; i >= 0; i--) {
                    if (isLoading(i)) {
                        find = true;
                        break;
                    }
                }
                if (!find && listener != null) {
                    AdLogger.logError("Loaded all adapter, no fill in time");
                    listener.onAdError("No Fill");
                }
                return;
            }
            loadNextAd(context);
        } else {
            // i ends at the nearest lower index still loading, or at -1 when there is none.
            int i = index - 1;
            for (; i >= 0; i--) {
                if (isLoading(i)) {
                    break;
                }
            }
            AdLogger.logError("loaded index: " + index + " i: " + i + " wait: " + (currentTime - waitUntilTime));
            // earlier sources still loading: wait until the protect time is over
            if (currentTime < waitUntilTime && (i >= 0)) {
                // Example: a load at t=0 with wait 1000; index 1 loads at t=400 while index 0 is
                // still loading, so it waits, and the timer posted in loadInternal reports at
                // t=1000 if an ad is still valid.
                AdLogger.logError("Wait for protect time over");
            } else if (listener != null && hasValidAd()) {
                this.returned = true;
                AdLogger.logError(placement + " return to " + listener);
                // onAdClosed(null) is the listener's success signal; the ad itself is fetched
                // afterwards through the cached-adapter lookups.
                listener.onAdClosed(null);
            }
        }
    }

    public static void setClickTracking(boolean clickTracking) {
        MediationAdLoader.clickTracking = clickTracking;
    }

    /**
     * One loader per placement for the life of the process, guarded only by the lock in
     * getManager.
     */
    private static HashMap<String, MediationAdLoader> managers = new HashMap<>();

    /**
     * Supplies per-placement policy; getAdCacheInfos is read once, when the placement's loader is
     * created.
     */
    public interface AdConfigProvider {
        boolean isLimited(String placement);

        boolean isSkipCache(String adId);

        List<AdCacheInfo> getAdCacheInfos(String placement);

        boolean isAdFree(String placement);
        long getIntervalMillis(String placement);
    }

    /**
     * Needs init to have set sdkConfig, since addCacheInfo checks each entry against it; without a
     * provider the loader starts with no entries.
     */
    private MediationAdLoader(String placement, Context context) {
        this.placement = placement;
        addCacheInfos(configProvider != null ? configProvider.getAdCacheInfos(placement) : new ArrayList<>(0));
    }

    /**
     * Creates the loader on the first request for a placement and returns the same instance
     * afterwards, so its entries are never re-read from the provider.
     */
    public static synchronized MediationAdLoader getManager(String placement, Context context) {
        MediationAdLoader manager = managers.get(placement);
        if (manager == null) {
            manager = new MediationAdLoader(placement, context.getApplicationContext());
            managers.put(placement, manager);
        }
        return manager;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        DebugFlags.enabled = debugEnabled;
    }

    public static void setAdmobClickLimited(boolean limited) {
        admobClickLimited = limited;
    }

    public static void setFbClickLimited(boolean limited) {
        fbClickLimited = limited;
    }


    /**
     * Rejects an entry with an empty source or key, or with a source the SDK config lacks, by
     * throwing in debug mode and by dropping it otherwise. Accepted entries are appended, so call
     * order sets priority.
     */
    public void addCacheInfo(AdCacheInfo cacheInfo) {
        if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.adSource) || TextUtils.isEmpty(cacheInfo.adKey)) {
            if (DebugFlags.enabled) {
                throw new RuntimeException("error adconfig = " + cacheInfo);
            }
            return;
        }
        if (!sdkConfig.containsSource(cacheInfo.adSource)) {
            if (DebugFlags.enabled) {
                throw new RuntimeException("error adconfig = " + cacheInfo.adSource);
            }
            return;
        }
        cacheInfos.add(cacheInfo);
        AdLogger.logError("add adConfig : " + cacheInfo.toString());
    }

    public void preLoad(Context context) {
        preLoad(context, getLoadCount());
    }

    public void preLoad(Context context, int count) {
        this.preLoadInternal(context, count, null);
    }

    /**
     * Warm-up without a listener: it skips test environments, a missing network and ad-free
     * placements, and throws off the main thread. It starts indices 0 to count-1, stopping early
     * at a valid cache, then sets loadIndex to count so scheduleLoad carries on from there every 3
     * seconds.
     */
    public void preLoadInternal(Context context, int count, String adId) {
        refreshTestFlags();
        if (isTestEnvironment()) return;

        AdLogger.logError("MediationAdLoader preLoadAd :" + placement + " load ad: " + count);

        if (!DeviceUtils.isNetworkAvailable(context)) {
            AdLogger.logError("MediationAdLoader preLoadAd: AD no network");
            return;
        }
        // The network check runs first, so an off-thread call with no network returns quietly
        // instead of throwing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Load ad not from main thread");
        }
        if (configProvider.isAdFree(placement)) {
            AdLogger.logError("MediationAdLoader preLoadAd: AD free version");
            return;
        }
        if (count <= 0 || cacheInfos.size() == 0) {
            AdLogger.logError("MediationAdLoader preLoadAd:" + placement + " load num wrong: " + count);
            return;
        }
        for (int i = 0; i < count; i++) {
            if (loadAdAtIndex(context, i, adId)) {
                AdLogger.logError("Stop burst as already find cache at: " + i);
                break;
            }
        }
        // Set after the burst, overriding any loadIndex advances made by onLoadFinished chains
        // during it.
        loadIndex = count;
        scheduleLoad(context, 3000, count);
    }


    // Declare monkeyTest as a static field
    public static boolean monkeyTest = false;

    // Declare autoTest as a static field
    public static boolean autoTest = false;

    // Declare firebaseTest as a static field
    public static boolean firebaseTest = false;

    /**
     * Runs on every preLoad, so the three static flags reflect the device at the latest call and
     * each positive check is logged again.
     */
    public void refreshTestFlags() {
        monkeyTest = DeviceUtils.isUserAMonkey();
        autoTest = DeviceUtils.isRunningInTestHarness();
        firebaseTest = DeviceUtils.isFirebaseTestLab();

        if (monkeyTest) {
            Analytics.getInstance().logEvent("ad_monkey");
        }
        if (autoTest) {
            Analytics.getInstance().logEvent("ad_autotest");
        }
        if (firebaseTest) {
            Analytics.getInstance().logEvent("ad_firebasetest");
        }
    }

    /**
     * True if any of the three flags set by refreshTestFlags is on.
     */
    public boolean isTestEnvironment() {
        return monkeyTest || autoTest || firebaseTest;
    }

    /**
     * Checks without taking: a valid adm_media_interstitial_h adapter stays cached, while expired
     * ones are evicted by hasValidCache.
     */
    public boolean hasInterstitialHCache() {
        for (AdCacheInfo cacheInfo : cacheInfos) {
            if (cacheInfo.adSource.equals("adm_media_interstitial_h") && hasValidCache(cacheInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any source, with skipcheckExpire true.
     */
    public IAdMediationAdapter getCachedAdapterDefault() {
        return getCachedAdapterInternal(null, "", true);
    }

    public IAdMediationAdapter getCachedAdapterByName(String adId, boolean skipCheckExpire) {
        return getCachedAdapterInternal(null, adId, skipCheckExpire);
    }

    public IAdMediationAdapter getCachedAdapterOfSource(IAdMediationAdapter.AdSource source) {
        return getCachedAdapterOfSource(source, true);
    }

    public IAdMediationAdapter getCachedAdapterOfSource(IAdMediationAdapter.AdSource source, boolean skipcheckExpire) {
        return getCachedAdapterInternal(source, "", skipcheckExpire);
    }

    public IAdMediationAdapter getCachedAdapterAny(boolean skipcheckExpire) {
        return getCachedAdapterInternal(null, "", skipcheckExpire);
    }

    /**
     * Null without a provider, for an ad-free placement or before init; otherwise the removing
     * search in findCachedAdapter.
     */
    public IAdMediationAdapter getCachedAdapterInternal(IAdMediationAdapter.AdSource source, String adId, boolean skipcheckExpire) {
        if (configProvider == null || configProvider.isAdFree(placement)) return null;
        if (!MediationAdLoader.isInitialized()) return null;
        IAdMediationAdapter adapter = findCachedAdapter(source, adId, skipcheckExpire);
        if (adapter != null) {
            AdLogger.logError(placement + "get cache return " + adapter);
            return adapter;
        }
        return null;
    }


    /**
     * Repeats every wait ms until loadIndex passes the last entry or an ad is valid, each tick
     * trying up to count further entries. Example: five entries, count 2, loadIndex 2 after the
     * burst: the first tick tries 2 and 3, the second tries 4 and then 5, which is out of range,
     * leaving loadIndex at 6, so the next call stops.
     */
    public void scheduleLoad(Context context, long wait, final int count) {
        if (loadIndex >= cacheInfos.size() || hasValidAd()) return;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because a load may have completed during the delay.
                if (hasValidAd()) return;
                for (int i = 0; i < count; i++) {
                    if (loadNextAd(context)) {
                        break;
                    }
                }
                scheduleLoad(context, wait, count);
            }
        }, wait);
    }

    /**
     * Uses the burst size from getLoadCount and a 1000 ms wait before lower-priority results are
     * reported.
     */
    public void load(Context context, AdLoadListener loadListener) {
        load(context, getLoadCount(), 1000, loadListener);
    }

    public void load(Context context, int loadCount, long wait, AdLoadListener loadListener) {
        loadInternal(context,loadCount, wait, true,loadListener);
    }

    /**
     * Starts a fresh round: resets the wait deadline, the listener, the returned flag and
     * loadIndex to 0, then bursts loadCount entries from the top and schedules 3-second
     * follow-ups. With no network it returns without calling the listener; an ad-free placement or
     * missing provider reports "ad free version", and a non-positive count or empty list reports
     * "Wrong config".
     */
    public void loadInternal(Context context, int loadCount, final long wait, boolean drainageLoad,AdLoadListener loadListener) {
        AdLogger.logError("MediationAdLoader :" + placement + " load ad: " + loadCount + " listener: " + loadListener);

        if (!DeviceUtils.isNetworkAvailable(activity)) {
            AdLogger.logError("MediationAdLoader: ad no network");
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Load ad not in main thread");
        }
        if (configProvider == null || configProvider.isAdFree(placement)) {
            AdLogger.logError("MediationAdLoader : ad free version");
            if (loadListener != null) {
                loadListener.onAdError("ad free version");
            }
            return;
        }
        if (loadCount <= 0 || cacheInfos.size() == 0) {
            AdLogger.logError("MediationAdLoader :" + placement + " load num wrong: " + loadCount);
            if (loadListener != null) {
                loadListener.onAdError("Wrong config");
            }
            return;
        }

        waitUntilTime = System.currentTimeMillis() + wait;
        this.listener = loadListener;
        returned = false;
        loadIndex = 0;
        // The timed return reports any valid ad once the wait ends, even while higher-priority
        // loads are still running; with drainageLoad false it ignores an entry keyed drainage.
        if (wait > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (!returned) {
                            AdLogger.logError(placement + " cache return to " + listener);
                            if (hasValidAd(drainageLoad)) {
                                returned = true;
                                listener.onAdClosed(null);
                            }
                        } else {
                            AdLogger.logError(placement + " already returned");
                        }
                    }
                }
            }, wait);
        }
        for (int i = 0; i < loadCount; i++) {
            if (loadNextAd(activity)) {
                AdLogger.logError("Stop burst as already find cache at: " + i);
                break;
            }
        }
        scheduleLoad(activity, 3000, loadCount);
    }

    public boolean hasValidAd() {
        return this.hasValidAd(true);
    }

    /**
     * Checks every entry in order and may evict stale adapters through hasValidCache; with
     * allowDrainage false, an entry whose adKey is drainage is passed over.
     */
    public boolean hasValidAd(boolean allowDrainage) {
        for (AdCacheInfo adCacheInfo : cacheInfos) {
            if (hasValidCache(adCacheInfo)) {
                if(!allowDrainage){
                    if(adCacheInfo.adKey.equals("drainage")){
                        continue;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A failing AdMob call is ignored, but the AppLovin call needs the static activity from init.
     */
    private static void muteAds() {
        try {
            MobileAds.setAppMuted(true);
        } catch (Exception e) {
        }
        AppLovinSdk.getInstance(MediationAdLoader.getAppContext()).getSettings().setMuted(true);
    }

    /**
     * A null adapter throws here, which is why recordClick checks for null first; other sources
     * get an empty key.
     */
    public static String getClickKey(IAdMediationAdapter adapter) {
        if (IAdMediationAdapter.AdSource.admob == adapter.getAdSource()) {
            return "admob_click_num";
        } else if(IAdMediationAdapter.AdSource.fb == adapter.getAdSource()) {
            return "fan_click_num";
        }else return "";
    }

    // The program calls this loader under further names; each one below leads to the body above.
    /** True while an app-open ad is on screen, so no other ad is preloaded meanwhile. */
    public static boolean forceReload = false;
    public static long startDelayMs = 0L;
    public static boolean autoRefreshControlDisabled = false;
    private static boolean autoPreload, myTargetEnabled;

    public static void setAutoPreload(boolean enabled) {
        autoPreload = enabled;
    }

    public static void setMyTargetEnabled(boolean enabled) {
        myTargetEnabled = enabled;
    }

    public static void initialize(boolean testDevice, AdConfigProvider provider, Activity activity, AdConfig config, InitListener listener) {
        init(testDevice, provider, activity, config, listener);
    }

    public static Activity currentActivity() {
        return activity;
    }

    public static MediationAdLoader getLoader(String placement, Context context) {
        return getManager(placement, context);
    }

    public static MediationAdLoader getAdLoader(String placement, Context context) {
        return getManager(placement, context);
    }

    /**
     * Each of these names runs the full canLoad gate, analytics events included.
     */
    public static boolean isSlotEnabled(String placement, boolean logShowTime) {
        return canLoad(placement, logShowTime);
    }

    public static boolean isAdEnabled(String placement, boolean logShowTime) {
        return canLoad(placement, logShowTime);
    }

    public static boolean isAdAllowed(String placement, boolean logShowTime) {
        return canLoad(placement, logShowTime);
    }

    public static boolean canShowAd(String placement, boolean logShowTime) {
        return canLoad(placement, logShowTime);
    }

    /**
     * Despite its name, this runs canLoad and does not look at any cache.
     */
    public static boolean hasCachedAd(String placement, boolean logShowTime) {
        return canLoad(placement, logShowTime);
    }

    /**
     * Each of these forwards to findFirstAdapter, so a hit is removed from its loader's cache.
     */
    public static IAdMediationAdapter getAdapter(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    public static IAdMediationAdapter getMrecAdapter(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    public static IAdMediationAdapter getInterstitialAdapter(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    public static IAdMediationAdapter getFullScreenAdapter(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    public static IAdMediationAdapter loadAdapter(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    public static IAdMediationAdapter getCachedAd(Context context, List<Object> listSrcOrName, String... placements) {
        return findFirstAdapter(context, listSrcOrName, placements);
    }

    /** An ad of the given ad id first (none: any ad), from the placements in order. */
    public static IAdMediationAdapter getLoadedAd(Context context, String adId, String... placements) {
        // A single id becomes a one-String list, so matching is by getAdId before the fallback; a
        // null id passes a null list and only the fallback runs.
        return findFirstAdapter(context, adId == null ? null : new ArrayList<Object>(Arrays.asList(adId)), placements);
    }

    /** Whether adapters read the network that filled an ad from its response. */
    public static boolean isMediationSourceEnabled() {
        // False before init, while sdkConfig is still null.
        return sdkConfig != null && sdkConfig.sourceEnabled;
    }

    /** Interstitial placements are named "..._inter"; showing one starts the close interval. */
    public static boolean isInterstitialKey(String key) {
        // Case-sensitive suffix test; null gives false.
        return key != null && key.endsWith("_inter");
    }

    /**
     * Checks validity without removing an adapter, unlike getCachedAd.
     */
    public boolean hasCachedAd() {
        return hasValidAd();
    }

    public boolean hasValidCache() {
        return hasValidAd();
    }

    public void preloadAd(Context context) {
        preLoad(context);
    }

    /**
     * Removes the returned adapter from this loader's cache.
     */
    public IAdMediationAdapter getCachedAd() {
        return getCachedAdapterDefault();
    }

    public void loadAd(Context context, AdLoadListener loadListener) {
        load(context, loadListener);
    }
}
