// Stand-in for the Google Play store's billing service: not part of the Billing Library's API.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store the BillingClient stand-in talks to. It offers only the products a test puts in its
 * catalog and owns no purchase: every purchase flow ends unpaid (USER_CANCELED) unless a test has
 * itself called {@link #approveNextPurchase()}, which lets the next flow complete once.
 */
public final class StandInBillingStore {

    private static final Map<String, SkuDetails> sCatalog = new LinkedHashMap<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static boolean sApproveNextPurchase;

    private StandInBillingStore() {
    }

    /** Test use: offers a subscription. */
    public static synchronized void addProduct(String sku, String title, String price, String description) {
        sCatalog.put(sku, new SkuDetails(sku, BillingClient.SkuType.SUBS, title, price, description));
    }

    /** Test use: lets the next purchase flow complete; it is consumed by that flow. */
    public static synchronized void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    /** Test use: back to an empty store with no purchases. */
    public static synchronized void reset() {
        sCatalog.clear();
        sPurchases.clear();
        sApproveNextPurchase = false;
    }

    static synchronized List<SkuDetails> findProducts(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = sCatalog.get(sku);
            if (details != null && (type == null || type.equals(details.getType()))) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> purchases(String type) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : sPurchases) {
            SkuDetails details = sCatalog.get(purchase.getSku());
            if (type == null || details == null || type.equals(details.getType())) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    /** Null when the flow ends unpaid. */
    static synchronized Purchase buy(SkuDetails skuDetails, String packageName) {
        if (!sApproveNextPurchase || skuDetails == null || !sCatalog.containsKey(skuDetails.getSku())) {
            return null;
        }
        sApproveNextPurchase = false;
        Purchase purchase = new Purchase(skuDetails.getSku(), "GPA.standin-" + (sPurchases.size() + 1), packageName,
                UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
        sPurchases.add(purchase);
        return purchase;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : sPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.setAcknowledged(true);
                return true;
            }
        }
        return false;
    }
}
