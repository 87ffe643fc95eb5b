/*
 * Holds the app's billing product ids in monthly, yearly and lifetime groups and classifies ids by
 * membership in those groups. Purchase and cancellation state live as boolean preferences keyed by
 * a prefix plus the id, and isPurchased derives entitlement from the bought flags alone. Product
 * details are cached as Gson JSON in two string preferences, in-app and subscription, and each
 * cache read returns a non-null list even when the stored value is missing or unparsable.
 */
package better.musicplayer.billing;

import better.musicplayer.util.AppPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingSkus {

    /**
     * The monthly and yearly lists copy these values once at class load, so reassigning a field
     * later does not change classification; the lifetime list uses its own literals.
     */
    public static String subscriptionMonthly = "subscription_monthly";
    public static String subscriptionYearly = "subscription_yearly";
    public static String lifetimePurchaseNoDiscount = "lifetime_purchase_no_discount";
    public static String lifetimePurchase = "lifetime_purchase";

    public static final List<String> lifetimeSkus = Arrays.asList("lifetime_purchase_no_discount", "lifetime_purchase");
    public static final List<String> yearlySubscriptionSkus = Arrays.asList(subscriptionYearly);
    public static final List<String> monthlySubscriptionSkus = Arrays.asList(subscriptionMonthly);

    /**
     * Cancellation flags are not consulted here.
     */
    public static boolean isPurchased() {
        return hasMonthlySubscription() || hasYearlySubscription() || hasLifetimePurchase();
    }

    /**
     * A new ArrayList lets callers modify the result; the Arrays.asList list behind it is
     * fixed-size.
     */
    public static List<String> getLifetimeSkus() {
        List<String> skus = new ArrayList<>();
        skus.addAll(lifetimeSkus);
        return skus;
    }

    public static List<AppSkuDetails> getCachedInAppDetails() {
        List<AppSkuDetails> skuDetails = new ArrayList<>();
        try {
            String cachedProductDetails = AppPrefs.getStringPref("product_inapp_details");
            Gson gson = new Gson();
            // Gson returns null for a null or empty stored string and a thrown exception leaves
            // the initial empty list, so both end as an empty list.
            skuDetails = gson.fromJson(cachedProductDetails, new TypeToken<List<AppSkuDetails>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        if (skuDetails == null) {
            skuDetails = new ArrayList<>();
        }
        return skuDetails;
    }

    public static boolean isPurchaseBought(String sku) {
        // Key is purchase_buy__ followed by the id, e.g. purchase_buy__subscription_yearly, the
        // same key setPurchaseBought writes.
        return AppPrefs.getBooleanPref("purchase_buy__" + sku);
    }

    public static List<AppSkuDetails> getCachedSubsDetails() {
        List<AppSkuDetails> skuDetails = new ArrayList<>();
        try {
            String cachedProductDetails = AppPrefs.getStringPref("product_subs_details");
            Gson gson = new Gson();
            skuDetails = gson.fromJson(cachedProductDetails, new TypeToken<List<AppSkuDetails>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        if (skuDetails == null) {
            skuDetails = new ArrayList<>();
        }
        return skuDetails;
    }

    public static boolean isSubsCancelled(String sku) {
        return AppPrefs.getBooleanPref("subs_cancel__" + sku);
    }

    public static List<String> getSubscriptionSkus() {
        List<String> skus = new ArrayList<>();
        skus.addAll(monthlySubscriptionSkus);
        skus.addAll(yearlySubscriptionSkus);
        return skus;
    }

    /**
     * A null source, null tags or an empty tags array give false. Example:
     * containsAny(yearlySubscriptionSkus, "x", "subscription_yearly") returns true on the second
     * tag.
     */
    public static boolean containsAny(List<String> source, String... tags) {
        if (source != null && tags != null) {
            for (String tag : tags) {
                if (source.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOtherOneTimeSku(String... skus) {
        // Returns false for every input, so isOneTimeSku matches exactly the lifetime ids.
        return false;
    }

    public static boolean isOneTimeSku(String... skus) {
        return isOtherOneTimeSku(skus) || isLifetimeSku(skus);
    }

    public static boolean hasMonthlySubscription() {
        for (String sku : monthlySubscriptionSkus) {
            if (sku != null) {
                if (isPurchaseBought(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMonthlySku(String... sku) {
        return containsAny(monthlySubscriptionSkus, sku);
    }

    public static boolean hasLifetimePurchase() {
        for (String sku : lifetimeSkus) {
            if (sku != null) {
                if (isPurchaseBought(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLifetimeSku(String... sku) {
        return containsAny(lifetimeSkus, sku);
    }

    /**
     * AppSkuDetails uses this to decide whether to read subscription offers.
     */
    public static boolean isSubscriptionSku(String... skus) {
        return isYearlySku(skus) || isMonthlySku(skus);
    }

    public static boolean hasYearlySubscription() {
        for (String sku : yearlySubscriptionSkus) {
            if (sku != null) {
                if (isPurchaseBought(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isYearlySku(String... sku) {
        return containsAny(yearlySubscriptionSkus, sku);
    }

    public static void saveCachedInAppDetails(List<AppSkuDetails> skuDetails) {
        // If serialization throws, the empty string is stored, which getCachedInAppDetails reads
        // back as an empty list.
        String details = "";
        try {
            Gson gson = new Gson();
            details = gson.toJson(skuDetails);
        } catch (Exception e) {
        }
        AppPrefs.setStringPref("product_inapp_details", details);
    }

    public static void setPurchaseBought(String sku, boolean isBuy) {
        AppPrefs.setBooleanPref("purchase_buy__" + sku, isBuy);
    }

    public static void saveCachedSubsDetails(List<AppSkuDetails> skuDetails) {
        String details = "";
        try {
            Gson gson = new Gson();
            details = gson.toJson(skuDetails);
        } catch (Exception e) {
        }
        AppPrefs.setStringPref("product_subs_details", details);
    }

    public static void setSubsCancelled(String sku, boolean isBuy) {
        // The boolean is stored as the cancellation flag under subs_cancel__ plus the id.
        AppPrefs.setBooleanPref("subs_cancel__" + sku, isBuy);
    }

    // Clears the bought flag of every subscription sku
    public static void resetPurchaseBought() {
        // Lifetime bought flags and cancellation flags are untouched, so hasLifetimePurchase and
        // isPurchased can still return true afterwards.
        List<String> skus = new ArrayList<>();
        skus.addAll(monthlySubscriptionSkus);
        skus.addAll(yearlySubscriptionSkus);
        for (String sku : skus) {
            setPurchaseBought(sku, false);
        }
    }
}
