/*
 * Checks the premium gate, the VIP page and the subscription cancel flow under Robolectric,
 * against a BillingClient whose ownedPurchases map the tests fill. own() puts one purchased item
 * of a product type into that map. The VIP page reads purchases as it opens, or when
 * restorePurchase is called, and that is what turns on MainApplication's premium flag and makes
 * AppAdConfigProvider treat ad slots as ad free. The map is reached through the class, not an
 * instance, so it outlives each test, and @After clears it to keep one test's purchases out of the
 * next.
 */
package better.musicplayer.purchase

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.AppAdConfigProvider
import better.musicplayer.KoinReset
import better.musicplayer.MainApplication
import better.musicplayer.ProgramHost
import better.musicplayer.activities.SettingActivity
import better.musicplayer.billing.BillingSkus
import better.musicplayer.cancelsub.SettingSubsActivity
import better.musicplayer.cancelsub.SettingSubsFeedbackActivity
import better.musicplayer.cancelsub.SettingSubsFinalActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import musicplayer.mp3player.musicapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Premium gate, VIP page and the subscription cancel flow (jobs 10, 11, 12) over the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumJobsTest {
    @get:Rule
    val koin = KoinReset()

    /** The account owns nothing again: the stand-in's paid seam is for the test that sets it. */
    @After
    fun unpaid() = BillingClient.ownedPurchases.clear()

    /**
     * Replaces any list under that product type with one purchased entry for the sku, timestamped
     * now.
     */
    private fun own(type: String, sku: String) {
        BillingClient.ownedPurchases[type] = mutableListOf(Purchase(listOf(sku), Purchase.PurchaseState.PURCHASED, System.currentTimeMillis(), true, "token"))
    }

    /**
     * Each call builds and sets up a new page, so the page's open-time purchase query runs again.
     */
    private fun vipPage() = Robolectric.buildActivity(VipDetailForNewVersionActivity::class.java).setup().get()

    @Test
    fun unpaidBuyingChangesNothingAndRestoreSaysThereIsNothing() {
        ProgramHost.prepare()
        val page = vipPage()
        val prices = listOf(R.id.vip_month_realprice, R.id.vip_year_realprice, R.id.vip_one_time_realprice)
            .map { page.findViewById<TextView>(it).text.toString() }
        // Each price label must read exactly a slash followed by its period's string. The expected
        // values come from the same resources, so the check holds in any locale.
        assertEquals(listOf(R.string.vip_month, R.string.vip_year, R.string.vip_lifetime).map { "/" + page.getString(it) }, prices)
        // Tapping every plan and the buy button must not grant premium while nothing is owned.
        listOf(R.id.v1, R.id.v2, R.id.v3, R.id.cl_buy_now).forEach { page.findViewById<View>(it).performClick() }
        assertFalse(MainApplication.getInstance().isPremium)
        assertFalse(BillingSkus.isPurchased())

        page.findViewById<View>(R.id.restore_vip).performClick()
        // With no owned purchases, restore reports that there is nothing to restore in a toast.
        assertEquals(page.getString(R.string.bill_restore_no_restore), ShadowToast.getTextOfLatestToast())
        // Unpaid, every ad slot may be asked.
        assertFalse(AppAdConfigProvider().isAdFree("main_mrec"))
    }

    @Test
    fun aPaidAccountIsRestoredAsPremiumAndAdsAreRefused() {
        ProgramHost.prepare()
        own(BillingClient.ProductType.INAPP, BillingSkus.lifetimePurchase)
        // Owning the lifetime sku does not change the flag by itself. Premium appears only once a
        // page queries the purchases.
        assertFalse(MainApplication.getInstance().isPremium)
        // The VIP page asks the store for the account's purchases as it opens.
        vipPage()
        assertTrue(MainApplication.getInstance().isPremium)
        assertTrue(AppAdConfigProvider().isAdFree("main_mrec"))
        // A second page, opened while premium, shows the already-VIP label on its buy button.
        val again = vipPage()
        assertEquals(again.getString(R.string.vip_continue_already_vip), again.findViewById<TextView>(R.id.tv_buy_now).text.toString())
    }

    @Test
    fun theCancelFlowWalksFromSettingsToTheStoresSubscriptionPage() {
        val app = ProgramHost.prepare()
        own(BillingClient.ProductType.SUBS, BillingSkus.subscriptionMonthly)
        // restorePurchase is called directly on a fresh page. The monthly subscription is then
        // visible through BillingSkus.
        vipPage().restorePurchase()
        assertTrue(BillingSkus.hasMonthlySubscription())

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = settings.findViewById<ViewGroup>(R.id.mine_setting_container)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.settings_item_title).text == app.getString(R.string.subs_title) }.performClick()
        val subs = Robolectric.buildActivity(SettingSubsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.subs_monthly_canceled), subs.findViewById<TextView>(R.id.settings_subs_status).text.toString())
        subs.findViewById<View>(R.id.settings_subs_button).performClick()

        val feedback = Robolectric.buildActivity(SettingSubsFeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Continue with no reason only shows the tip.
        feedback.findViewById<View>(R.id.settings_subs_feedback_continue).performClick()
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.settings_subs_feedback_tip).visibility)
        val reasons = feedback.findViewById<RecyclerView>(R.id.settings_subs_rv)
        // A manual measure and layout give the reason list a size so it creates view holders.
        // Without it, findViewHolderForAdapterPosition returns null.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 3000)
        // Picks the reason at position 1, after which continue moves on to the final page.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        feedback.findViewById<View>(R.id.settings_subs_feedback_continue).performClick()

        val final = Robolectric.buildActivity(SettingSubsFinalActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        final.findViewById<View>(R.id.settings_subs_final_cancel).performClick()
        val manage = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, manage.action)
        // Only the action and the https scheme are checked, not the exact page opened.
        assertTrue(manage.dataString!!.startsWith("https://"))
    }
}
