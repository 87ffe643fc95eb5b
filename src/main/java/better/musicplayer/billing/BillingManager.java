/*
 * Wraps the Play Billing client for one Activity: it caches product prices, restores in-app and
 * subscription ownership into BillingSkus flags, and launches purchase or subscription-upgrade
 * flows. Purchases reported by the billing library arrive in onPurchasesUpdated, which marks
 * products bought, acknowledges and consumes them, and notifies both the long-lived callback from
 * setCallback and the one-shot pendingCallback armed by purchaseProduct. purchaseProduct also
 * shows a bottom dialog whose views are kept in fields that showPurchaseError later updates.
 * refreshPurchases and purchaseProduct each open a client connection before querying, so the
 * public queryInAppPurchases works only once a connection is already up.
 */
package better.musicplayer.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import better.musicplayer.appwidgets.AppWidgetHelper;
import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.ErrorUtils;
import better.musicplayer.util.NetworkUtil;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import toast.ToastUtil;
import timeutils.TimeUtils;
import analytics.Analytics;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

/**
 * Registered as its own purchase-update listener in the constructor and as the acknowledge
 * listener in acknowledge, so the billing library calls back into this instance.
 */
public class BillingManager
        implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Used for dialogs, toasts, network checks and as the host of the billing flow.
     */
    private final Activity activity;
    /**
     * Built once in the constructor and final, so it is never reassigned; each purchase or refresh
     * reuses it by calling startConnection again.
     */
    private final BillingClient billingClient;
    /**
     * Replaced on every showDialog call; dismissDialog and the product-details callback dismiss
     * whichever dialog was shown last.
     */
    private Dialog dialog;
    /**
     * Long-lived listener set through setCallback; handlePurchase and restoreOldPurchases notify
     * it once per qualifying product, and it may be null.
     */
    private PurchaseCallback callback;
    /**
     * One-shot listener armed in purchaseProduct only when the requested product's details come
     * back; onPurchasesUpdated fires it once and then clears it.
     */
    private PurchaseCallback pendingCallback;
    /**
     * These view fields stay null until showDialog runs and always point at the most recently
     * shown dialog.
     */
    private LinearLayout dismissView;
    private TextView description;
    private RelativeLayout contentLayout;
    private RelativeLayout progressLayout;
    /**
     * Static, so it is shared by all instances; recordVipSuccess copies it into AppPrefs as the
     * buy place when none is stored yet.
     */
    public static String pendingAccount = "";
    public BillingManager(Activity activity) {
        this.activity = activity;

        // enablePendingPurchases lets purchases that are still pending reach onPurchasesUpdated,
        // where handlePurchase reports them as failures.
        billingClient =
                BillingClient.newBuilder(activity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();


        // Asks Play to show transactional in-app messages over this activity as soon as the
        // manager is created.
        InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();

        billingClient.showInAppMessages(activity, inAppMessageParams, BillingManager::onInAppMessageResponse);


    }

    /**
     * Only PURCHASED state flags products and notifies success; any other state, such as pending,
     * goes to onFailure.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Both calls are asynchronous; consume returns early unless the products are "other
            // one-time" products, so subscriptions and lifetime products stay owned.
            acknowledge(purchase);
            consume(purchase);

            // Every non-empty product id is flagged bought; onPurchased fires in the first branch
            // for subscription ids and in the second for lifetime ids.
            for (String sku : purchase.getProducts()) {
                if (BillingSkus.isSubscriptionSku(sku)) {
                    BillingSkus.setPurchaseBought(sku, true);
                    if (callback != null) {
                        callback.onPurchased(sku);
                    }
                }

                if (!StringUtils.isEmpty(sku)) {
                    BillingSkus.setPurchaseBought(sku, true);

                    if (BillingSkus.isLifetimeSku(sku)) {
                        BillingSkus.setPurchaseBought(sku, true);

                        if (callback != null) {
                            callback.onPurchased(sku);
                        }
                    }
                }

            }

            // Widgets are refreshed after the flags change so they pick up the new entitlement.
            AppWidgetHelper.sendWidgetUpdate();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Treats a purchase as current if it is at most 30 days old for a monthly product or 365 days
     * for a yearly one; for example, a monthly purchase 10 days ago is recent and one 40 days ago
     * is not. The first recent product is also flagged cancelled, and the method returns at once
     * without checking the rest.
     */
    private boolean isRecentlyPurchased(Purchase purchase) {
        long purchaseTime = purchase.getPurchaseTime();

        for (String sku : purchase.getProducts()) {

            boolean isRecentPurchase;
            if (BillingSkus.isMonthlySku(sku)) {
                isRecentPurchase =
                        System.currentTimeMillis() - purchaseTime <= TimeUtils.daysToMillis(30);
            } else if (BillingSkus.isYearlySku(sku)) {
                isRecentPurchase =
                        System.currentTimeMillis() - purchaseTime <= TimeUtils.daysToMillis(365);
            } else {
                isRecentPurchase = false;
            }

            if (isRecentPurchase) {
                BillingSkus.setSubsCancelled(sku, true);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Products are handled only on an OK result with a non-null list; a user cancel or error
        // skips straight to the pendingCallback branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }

        // The one-shot callback receives an empty product id rather than the real one, and every
        // non-OK result, including a user cancel, maps to onFailure.
        if (pendingCallback != null) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                pendingCallback.onPurchased("");
            } else {
                pendingCallback.onFailure();
            }
            // Cleared so that a later purchase update cannot fire the same callback twice.
            pendingCallback = null;
        }
    }

    /**
     * Refreshes without showing a network toast when the device is offline.
     */
    public void refreshPurchases(boolean verbose) {
        refreshPurchases(verbose, false);
    }

    /** Query Google Play Billing for existing purchases. */
    public void refreshPurchases(boolean verbose, boolean alert) {

        // The field is final and assigned in the constructor, so this guard does not return in
        // practice.
        if (billingClient == null) {
            return;
        }

        // When offline, returns without connecting; the toast appears only when alert is set.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            if (alert) {
                ToastUtil.show(activity, R.string.network_error_and_check);
            }
            return;
        }

        // On a successful setup, in-app purchases are always queried silently and only the
        // subscription sync may show restore toasts.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            queryInAppPurchases(false);
                            querySubscriptions(verbose);
                        }
                    }

                    // A dropped connection is ignored here; the next refresh or purchase
                    // reconnects.
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
    }

    /**
     * Sends three independent async queries (prices, history, current purchases) whose callbacks
     * may finish in any order.
     */
    public void queryInAppPurchases(boolean verbose) {

        List<String> inAppSkus = BillingSkus.getLifetimeSkus();
        // With no lifetime products configured, nothing is queried.
        if (inAppSkus.size() <= 0) {
            return;
        }

        // 缓存 InApp 价格
        billingClient.queryProductDetailsAsync(buildProductQuery(inAppSkus), BillingManager::cacheProductDetails);


        // Purchase history is used only to restore lifetime purchases made before a fixed cutoff
        // time.
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                this::restoreOldPurchases);

        // Current INAPP purchases drive the regular restore and its toasts.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> handleInAppRestore(verbose, billingResult, purchases));
    }

    /**
     * Replaces the cached in-app price details only when the query succeeded.
     */
    private static void cacheProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {

        // 成功返回 SkuDetails 缓存价格
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            List<AppSkuDetails> result = new ArrayList<>();
            for (ProductDetails skuDetail : productDetailsList) {
                result.add(new AppSkuDetails(skuDetail));
            }

            BillingSkus.saveCachedInAppDetails(result);
        }
    }

    /**
     * Ignores the result code and relies only on the record list; null or empty lists do nothing.
     */
    private void restoreOldPurchases(
            BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        // 恢复早于该时间点的购买记录（老记录）
        if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {

            for (PurchaseHistoryRecord historyRecord : purchaseHistoryRecordList) {
                List<String> skuList = historyRecord.getProducts();

                // Only records strictly earlier than this fixed epoch-millisecond cutoff are
                // restored here; later records are handled by handleInAppRestore.
                if (      historyRecord.getPurchaseTime() < 1665417600000L) {

                    String[] products = skuList.toArray(new String[0]);

                    // When the record holds a lifetime product, every product in that record is
                    // flagged bought and reported to the callback.
                    if (BillingSkus.isLifetimeSku(products)) {
                        for (String sku : products) {
                            BillingSkus.setPurchaseBought(sku, true);

                            if (callback != null) {
                                callback.onPurchased(sku);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 该方法用来处理 App 内购买跟恢复购买的问题
     */
    private void handleInAppRestore(boolean verbose, BillingResult billingResult, List<Purchase> purchases) {

        // A failed query returns silently, even when verbose.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        // 若已购买的列表为空直接提示
        if (purchases.size() == 0) {
            // With no owned in-app products, the "nothing to restore" toast shows only when
            // verbose.
            if (verbose) {
                ToastUtil.show(activity, R.string.bill_restore_no_restore);
            }
            return;
        }

        // 处理已经购买的商品
        boolean hasRestored = false;
        for (int i = 0; i < purchases.size(); i++) {
            final Purchase purchase = purchases.get(i);

            // Owned purchases are acknowledged, consumed if they are "other one-time" products,
            // and have every product flagged bought.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                acknowledge(purchase);
                consume(purchase);

                for (String sku : purchase.getProducts()) {
                    BillingSkus.setPurchaseBought(sku, true);
                }

                hasRestored = true;

            } else {

                // For non-PURCHASED states, an event named after the product and its integer
                // purchase state is logged, but only for products already flagged bought locally.
                for (String sku : purchase.getProducts()) {
                    if (!BillingSkus.isPurchaseBought(sku)) {
                        continue;
                    }
                    Analytics.getInstance().logEvent(sku + "_" + purchase.getPurchaseState());
                }
            }
        }

        // The toast reflects whether at least one purchase was in PURCHASED state.
        if (verbose) {
            if (hasRestored) {
                ToastUtil.show(activity, R.string.bill_restore_restored);
            } else {
                ToastUtil.show(activity, R.string.bill_restore_no_restore);
            }
        }
    }

    /**
     * Stores subscription price details only for a non-null list and an OK result.
     */
    private static void cacheSubscriptionDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {

        // 成功返回 SkuDetails 缓存价格
        if (productDetailsList != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<AppSkuDetails> result = new ArrayList<>();
            for (ProductDetails skuDetail : productDetailsList) {
                result.add(new AppSkuDetails(skuDetail));
            }

            BillingSkus.saveCachedSubsDetails(result);
        }
    }

    /**
     * Reconciles local subscription flags with the subscriptions Play currently reports; a failed
     * query leaves the flags untouched.
     */
    private void syncSubscriptions(boolean verbose, List<String> subSkuList, BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        // 当前已经订阅的商品列表为空
        if (purchases.size() == 0) {

            // 重置所有 Sku 状态
            BillingSkus.resetPurchaseBought();

            // Reached after every bought flag has been reset because Play reports no subscriptions
            // at all.
            if (verbose) {
                ToastUtil.show(activity, R.string.bill_restore_no_restore);
            }
            return;
        }

        // Snapshot taken before the flags are overwritten, so the conversion check below can
        // compare before and after.
        boolean isSubscribedBeforeSync = BillingSkus.hasMonthlySubscription() || BillingSkus.hasYearlySubscription();
        // Set if any configured subscription was flagged cancelled earlier by isRecentlyPurchased.
        boolean isCancelledInLocalSubs = false;
        for (String subSku : subSkuList) {
            if (BillingSkus.isSubsCancelled(subSku)) {
                isCancelledInLocalSubs = true;
            }
        }

        boolean hasAutoRenewing = false;
        List<String> purchaseSkuList = new ArrayList<>();
        for (Purchase purchase : purchases) {

            // Non-PURCHASED subscriptions are not acknowledged but still take part in the checks
            // below.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                acknowledge(purchase);
            }

            // True when at least one returned subscription is auto-renewing.
            hasAutoRenewing |= purchase.isAutoRenewing();

            // 自动续订中或近期购买的订阅仍视为有效
            if (!purchase.isAutoRenewing() && !isRecentlyPurchased(purchase)) {
                // Skips purchases that neither auto-renew nor fall within their period;
                // isRecentlyPurchased runs only for non-renewing purchases and flags recent ones
                // cancelled.
                continue;
            }
            // Collects the product ids of subscriptions still counted as active.
            purchaseSkuList.addAll(purchase.getProducts());
        }

        // 更新所有 Sku 状态
        for (String subSku : subSkuList) {
            // Every configured subscription is overwritten; for example, with configured [monthly,
            // yearly] and active [monthly], monthly becomes true and yearly false.
            BillingSkus.setPurchaseBought(subSku, purchaseSkuList.contains(subSku));
        }


        // 服务器再次更新完所有的 Sku 后，再次判断是否有订阅（经过前面网络更新后的结果）
        boolean isSubscription = BillingSkus.hasMonthlySubscription() || BillingSkus.hasYearlySubscription();

        // The success toast appears only when verbose and a monthly or yearly subscription is
        // active after the sync.
        if (isSubscription && verbose) {
            ToastUtil.show(activity, R.string.bill_restore_restored);
        }

        // The conversion event is logged only on a change from not subscribed to subscribed.
        if (isSubscription && !isSubscribedBeforeSync) {
            Analytics.getInstance().logEvent("app_store_subscription_convert");
        }


        // Logs the cancel event when some subscription auto-renews and no configured subscription
        // carried the local cancelled flag before this sync.
        if (hasAutoRenewing && !isCancelledInLocalSubs) {
            // 新增用户取消
            Analytics.getInstance().logEvent("app_store_subscription_cancel");
        }
    }

    private static void onInAppMessageResponse(InAppMessageResult inAppMessageResu) {

        inAppMessageResu.getResponseCode();

    }

    /**
     * Click handler for the dialog's dismiss view; the View parameter only fits the
     * OnClickListener signature.
     */
    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Builds a fresh dialog pinned to the bottom at full width and rebinds the view fields, so
     * showPurchaseError always updates the newest dialog.
     */
    private void showDialog(Activity activity, int layout) {
        dialog = new Dialog(activity, R.style.DialogTheme);
        View view = LayoutInflater.from(activity).inflate(layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dismissView = view.findViewById(R.id.dismiss);
        progressLayout = view.findViewById(R.id.progressbar);

        description = view.findViewById(R.id.description);
        // When offline, the dialog opens with the network error text in place of its description.
        if(!NetworkUtil.isNetworkAvailable(activity)){
            description.setText(R.string.network_error_and_check);
        }
        contentLayout = view.findViewById(R.id.content);
        dismissView.setOnClickListener(this::dismissDialog);

        dialog.show();
    }

    /**
     * With no tags, the cheapest-tag search is skipped; with no callback, pendingCallback is armed
     * as null.
     */
    public void purchase(String productID) {
        purchaseProduct(productID, null, null);
    }

    public void purchaseProduct(String productID, String[] tagsInPriority, PurchaseCallback callback) {

        // If the activity is finishing or destroyed, no dialog is shown but the billing connection
        // still proceeds.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            showDialog(activity,R.layout.dialog_billing_layout);
            // Online, the dialog switches to its progress view; offline, the purchase stops here
            // with the network message showing.
            if (NetworkUtil.isNetworkAvailable(activity)){
                if (contentLayout != null && progressLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }else {
                return;
            }


        }


        // Every purchase opens a new connection before querying the product.
        billingClient.startConnection(
                new BillingClientStateListener() {

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Disconnection and failed setup both put the dialog back into content
                        // state with the error text.
                        showPurchaseError();
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {

                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            showPurchaseError();
                            return;
                        }

                        // Only the requested product is queried, typed as SUBS or INAPP by
                        // buildProductQuery.
                        billingClient.queryProductDetailsAsync(
                                buildProductQuery(Collections.singletonList(productID)),
                                (detailsResult, skuDetailsList) -> {

                                    if (skuDetailsList == null || detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        showPurchaseError();
                                        return;
                                    }

                                    // Exceptions from dismissing are swallowed so the purchase can
                                    // still launch.
                                    try {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception ignore) {
                                    }

                                    // A lifetime purchase counts as a yearly entitlement when
                                    // deciding whether a monthly plan is the upgrade source.
                                    boolean hasYearSub = BillingSkus.hasYearlySubscription() || BillingSkus.hasLifetimePurchase();
                                    boolean hasMonthlySub = BillingSkus.hasMonthlySubscription();

                                    ProductDetails productDetails = null;
                                    ProductDetails upgradeDetails = null;
                                    // A detail matching productID becomes the purchase target and
                                    // arms pendingCallback; another monthly detail becomes the
                                    // upgrade source only when the user has a monthly but no
                                    // yearly or lifetime entitlement.
                                    for (ProductDetails skuDetail : skuDetailsList) {

                                        String sku = skuDetail.getProductId();

                                        if (productID != null && productID.equals(sku)) {
                                            pendingCallback = callback;
                                            productDetails = skuDetail;
                                        } else if (!hasYearSub && hasMonthlySub && BillingSkus.isMonthlySku(skuDetail.getProductId())) {
                                            upgradeDetails = skuDetail;
                                        }
                                    }

                                    // If the product is missing from the results, nothing
                                    // launches, the dialog is already dismissed and
                                    // pendingCallback stays as it was.
                                    if (productDetails != null) {
                                        startPurchase(activity, productDetails, upgradeDetails, tagsInPriority);
                                    }
                                });

                    }
                });
    }

    /**
     * Logs "vip_success_" plus the stored buy place and then a plain "vip_success"; for example,
     * with no stored place and pendingAccount "home", "home" is stored first and
     * "vip_success_home" is logged.
     */
    public void recordVipSuccess() {
        if (TextUtils.isEmpty(AppPrefs.getBuyPlace()) && !TextUtils.isEmpty(pendingAccount)) {
            AppPrefs.setBuyPlace(pendingAccount);
            Analytics.getInstance().logEvent("vip_success_" + AppPrefs.getBuyPlace());
        } else {
            Analytics.getInstance().logEvent("vip_success_" + AppPrefs.getBuyPlace());
        }

        Analytics.getInstance().logEvent("vip_success");
    }

    private void startPurchase(
            Activity activity, ProductDetails studioSku, ProductDetails upgradeSku, String[] tagsInPriority) {


        // One-time products use the offer token from their one-time offer, or an empty token when
        // it is absent.
        if (StringUtils.isEqual(studioSku.getProductType(),BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = studioSku.getOneTimePurchaseOfferDetails();
            launchBillingFlow(activity, studioSku ,  oneTimePurchaseOfferDetails !=null ?oneTimePurchaseOfferDetails.getOfferToken():"", null);
        } else {

            // Subscriptions try the cheapest offer carrying a priority tag, then the
            // highest-priced untagged offer, then the highest-priced offer of any kind.
            String offerToken = findCheapestOfferToken(studioSku, tagsInPriority);

            if (StringUtils.isEmpty(offerToken)) {
                offerToken = findOfferToken(studioSku, true);
            }

            if (StringUtils.isEmpty(offerToken)) {
                offerToken = findOfferToken(studioSku, false);
            }

            // The upgrade source's product id is passed on and later matched against owned
            // purchases; an empty id aborts the purchase with nothing launched.
            if (upgradeSku != null) {
                String oldPurchaseToken = upgradeSku.getProductId();
                if (StringUtils.isEmpty(oldPurchaseToken)) {
                    return;
                }
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                String finalOfferToken = offerToken;
                // Current SUBS purchases are fetched so launchUpgradeFlow can find the purchase
                // token of the owned plan.
                billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> launchUpgradeFlow(oldPurchaseToken, activity, studioSku, finalOfferToken, billingResult, list));

            } else {
                launchBillingFlow(activity, studioSku, offerToken, null);
            }

        }
    }

    /** Acknowledge a purchase if it is not acknowledged yet. */
    private void acknowledge(Purchase purchase) {
        try {
            // Already-acknowledged purchases are skipped; results go to
            // onAcknowledgePurchaseResponse.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        } catch (Exception e) {
            // Failures are passed to ErrorUtils instead of reaching the purchase handlers.
            ErrorUtils.handleError(e);
        }
    }

    /** Consume a purchase of consumable one-time products. */
    private void consume(Purchase purchase) {
        try {
            String[] products = purchase.getProducts().toArray(new String[0]);

            // Only products BillingSkus marks as "other one-time" are consumed, which lets Play
            // sell them again.
            if (!BillingSkus.isOtherOneTimeSku(products)) {
                return;
            }

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(
                    consumeParams,
                    (billingResult, code) -> onConsumed(billingResult, code));
        } catch (Exception e) {
            ErrorUtils.handleError(e);
        }
    }

    /**
     * Types each product individually, so one query can mix SUBS and INAPP entries, for example a
     * monthly plan and a lifetime product.
     */
    private QueryProductDetailsParams buildProductQuery(List<String> skuList) {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        for (String sku : skuList) {
            String skuType = BillingSkus.isSubscriptionSku(sku) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build());
        }

        return QueryProductDetailsParams.newBuilder()
                .setProductList(products).build();

    }



    /**
     * Returns an empty string when there are no tags, no offers or no tagged match, which makes
     * startPurchase fall back to findOfferToken.
     */
    private String findCheapestOfferToken(ProductDetails productDetails, String[] tagsInPriority) {

        String targetOfferToken = "";

        if (tagsInPriority != null && tagsInPriority.length > 0) {

            for (String tag : tagsInPriority) {

                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

                // The minimum restarts for each tag, so a match under a later tag replaces the
                // token found for an earlier one.
                long priceAmountMicros = Long.MAX_VALUE;

                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {

                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {

                        if (containsAnyTag(subscriptionOfferDetail.getOfferTags(), tag)) {

                            // The offer's lowest phase price decides; for example, an offer whose
                            // trial phase costs 0 micros beats one whose cheapest phase costs
                            // 4990000.
                            for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetail.getPricingPhases().getPricingPhaseList()) {
                                if (pricingPhase.getPriceAmountMicros() < priceAmountMicros) {
                                    priceAmountMicros = pricingPhase.getPriceAmountMicros();
                                    targetOfferToken = subscriptionOfferDetail.getOfferToken();
                                }
                            }
                        }
                    }

                }
            }
        }

        return targetOfferToken;
    }

    /**
     * Returns false when either side is null or empty; otherwise true on the first requested tag
     * present in the offer's tags.
     */
    public boolean containsAnyTag(List<String> offerTags, String... tagsInPriority) {

        if (offerTags == null || offerTags.isEmpty() || tagsInPriority == null || tagsInPriority.length <= 0) {
            return false;
        }

        for (String tag : tagsInPriority) {
            if (offerTags.contains(tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks the offer containing the highest-priced phase; the start value of -1 lets even a
     * 0-micro phase qualify, and the strict comparison keeps the first offer seen at a tied price.
     */
    private String findOfferToken(ProductDetails productDetails, boolean ignoreIntro) {

        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
        long priceAmountMicros = -1;

        String result = "";
        if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {

                for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetail.getPricingPhases().getPricingPhaseList()) {

                    // When ignoreIntro is set, any offer with at least one tag is skipped, leaving
                    // only untagged base offers.
                    if ((ignoreIntro && subscriptionOfferDetail.getOfferTags().size() > 0)) {
                        continue;
                    }

                    if (pricingPhase.getPriceAmountMicros() > priceAmountMicros) {
                        priceAmountMicros = pricingPhase.getPriceAmountMicros();
                        result = subscriptionOfferDetail.getOfferToken();
                    }

                }

            }
        }

        return result;
    }

    /**
     * Same pattern as queryInAppPurchases: cache subscription prices, then sync ownership flags;
     * it needs an already connected client.
     */
    private void querySubscriptions(boolean verbose) {

        List<String> subscriptionSkus = BillingSkus.getSubscriptionSkus();
        if (subscriptionSkus.size() <= 0) {
            return;
        }

        // 缓存订阅 SkuDetails 价格
        QueryProductDetailsParams queryProductDetailsParams = buildProductQuery(subscriptionSkus);
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, BillingManager::cacheSubscriptionDetails);

        // 同步订阅信息到本地
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();

        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                (billingResult, purchases) ->
                        syncSubscriptions(verbose, subscriptionSkus, billingResult, purchases));
    }

    /** Launch the billing flow. This will launch an external Activity for a result. */
    public void launchBillingFlow(
            Activity activity,
            ProductDetails skuDetails,
            String offerToken,
            BillingFlowParams.SubscriptionUpdateParams upgradeParams) {

        // The flow carries exactly one product with the chosen offer token.
        ImmutableList<BillingFlowParams.ProductDetailsParams> pdParams = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(pdParams);

        // Update parameters are added only for the upgrade path from launchUpgradeFlow.
        if (upgradeParams != null) {
            builder.setSubscriptionUpdateParams(upgradeParams);
        }

        BillingFlowParams flowParams = builder.build();


        // Gives the activity a non-null intent before the billing flow is launched from it.
        if (activity.getIntent() == null) {
            activity.setIntent(new Intent());
        }

        // The outcome of the flow arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);

        new StringBuilder()
                .append("billingResult:  ")
                .append(billingResult.getResponseCode());
    }

    private static void onConsumed(BillingResult billingResult, String code) {
        billingResult.getResponseCode();
    }

    /**
     * Finds the purchase token of a PURCHASED subscription whose products include the given id;
     * break leaves only the inner loop, so a later matching purchase overwrites the token.
     */
    private void launchUpgradeFlow(String oldPurchaseToken, Activity activity, ProductDetails studioSku, String offerToken, BillingResult billingResult, List<Purchase> list) {
        final String productToUpgrade = oldPurchaseToken;
        String purchaseToken = null;

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                String[] skuPurchased = purchase.getProducts().toArray(new String[0]);
                for (String sku : skuPurchased) {
                    if (productToUpgrade.equals(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchaseToken = purchase.getPurchaseToken();
                        break;
                    }
                }
            }
        }

        // IMMEDIATE_WITHOUT_PRORATION switches plans at once with no prorated credit or charge.
        BillingFlowParams.SubscriptionUpdateParams.Builder updateParamBuilder =
            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setReplaceProrationMode(BillingFlowParams
                            .ProrationMode
                            .IMMEDIATE_WITHOUT_PRORATION);

        // If the query failed or no owned match exists, the update parameters carry no old token.
        if (!StringUtils.isEmpty(purchaseToken)) {
            updateParamBuilder.setOldPurchaseToken(purchaseToken);
        }

        launchBillingFlow(activity, studioSku, offerToken, updateParamBuilder.build());
    }

    /**
     * Replaces any earlier callback; passing null stops notifications from handlePurchase and
     * restoreOldPurchases.
     */
    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the dialog to content state with the purchase error text; if no dialog was ever
     * shown, the null view fields throw and the exception is printed.
     */
    private void showPurchaseError() {

        try {

            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            if (description != null) {
                description.setText(R.string.vip_purchase_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

    }

}
