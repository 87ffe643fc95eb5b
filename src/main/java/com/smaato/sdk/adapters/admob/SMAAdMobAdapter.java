/*
 * Reports version information and an immediately completed initialization to the mediation
 * framework, and reads the ad space id from the server parameters of an ad request. The SDK
 * version is parsed once, at class load, from a hard-coded dotted string, while the adapter
 * version is a fixed constant. The static onDestroy passes teardown to DestroyActionsList.
 */
package com.smaato.sdk.adapters.admob;

import android.content.Context;

import com.smaato.sdk.core.util.TextUtils;

import java.util.List;
import java.util.Map;

import va.Adapter;
import va.InitializationListener;
import va.MediationAdConfiguration;
import va.MediationConfiguration;
import va.VersionInfo;

/**
 * AdMob mediation adapter responsible for Smaato ads delivery.
 * The main functionality of AdMob mediation adapter is delivering ads from Ad Networks to show in AdMob.
 */
public class SMAAdMobAdapter extends Adapter {

    private static final VersionInfo SDK_VERSION = createVersionInfo();
    private static final VersionInfo ADAPTER_VERSION = new VersionInfo(1, 0, 0);
    private static final String TAG = SMAAdMobAdapter.class.getSimpleName();

    private static VersionInfo createVersionInfo() {
        try {
            // The dot is escaped because split takes a regex; "22.5.1" splits into 22, 5 and 1,
            // which become major, minor and patch.
            String[] versionParts = "22.5.1".split("\\.");
            return new VersionInfo(Integer.parseInt(versionParts[0]),
                                   Integer.parseInt(versionParts[1]),
                                   Integer.parseInt(versionParts[2]));
        } catch (Exception e) {
            // A string with too few parts or a non-numeric part falls back to 0.0.0 instead of
            // failing class initialization.
            return new VersionInfo(0, 0, 0);
        }
    }

    protected String extractAdspaceId(MediationAdConfiguration mediationAdConfiguration) {
        // The "parameter" server value is a query-style string that is parsed into a map before
        // the lookup.
        final Map<?, ?> serverParamMap = TextUtils.parseQueryToCaseInsensitiveMap(
                mediationAdConfiguration.getServerParameters().getString("parameter")
        );

        // Map.get gives null when no adSpaceId entry exists, and the cast fails if the value is
        // not a String.
        return (String) serverParamMap.get("adSpaceId");
    }

    public static void onDestroy() {
        DestroyActionsList.destroy();
    }

    @Override
    public void initialize(Context context, InitializationListener listener, List<MediationConfiguration> list) {
        // Smaato SDK doesn't require any initialisation.
        listener.onInitializationComplete();
    }

    public VersionInfo getSDKVersionInfo() {
        return SDK_VERSION;
    }

    protected String getSmaatoAdapterVersion() {
        return "22.5.1";
    }

    public VersionInfo getVersionInfo() {
        return ADAPTER_VERSION;
    }
}
