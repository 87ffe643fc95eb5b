// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves. It
// connects and answers OK, but the store it stands for sells nothing: no product details, no
// purchases, no purchase history, and a purchase flow ends unpaid (USER_CANCELED). Listeners are
// answered at once, on the calling thread.
//
// ownedPurchases is the one seam for tests: the program never writes it, and while it is empty
// every answer is unpaid. A test may put purchases in it, by product type, to stand for an account
// that owns them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public interface InAppMessageResponseListener {
        void onInAppMessageResponse(InAppMessageResult result);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetails);
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    /** Purchases the account owns, by product type; written by tests only. */
    public static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static List<Purchase> owned(String productType) {
        List<Purchase> purchases = ownedPurchases.get(productType);
        return purchases != null ? new ArrayList<>(purchases) : new ArrayList<>();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(OK);
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener responseListener) {
        responseListener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED));
        return OK;
    }

    /** The store lists no products, so no details (and no prices) come back. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(OK, new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(OK, owned(params.getProductType()));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : owned(params.getProductType())) {
            records.add(new PurchaseHistoryRecord(purchase.getProducts(), purchase.getPurchaseTime()));
        }
        responseListener.onPurchaseHistoryResponse(OK, records);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    /**
     * No payment can be made here: the flow reports USER_CANCELED, unless the account already owns
     * the product, which is then reported as it is.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductId();
        for (List<Purchase> purchases : ownedPurchases.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId)) {
                    listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
                    return OK;
                }
            }
        }
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return OK;
    }
}
