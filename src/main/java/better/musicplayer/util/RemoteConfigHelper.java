/*
 * Reads Firebase Remote Config values, mainly ad entry lists parsed from a semicolon-separated
 * string into AdCacheInfo objects, plus a few numeric switches. remoteConfig is a shared static
 * set up by initRemoteConfig. getConfigItems initializes it on demand, while the direct getters
 * return an empty string or 1 until it exists.
 */
package better.musicplayer.util;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import strings.StringUtils;

import mediation.ad.adapter.MediationAdLoader;

import app.ads.AdCacheInfo;
import app.ads.AdLogger;

public class RemoteConfigHelper {
    public static long defaultValue = 1;
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    /**
     * Each entry has the form first:second[:fillWay[:weight]]. For example, "x:y:0:5;z" gives one
     * item with fillWay 3600, because 0 and unparsable values fall back to 3600, and weight 5; "z"
     * is skipped for having fewer than two parts.
     */
    public static List<AdCacheInfo> getConfigItems(String key) {
        if (remoteConfig == null) {
            initRemoteConfig();
        }
        String configString = getConfigString(key);
        AdLogger.logDebug("config " + configString);
        if (StringUtils.isEmpty(configString)) {
            return new ArrayList<>();
        }
        List<AdCacheInfo> configItems = new ArrayList<>();
        String[] configs = configString.split(";");
        for (String adnCache : configs) {
            String[] idAndCache = adnCache.split(":");
            if (idAndCache == null || idAndCache.length < 2) {
                continue;
            }
            int fillWay = 0;
            if (idAndCache.length >= 3) {
                try {
                    fillWay = Integer.valueOf(idAndCache[2]);
                } catch (Exception e) {

                }
            }
            if (fillWay <= 0) {
                fillWay = 3600;
            }
            int weightAdShow = -1;
            // Weight is read only when there are exactly four parts. A missing or unparsable
            // weight, or a parsed -1, uses the three-argument constructor.
            if (idAndCache.length == 4) {
                try {
                    weightAdShow = Integer.valueOf(idAndCache[3]);
                } catch (Exception e) {

                }
            }
            if (weightAdShow == -1) {
                configItems.add(new AdCacheInfo(idAndCache[0], idAndCache[1], fillWay));
            } else {
                configItems.add(new AdCacheInfo(idAndCache[0], idAndCache[1], fillWay, weightAdShow));
            }
        }
        return configItems;
    }

    public static List<AdCacheInfo> getAdConfigList(String key) {
        return getConfigItems(key);
    }

    public static String getString(String key) {
        return getConfigString(key);
    }

    /**
     * adPlace plays no part; only the flag chooses between the two MediationAdLoader intervals.
     */
    public static long getAdInterval(boolean isNago, String adPlace) {
        if (isNago) {
            return MediationAdLoader.shortInterval;
        }
        return MediationAdLoader.closeIntervalMs;
    }

    public static long getTimeout() {
        isRestrictedCountry();
        return 60000;
    }

    public static String getConfigString(String key) {
        if (remoteConfig == null) {
            return "";
        }
        return remoteConfig.getString(key);
    }

    public static long getSubscriptionMethod() {
        if (remoteConfig == null) {
            return 1L;
        }
        return remoteConfig.getLong("subscription_method");
    }

    public static long getBaseThemeTest() {
        if (remoteConfig == null) {
            return 1L;
        }
        return remoteConfig.getLong("base_theme_test2");
    }

    public static void initRemoteConfig() {
        try {
            // remoteConfig is assigned first, so getters read from this instance even if a later
            // step throws and the exception is swallowed.
            remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

            com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            remoteConfig.setDefaultsAsync(R.xml.mediation_remote_config);
            // fetch takes a cache expiration in seconds, so values less than two hours old come
            // from the cache; a successful fetch activates the new values.
            remoteConfig.fetch(7200).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    remoteConfig.activate();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
            // Activating right away lets values fetched in an earlier session take effect now,
            // without waiting for this fetch.
            remoteConfig.activate();
        } catch (Exception e) {
        }
    }

    public static boolean isRestrictedCountry() {
        String countryCode = LocaleUtils.getCountryCode();
        // A plain substring test on the lowercased code: "IN" becomes "in" and is found, and an
        // empty code returns false.
        if (!StringUtils.isEmpty(countryCode) && "in;ph;id;bd;ke;ng;dz;ma;eg;uz;bo;gt;sv;hn;ec;co".contains(countryCode.toLowerCase())) {
            return true;
        }
        return false;
    }
}
