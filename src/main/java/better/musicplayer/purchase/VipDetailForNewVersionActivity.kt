package better.musicplayer.purchase

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.VipItemAdapter
import app.binding.ActivityVipDetailBinding
import theme.ThemeManager

import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.billing.BillingSkus
import better.musicplayer.util.AutoSizeTextHelper
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.UiUtils

import com.gyf.immersionbar.ImmersionBar

import strings.StringUtils

import analytics.Analytics

import musicplayer.mp3player.musicapp.R

class VipDetailForNewVersionActivity : AbsBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityVipDetailBinding
    private var arrowView:View? = null
    /**
     * This is the product bought by the main buy button. Nothing here reassigns it, so that button
     * always starts the lifetime purchase.
     */
    private var mProductId = BillingSkus.lifetimePurchase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are reached in two ways: through the binding and through findViewById on the
        // content view that this line installs. The findViewById calls below depend on
        // setContentView having already run.
        binding= ActivityVipDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init()
        arrowView = findViewById(R.id.iv_vip_arrow)
        findViewById<View>(R.id.cancel_vip)
            .setOnClickListener(this)
        findViewById<View>(R.id.restore_vip)
            .setOnClickListener(this)
        findViewById<View>(R.id.v1)
            .setOnClickListener(this)
        findViewById<View>(R.id.v2)
            .setOnClickListener(this)
        findViewById<View>(R.id.v3)
            .setOnClickListener(this)
        // In right-to-left layouts the top background is mirrored horizontally by flipping its X
        // scale.
        if (StringUtils.isRtl()) {
            binding.ivTopBg.setScaleX(-1.0F)
        }
            // The feature list is a vertical list that starts its own polling once the adapter is
            // attached.
            binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val itemAdapter = VipItemAdapter(this, R.layout.item_vip_scroll)
            binding.recyclerView.adapter = itemAdapter
            binding.recyclerView.startPolling()
        // Until onResume finds a price, each plan shows a progress bar and a label that holds only
        // the unit, such as "/month". onResume hides the bar and adds the price in front once one
        // is known.
        binding.pbMonth.visibility = View.VISIBLE
        binding.vipMonthRealprice.text = ("/" + getString(R.string.vip_month))
        binding.pbYear.visibility = View.VISIBLE
        binding.vipYearRealprice.text = ("/" + getString(R.string.vip_year))
        binding.pbAllTime.visibility = View.VISIBLE
        binding.vipOneTimeRealprice.text = ("/" + getString(R.string.vip_lifetime))


        // Premium users get the continue styling and no click listener on the buy button, so
        // tapping it does nothing. Everyone else buys mProductId.
        val isPurchase = MainApplication.requireInstance().isPremium
        if (isPurchase) {
            binding.tvBuyNow.text = getString(R.string.vip_continue_already_vip)
            binding.clBuyNow.background =  getDrawable(R.drawable.vip_continue_bg)
            binding.tvBuySub.visibility = View.GONE
        } else {
            binding.clBuyNow.setOnClickListener { purchaseProduct(mProductId) }
        }


        val tvTitle = binding.tvRemoveadTitle
        AutoSizeTextHelper.create(tvTitle)
        // This asks the billing manager to refresh purchases. If getBillingManager() returns null,
        // the safe call skips the refresh without any error.
        getBillingManager()?.refreshPurchases(false)

        // The one-time radio button gets a different tint from the month and year buttons, which
        // matches lifetime being the default in mProductId.
        binding.rbMonthBtn.buttonTintList = ColorStateList.valueOf(this.getColor(R.color.white_80alpha))
        binding.rbYearBtn.buttonTintList = ColorStateList.valueOf(this.getColor(R.color.white_80alpha))
        binding.rbOneTimeBtn.buttonTintList = ColorStateList.valueOf(this.getColor(R.color.color_009EFFF))

        val btnNext: ImageView = findViewById(R.id.iv_vip_arrow)

        // This only assigns the arrow drawable. Starting and stopping the animation is done by
        // showArrow in onResume and hideArrow in onStop.
        animateArrow(binding.ivVipArrow)

        PreferenceUtil.instance.setEntryPurchaseActivity(true)
    }

    override fun onResume() {
        super.onResume()

        // The arrow animation runs only for non-premium users. onStop hides it again, so it
        // restarts each time the screen comes back.
        if (!MainApplication.requireInstance().isPremium) {
            showArrow(binding.ivVipArrow)
        }

        if (MainApplication.requireInstance().isPremium) {
            binding.tvBuyNow.text = getString(R.string.vip_continue_already_vip)
            binding.clBuyNow.background = getDrawable( R.drawable.vip_continue_bg)
        }



        // Prices are read from the cached details on every resume, so a returning screen shows
        // whatever the cache holds at that moment.
        val skuDetailsList = BillingSkus.getCachedSubsDetails()
        var monthlyPrice = ""
        var yearlyPrice = ""
        skuDetailsList?.let { item ->
            item.forEach {
                val productId = it?.getSku()
                val price = it?.getPrice()
                // The loop removes every character at or below a space from both ends. For
                // example, " $4.99 " becomes "$4.99". A price made only of such characters pushes
                // startIndex past endIndex, which gives an empty string, and the isEmpty checks
                // below treat that as no price.
                val itemPrice = if (StringUtils.isEmpty(price)) {
                    ""
                } else price?.let {
                        var startIndex = 0
                        var endIndex = it.length - 1
                        var trimStart = false
                        while (startIndex <= endIndex) {
                            val padChar = if (!trimStart) it[startIndex] else it[endIndex]
                            val charIsEmpty = padChar <= ' '
                            if (!trimStart) {
                                if (!charIsEmpty) {
                                    trimStart = true
                                } else {
                                    startIndex += 1
                                }
                            } else {
                                if (!charIsEmpty) {
                                    break
                                }
                                endIndex -= 1
                            }
                        }
                        it.subSequence(startIndex, endIndex + 1).toString()
                }

                // The month and year prices are matched by product ID. An entry whose details are
                // null gives a null productId, which matches neither.
                if (BillingSkus.subscriptionMonthly == productId) {
                    itemPrice?.let {
                        monthlyPrice = itemPrice
                    }
                }
                if (BillingSkus.subscriptionYearly == productId) {
                    itemPrice?.let {
                        yearlyPrice = itemPrice
                    }
                }
            }
        }

        // Outside the main package, these fixed prices replace whatever the store details
        // supplied.
        if (!MainApplication.requireInstance().isMainPackage) {
            monthlyPrice = "0.99"
            yearlyPrice = "8.99"
        }

        // An empty price leaves both the progress bar and the label that holds only the unit in
        // place.
        if (!TextUtils.isEmpty(monthlyPrice)) {
            binding.pbMonth.visibility = View.GONE
            binding.vipMonthRealprice.text = (monthlyPrice + "/" + getString(R.string.vip_month))
        }

        if (!TextUtils.isEmpty(yearlyPrice)) {
            binding.pbYear.visibility = View.GONE
            binding.vipYearRealprice.text = (yearlyPrice + "/" + getString(R.string.vip_year))
        }

        val skuDetailsInAppList = BillingSkus.getCachedInAppDetails()

        var originalLifetimePrice = ""
        var lifetimePrice = ""
        if (skuDetailsInAppList != null) {
            skuDetailsInAppList.forEach {
                val productId = it?.getSku()
                val price = it?.getPrice()
                // This is the same trimming as the subscription loop: whitespace and control
                // characters are removed from both ends of the in-app price.
                val itemPrice = if (StringUtils.isEmpty(price)) {
                    ""
                } else price?.let {
                        var startIndex = 0
                        var endIndex = it.length - 1
                        var trimStart = false
                        while (startIndex <= endIndex) {
                            val padChar = if (!trimStart) it[startIndex] else it[endIndex]
                            val charIsEmpty = padChar <= ' '
                            if (!trimStart) {
                                if (!charIsEmpty) {
                                    trimStart = true
                                } else {
                                    startIndex += 1
                                }
                            } else {
                                if (!charIsEmpty) {
                                    break
                                }
                                endIndex -= 1
                            }
                        }
                        it.subSequence(startIndex, endIndex + 1).toString()
                }

                if (BillingSkus.lifetimePurchase == productId) {
                    itemPrice?.let {
                        originalLifetimePrice = itemPrice
                    }
                }
                // The no-discount product supplies only the struck-through reference price. The
                // price actually shown and bought comes from lifetimePurchase.
                if (BillingSkus.lifetimePurchaseNoDiscount == productId) {
                    itemPrice?.let {
                        lifetimePrice = it
                    }
                }
            }
        }

        // Outside the main package, fixed values are used for both lifetime prices, just as for
        // the subscriptions above.
        if (!MainApplication.requireInstance().isMainPackage) {
            originalLifetimePrice = "15.99"
            lifetimePrice = "29.99"
        }


        // Without a lifetimePurchase price the lifetime spinner stays visible, even if a
        // struck-through price is shown.
        if (!TextUtils.isEmpty(originalLifetimePrice)) {
            binding.pbAllTime.visibility = View.GONE
            binding.vipOneTimeRealprice.text = (originalLifetimePrice + "/" + getString(R.string.vip_lifetime))
        }
        if (!TextUtils.isEmpty(lifetimePrice)) {
            showStrikethroughPrice(lifetimePrice)
        }
    }

    /**
     * Hiding the arrow on stop pairs with showArrow in onResume.
     */
    override fun onStop() {
        super.onStop()
        hideArrow(binding.ivVipArrow)
    }

    /**
     * The strikethrough covers the whole string. The empty branch is not reached from onResume,
     * which calls this only with a non-empty price.
     */
    private fun showStrikethroughPrice(price: String ) {
        val actualPrice = price
        if (actualPrice.isNotEmpty()) {
            val originalPriceString = SpannableString(actualPrice)
            // SPAN_INCLUSIVE_INCLUSIVE makes the span also cover any text inserted at either end
            // of the string.
            originalPriceString.setSpan(
                StrikethroughSpan(),
                0, originalPriceString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.vipOneTimeOriprice.text = originalPriceString
            binding.vipOneTimeOriprice.visibility = View.VISIBLE

        } else {
            binding.vipOneTimeOriprice.visibility = View.GONE
        }
    }

    /**
     * The v1, v2 and v3 rows buy the monthly, yearly and lifetime products directly, whatever the
     * default in mProductId. Any other view ID is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.restore_vip -> restorePurchase()
            R.id.cancel_vip -> {
                // RESULT_OK is set before leaving, so the caller receives it even though the user
                // cancelled.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
            R.id.v1 -> {
                purchaseProduct(BillingSkus.subscriptionMonthly)
            }
            R.id.v2 -> {
                purchaseProduct(BillingSkus.subscriptionYearly)
            }
            R.id.v3 -> {
                purchaseProduct(BillingSkus.lifetimePurchase)
            }
            else -> {
            }
        }
    }

    /**
     * A null arrow is ignored. Otherwise the arrow is hidden and its animation flag is turned off.
     */
    protected fun hideArrow(arrow: ImageView?) {
        if (arrow != null) {
            UiUtils.setVisibilitySafe(arrow, View.GONE)
            UiUtils.setAnimationRunning(arrow, false)
        }
    }

    protected fun showArrow(arrow: ImageView?) {
        if (arrow != null) {
            UiUtils.setVisibilitySafe(arrow, View.VISIBLE)
            UiUtils.setAnimationRunning(arrow, true)
        }
    }

    /**
     * Only the image resource is chosen here. On API 21 and 22 the arrow keeps whatever drawable
     * the layout gave it.
     */
    protected fun animateArrow(arrowView: ImageView?) {
        if (arrowView != null) {
            // The animated arrow drawable is skipped on API 21 and 22
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1
            ) {
                arrowView.setImageResource(R.drawable.vip_continue_icon_anim)
            }
        }
    }

    /**
     * Both analytics events are logged before the purchase starts. They are logged even when
     * getBillingManager() returns null and no purchase flow opens.
     */
    fun purchaseProduct(purchase: String) {
        Analytics.getInstance().logEvent("vip_pg_continue_click")
        Analytics.getInstance().logEvent("vip_buy_dialog")
        getBillingManager()?.purchase(purchase)
    }

}
