/*
 * Receives purchase outcomes: a product id on success, or failure.
 */
package better.musicplayer.billing;

public interface PurchaseCallback {
    void onPurchased(String productId);
    void onFailure();
}
