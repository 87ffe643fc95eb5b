/*
 * Wraps a Play Billing price in two forms: the formatted text for display and the amount in
 * micros, where 4,990,000 means 4.99. The two public constructors cover subscription phases and
 * one-time offers. The `Parcel` constructor and `writeToParcel` share one field order.
 */
package better.musicplayer.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * One price of a product: a pricing phase of a subscription offer with that offer's tags, or the
 * price of a one-time product (no tags). Cached with Gson inside AppSkuDetails.
 */
public class AppSkuPrice implements Parcelable {
    private List<String> tags;
    private String price;
    private long priceAmountMicros;

    /**
     * Each pricing phase of a subscription offer becomes its own `AppSkuPrice`, carrying that
     * offer's tags.
     */
    public AppSkuPrice(List<String> tags, ProductDetails.PricingPhase pricingPhase) {
        this.tags = tags;
        this.price = pricingPhase.getFormattedPrice();
        this.priceAmountMicros = pricingPhase.getPriceAmountMicros();
    }

    /**
     * `tags` stays null here. `writeStringList(null)` writes a marker that `createStringArrayList`
     * reads back as null, so the null survives a parcel round trip.
     */
    public AppSkuPrice(ProductDetails.OneTimePurchaseOfferDetails offerDetails) {
        this.price = offerDetails.getFormattedPrice();
        this.priceAmountMicros = offerDetails.getPriceAmountMicros();
    }

    /**
     * Order must match `writeToParcel`: tags, then price, then micros.
     */
    protected AppSkuPrice(Parcel in) {
        this.tags = in.createStringArrayList();
        this.price = in.readString();
        this.priceAmountMicros = in.readLong();
    }

    public static final Creator<AppSkuPrice> CREATOR = new Creator<AppSkuPrice>() {
        @Override
        public AppSkuPrice createFromParcel(Parcel source) {
            return new AppSkuPrice(source);
        }

        @Override
        public AppSkuPrice[] newArray(int size) {
            return new AppSkuPrice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.tags);
        dest.writeString(this.price);
        dest.writeLong(this.priceAmountMicros);
    }

    public List<String> getTags() {
        return tags;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Divide by 1,000,000 for the currency amount: 990000 is 0.99.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String toString() {
        return "AppSkuPrice{tags=" + tags + ", price='" + price + "', priceAmountMicros=" + priceAmountMicros + '}';
    }
}
