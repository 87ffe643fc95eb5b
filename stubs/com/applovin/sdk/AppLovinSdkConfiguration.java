// Stand-in for the AppLovin MAX SDK: the configuration handed over after initialization.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
