// Stand-in for Google Play Billing Library (com.android.billingclient.api.Purchase): a purchase the stand-in store recorded.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mSku;
    private final String mOrderId;
    private final String mPackageName;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private final long mPurchaseTime;
    private boolean mAcknowledged;

    public Purchase(String sku, String orderId, String packageName, String purchaseToken, int purchaseState) {
        mSku = sku;
        mOrderId = orderId;
        mPackageName = packageName;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mPurchaseTime = System.currentTimeMillis();
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    void setAcknowledged(boolean acknowledged) {
        mAcknowledged = acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{" + mSku + ", state " + mPurchaseState + ", acknowledged " + mAcknowledged + "}";
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            mBillingResult = billingResult;
            mPurchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return mBillingResult;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
