package br.com.obnelia.tools.ads.controller;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Result of a native content ad load.
 */
public interface UOLNativeAdsListener {

    void onContentAdLoaded(NativeContentAd contentAd);

    void onAdFailedToLoad(int errorCode);
}
