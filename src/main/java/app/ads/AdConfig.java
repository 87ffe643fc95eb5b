/*
 * Describes which ad sources and key one placement may use. AdConfigBuilder starts from a copy of
 * every source the mediation loader supports and lets callers set the key and the drainage flag.
 * hasAdMedia and hasLovinMedia test for source families by name through containsSource. isDrainage
 * needs both a non-empty drainage key and the "drainage" source.
 */
package app.ads;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import mediation.ad.adapter.MediationAdLoader;

public class AdConfig {
    public Set<String> sources;
    public String adKey;
    public int priority = 1;
    public String drainageKey;
    public boolean drainageEnabled = false;
    public boolean sourceEnabled = false;

    private AdConfig() {

    }


    public String getDrainageKey() {
        return drainageKey;
    }


    public boolean hasAdMedia() {
        return !TextUtils.isEmpty(adKey) && (containsSource("adm_media") || containsSource("adm_media_m") ||
                containsSource("adm_media_h") || containsSource("adm_media_banner") || containsSource("adm_media_mrec") || containsSource("adm_media_interstitial_h") || containsSource("adm_media_interstitial_m") || containsSource("adm_media_interstitial") || containsSource("adm_open"));
    }

    public boolean hasLovinMedia() {
        // The try turns any runtime exception from the checks, such as a null sources set reaching
        // the loop, into a false result.
        try {
            return containsSource("lovin_media")
                    || containsSource("lovin_media_interstitial") ||
containsSource("lovin_media_banner")||containsSource("lovin_media_mrec")||containsSource("lovin_open");
        } catch (Exception ex) {
            AdLogger.logDebug("hasMopub ex = " + ex.getMessage());

        }
        return false;
    }

    public boolean isDrainage() {
        return !TextUtils.isEmpty(drainageKey) && sources.contains("drainage");
    }

    /**
     * Returns true when the argument contains any configured source as a substring, so with source
     * "adm_media" a query for "adm_media_banner" also matches; a null argument never matches.
     */
    public boolean containsSource(String s) {
        for (String source : sources) {
            if (s != null && s.contains(source))
                return true;
        }
        return false;
    }


    public static class AdConfigBuilder {
        private AdConfig adConfig;

        public AdConfigBuilder() {
            adConfig = new AdConfig();
            // Copies the supported list, so later changes to this config's set leave the shared
            // list unchanged.
            adConfig.sources = new HashSet<>(MediationAdLoader.SUPPORTED_SOURCES);
        }

        public AdConfigBuilder setAdKey(String adKey) {
            adConfig.adKey = adKey;
            return this;
        }


        public AdConfigBuilder setDrainageEnabled(boolean drainageEnabled) {
            adConfig.drainageEnabled = drainageEnabled;
            return this;
        }

        public AdConfig build() {
            return adConfig;
        }
    }
}
