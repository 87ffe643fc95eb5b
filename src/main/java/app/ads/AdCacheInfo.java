/*
 * Holds an ad's source name, key and cache timestamp, and gives a one-line summary of them through
 * toString for logging.
 */
package app.ads;

import com.google.android.gms.ads.AdSize;

public class AdCacheInfo {
    public String adKey;
    public String adSource;
    public long cacheTime;

    /**
     * The arguments come source first, then key, which is the reverse of the field order.
     */
    public AdCacheInfo(String adSource, String adKey, long cacheTime) {
        this.adKey = adKey;
        this.adSource = adSource;
        this.cacheTime = cacheTime;
    }

    /**
     * Sets the same three fields as the other constructor; bannerSize is read as a code from 0 to
     * 3, and any other value matches no case.
     */
    public AdCacheInfo(String adSource, String adKey, long cacheTime, int bannerSize) {
        this.adKey = adKey;
        this.adSource = adSource;
        this.cacheTime = cacheTime;
        // The chosen size is not kept.
        AdSize adSize;
        switch (bannerSize) {
            case 0:
                adSize = AdSize.BANNER;
                break;
            case 1:
                adSize = AdSize.LARGE_BANNER;
                break;
            case 3:
                adSize = AdSize.SMART_BANNER;
                break;
            case 2:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;


        }
    }

    @Override
    public String toString() {
        return "adSource: " + adSource + " adKey:" + adKey + " cacheTime:" + cacheTime;
    }
}
