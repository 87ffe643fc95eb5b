// Stand-in for the AppLovin MAX SDK: revenue reports of shown ads (none here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
