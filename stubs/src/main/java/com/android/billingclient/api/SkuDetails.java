// Stand-in for Google Play Billing Library (com.android.billingclient.api.SkuDetails): a product the stand-in store offers.
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final String mType;
    private final String mTitle;
    private final String mPrice;
    private final String mDescription;

    public SkuDetails(String sku, String type, String title, String price, String description) {
        mSku = sku;
        mType = type;
        mTitle = title;
        mPrice = price;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + mSku + ", " + mType + ", " + mPrice + "}";
    }
}
