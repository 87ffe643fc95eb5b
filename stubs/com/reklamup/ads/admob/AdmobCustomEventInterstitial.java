// Stand-in for a third-party AdMob custom-event interstitial adapter. The program only keys
// request extras by this class.
package com.reklamup.ads.admob;

public class AdmobCustomEventInterstitial {
}
