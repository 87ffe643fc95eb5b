// Stand-in for the Meta mediation adapter class of the Google Mobile Ads SDK. The program only
// compares its class name with the adapter that served an ad.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
}
