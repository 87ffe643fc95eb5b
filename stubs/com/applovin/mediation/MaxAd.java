// Stand-in for the AppLovin MAX SDK: a loaded ad. Nothing ever fills, so no instance reaches the
// program.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
