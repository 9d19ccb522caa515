// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK): native content ads load or fail as StandInAdHost says.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {

    private final String mAdUnitId;
    private final NativeContentAd.OnContentAdLoadedListener mContentAdListener;
    private final AdListener mAdListener;

    AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mContentAdListener = builder.mContentAdListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(PublisherAdRequest request) {
        StandInAdHost.answer(mAdListener, mAdUnitId, new Runnable() {
            @Override
            public void run() {
                if (mContentAdListener != null) {
                    mContentAdListener.onContentAdLoaded(new NativeContentAd(mAdUnitId));
                }
            }
        });
    }

    public static final class Builder {
        private final String mAdUnitId;
        private NativeContentAd.OnContentAdLoadedListener mContentAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
