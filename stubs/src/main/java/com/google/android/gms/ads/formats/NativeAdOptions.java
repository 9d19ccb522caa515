// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private final boolean mReturnUrlsForImageAssets;

    NativeAdOptions(boolean returnUrlsForImageAssets) {
        mReturnUrlsForImageAssets = returnUrlsForImageAssets;
    }

    public boolean shouldReturnUrlsForImageAssets() {
        return mReturnUrlsForImageAssets;
    }

    public static final class Builder {
        private boolean mReturnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            mReturnUrlsForImageAssets = returnUrls;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mReturnUrlsForImageAssets);
        }
    }
}
