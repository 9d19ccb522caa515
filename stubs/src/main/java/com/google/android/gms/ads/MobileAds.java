// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): ads are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile boolean sInitialized;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        sInitialized = true;
    }

    /** Stand-in only: whether initialize was called. */
    public static boolean isInitialized() {
        return sInitialized;
    }
}
