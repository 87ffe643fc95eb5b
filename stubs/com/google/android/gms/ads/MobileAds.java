// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves.
// Initialization answers at once with this SDK ready; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reports completion on the main thread, with this stand-in as the one ready adapter. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(Collections.singletonMap(
                MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "stand-in, serves no ads")));
        mainHandler.post(() -> listener.onInitializationComplete(status));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }

    /** Every load ends in this error, posted to the main thread like a network answer. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "stand-in");
    }
}
