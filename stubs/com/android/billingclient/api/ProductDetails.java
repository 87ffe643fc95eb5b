// Stand-in for Google Play Billing: a product with its offers and prices. The stand-in store lists
// no products, so nothing implements these.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetails {
    final class RecurrenceMode {
        public static final int FINITE_RECURRING = 2;
    }

    String getProductId();

    String getProductType();

    List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    interface SubscriptionOfferDetails {
        List<String> getOfferTags();

        PricingPhases getPricingPhases();

        String getOfferToken();
    }

    interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    interface PricingPhase {
        int getRecurrenceMode();

        long getPriceAmountMicros();

        String getFormattedPrice();
    }

    interface OneTimePurchaseOfferDetails {
        String getOfferToken();

        long getPriceAmountMicros();

        String getFormattedPrice();
    }
}
