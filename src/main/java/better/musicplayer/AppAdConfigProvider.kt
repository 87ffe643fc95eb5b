/*
 * Supplies the mediation ad loader with settings for each tag: cache entries and show intervals
 * come from remote config, ad-free status comes from any completed purchase, and no tag is ever
 * limited or forced to skip its cache.
 */
package better.musicplayer

import app.ads.AdCacheInfo
import better.musicplayer.billing.BillingSkus
import better.musicplayer.util.RemoteConfigHelper
import mediation.ad.adapter.MediationAdLoader

class AppAdConfigProvider : MediationAdLoader.AdConfigProvider {
    override fun isLimited(tag: String): Boolean {
        return false
    }

    override fun isSkipCache(tag: String): Boolean {
        return false;
    }

    override fun getAdCacheInfos(tag: String): MutableList<AdCacheInfo?> {
        return RemoteConfigHelper.getAdConfigList(tag)
    }

    override fun isAdFree(tag: String): Boolean {
        return BillingSkus.isPurchased()
    }

    override fun getIntervalMillis(tag: String): Long {
        return RemoteConfigHelper.getAdInterval(isTestDevice, tag)
    }

    val isTestDevice: Boolean
        get() {
            return false
        }
}
