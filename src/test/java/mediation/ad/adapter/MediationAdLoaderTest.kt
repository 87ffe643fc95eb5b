/*
 * Drives one load of a placement of its own through the mediation loader, with two cache entries
 * (a banner and an interstitial), and checks what reaches the listener. The provider describes an
 * unrestricted placement: not limited, not ad-free, no cache skipping and no interval. The
 * listener records each error message, plus a marker for any close. The main looper is idled
 * before the check, which runs callbacks posted there, such as the no-fill report that
 * MaxAdView.loadAd posts.
 */
package mediation.ad.adapter

import android.app.Activity
import android.os.Looper
import app.ads.AdCacheInfo
import app.ads.AdConfig
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediationAdLoaderTest {
    @get:Rule
    val koin = KoinReset()

    /** Every source of the placement is asked; none fills, and the caller hears "No Fill" once. */
    @Test
    fun placementWithoutFillReportsNoFillOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = object : MediationAdLoader.AdConfigProvider {
            override fun isLimited(placement: String) = false
            override fun isSkipCache(adId: String) = false
            override fun getAdCacheInfos(placement: String) = mutableListOf(
                AdCacheInfo("lovin_media_banner", "banner_unit", 60),
                AdCacheInfo("lovin_media_interstitial", "interstitial_unit", 60)
            )
            override fun isAdFree(placement: String) = false
            override fun getIntervalMillis(placement: String) = 0L
        }
        MediationAdLoader.init(false, provider, activity, AdConfig.AdConfigBuilder().build(), null)
        val errors = mutableListOf<String>()
        // A placement of its own: the managers of the program's placements live for the whole process.
        MediationAdLoader.getManager("no_fill_check", activity).load(activity, object : AdLoadListener {
            override fun onAdLoaded(adapter: IAdMediationAdapter) {}
            override fun onAdShown(adapter: IAdMediationAdapter) {}
            override fun onAdClicked(adapter: IAdMediationAdapter) {}
            // A close is recorded as "filled", so an ad that was shown and closed breaks the
            // expected list.
            override fun onAdClosed(adapter: IAdMediationAdapter?) {
                errors.add("filled")
            }
            override fun onAdError(error: String) {
                errors.add(error)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one entry is expected, so a repeated "No Fill" or any other error fails the
        // test.
        assertEquals(listOf("No Fill"), errors)
    }
}
