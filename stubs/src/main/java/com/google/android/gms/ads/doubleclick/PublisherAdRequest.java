// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (Google Mobile Ads SDK): carries the targeting the app sets.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = AdRequest.ERROR_CODE_INTERNAL_ERROR;
    public static final int ERROR_CODE_INVALID_REQUEST = AdRequest.ERROR_CODE_INVALID_REQUEST;
    public static final int ERROR_CODE_NETWORK_ERROR = AdRequest.ERROR_CODE_NETWORK_ERROR;
    public static final int ERROR_CODE_NO_FILL = AdRequest.ERROR_CODE_NO_FILL;

    private final Bundle mCustomTargeting;
    private final String mContentUrl;
    private final Location mLocation;

    PublisherAdRequest(Builder builder) {
        mCustomTargeting = new Bundle(builder.mCustomTargeting);
        mContentUrl = builder.mContentUrl;
        mLocation = builder.mLocation;
    }

    public Bundle getCustomTargeting() {
        return mCustomTargeting;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public Location getLocation() {
        return mLocation;
    }

    public static final class Builder {
        private final Bundle mCustomTargeting = new Bundle();
        private String mContentUrl;
        private Location mLocation;

        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.putString(key, value);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setLocation(Location location) {
            mLocation = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
