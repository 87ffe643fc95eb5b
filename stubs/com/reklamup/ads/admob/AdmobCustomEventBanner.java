// Stand-in for a third-party AdMob custom-event banner adapter. The program only keys request
// extras by this class.
package com.reklamup.ads.admob;

public class AdmobCustomEventBanner {
}
