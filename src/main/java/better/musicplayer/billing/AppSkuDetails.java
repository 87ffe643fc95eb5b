/*
 * Converts Play Billing product details into a parcelable price summary for one product id. For
 * subscription ids the constructor records each pricing phase of each offer with that offer's
 * tags, picks a default price and notes a free trial; for one-time ids it stores the single
 * purchase price. Callers read a display price from the default or from the cheapest tag-matching
 * phase. Parcel writing and both Parcel readers use the same field order, so a new field must be
 * added to all three.
 */
package better.musicplayer.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.ProductDetails;

import strings.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSkuDetails implements Parcelable {
    public static final String TAG_BASEPLAN = "baseplan";
    public static final String TAG_YEARLY_FREE = "freetrial";
    public static final String TAG_DISCOUNT50 = "discount50";
    public static final String TAG_LOYAL01 = "loyal01";
    public static final String TAG_DISCOUNT20 = "discount20";
    public static final String TAG_DISCOUNT30 = "discount30";
    private String sku;
    private String freeTrialPeriod;
    /**
     * Default price: a phase built with null tags for subscriptions, or the purchase offer for
     * one-time products; null if neither applied.
     */
    private AppSkuPrice appSkuPrice;
    /**
     * One entry per pricing phase across all offers, each carrying its offer's tags; stays empty
     * for one-time products.
     */
    private List<AppSkuPrice> prices;

    public AppSkuDetails(ProductDetails skuDetails) {
        super();
        this.sku = skuDetails.getProductId();
        this.prices = new ArrayList<>();
        if (BillingSkus.isSubscriptionSku(this.sku)) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null) {
                for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                    // Reset for every offer, so each offer's first phase replaces the default and
                    // the default ends as the most expensive phase of the last offer in the list,
                    // not of all offers.
                    long highestPrice = -1;
                    List<String> offerTags = offerDetails.getOfferTags();
                    final List<ProductDetails.PricingPhase> pricingPhaseList = offerDetails.getPricingPhases().getPricingPhaseList();
                    for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                        AppSkuPrice skuPrice = new AppSkuPrice(offerTags, pricingPhase);
                        this.prices.add(skuPrice);
                        int mode = pricingPhase.getRecurrenceMode();
                        // Only a finite-recurring phase marks the trial, so the paid
                        // infinite-recurring phase of a freetrial offer does not.
                        if (offerTags.contains(TAG_YEARLY_FREE) && mode == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                            this.freeTrialPeriod = TAG_YEARLY_FREE;
                        }
                        // The most expensive phase of an offer becomes the default price
                        long price = pricingPhase.getPriceAmountMicros();
                        // Example: phases of 0 and 29,990,000 micros; the first lifts highestPrice
                        // from -1 to 0, the second to 29,990,000 and becomes the default.
                        if (price > highestPrice) {
                            highestPrice = price;
                            this.appSkuPrice = new AppSkuPrice(null, pricingPhase);
                        }
                    }
                }
            }
        } else if (BillingSkus.isOneTimeSku(this.sku)) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
            // Without one-time offer details the default stays null and getPrice returns an empty
            // string.
            if (offerDetails != null) {
                this.appSkuPrice = new AppSkuPrice(offerDetails);
            }
        }
    }

    /**
     * A missing price object, or a price that StringUtils.isEmpty treats as empty, yields an empty
     * string instead.
     */
    private String getPrice(AppSkuPrice skuPrice) {
        String price = "";
        if (skuPrice != null) {
            price = skuPrice.getPrice();
            if (StringUtils.isEmpty(price)) {
                price = "";
            }
        }
        return price;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    protected AppSkuDetails(Parcel in) {
        this.sku = in.readString();
        this.freeTrialPeriod = in.readString();
        this.appSkuPrice = in.readParcelable(AppSkuPrice.class.getClassLoader());
        this.prices = in.createTypedArrayList(AppSkuPrice.CREATOR);
    }

    public static final Creator<AppSkuDetails> CREATOR = new Creator<AppSkuDetails>() {
        @Override
        public AppSkuDetails createFromParcel(Parcel source) {
            return new AppSkuDetails(source);
        }

        @Override
        public AppSkuDetails[] newArray(int size) {
            return new AppSkuDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sku);
        dest.writeString(this.freeTrialPeriod);
        dest.writeParcelable(this.appSkuPrice, flags);
        // A null list is written as length -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.prices);
    }

    public void readFromParcel(Parcel source) {
        this.sku = source.readString();
        this.freeTrialPeriod = source.readString();
        this.appSkuPrice = source.readParcelable(AppSkuPrice.class.getClassLoader());
        this.prices = source.createTypedArrayList(AppSkuPrice.CREATOR);
    }

    public AppSkuPrice getAppSkuPrice() {
        return appSkuPrice;
    }

    // Cheapest price carrying one of the given tags, or the default price if none matches
    public AppSkuPrice getAppSkuPriceByTag(String... tags) {
        AppSkuPrice appSkuPrice = null;
        if (prices != null && prices.size() > 0 && tags != null && tags.length > 0) {
            // The minimum spans all tags together, not each tag, and strict less-than keeps the
            // first match on ties. Example: tags discount50 and discount20 matching phases of
            // 9,990,000 and 14,990,000 micros return the 9,990,000 one; a matching 0-micros trial
            // phase would beat both.
            long min = Long.MAX_VALUE;
            for (String tag : tags) {
                for (AppSkuPrice price : prices) {
                    if (price.getTags() != null) {
                        if (price.getTags().contains(tag)) {
                            if (price.getPriceAmountMicros() < min) {
                                min = price.getPriceAmountMicros();
                                appSkuPrice = price;
                            }
                        }
                    }
                }
            }
        }
        // Used when no tags were given, prices are empty or nothing matched, so the result is null
        // only if the default is null too.
        if (appSkuPrice == null) {
            appSkuPrice = this.appSkuPrice;
        }
        return appSkuPrice;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getPrice() {
        return getPrice(appSkuPrice);
    }

    public String getPriceTrim() {
        return getPrice().trim();
    }

    public String getPriceByTag(String... tags) {
        return getPrice(getAppSkuPriceByTag(tags));
    }

    public List<AppSkuPrice> getPrices() {
        return prices;
    }

    public String getSku() {
        return sku;
    }

    public void setAppSkuPrice(AppSkuPrice appSkuPrice) {
        this.appSkuPrice = appSkuPrice;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public void setPrices(List<AppSkuPrice> prices) {
        this.prices = prices;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "AppSkuDetails{" +
                "sku='" + sku + '\'' +
                ", freeTrialPeriod='" + freeTrialPeriod + '\'' +
                ", appSkuPrice=" + appSkuPrice +
                ", prices=" + prices +
                '}';
    }
}
