// Stand-in for com.google.android.gms.ads.formats.NativeContentAd (Google Mobile Ads SDK): a plain ad carrying its ad unit as headline.
package com.google.android.gms.ads.formats;

public class NativeContentAd {

    private final CharSequence mHeadline;

    public NativeContentAd(CharSequence headline) {
        mHeadline = headline;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public void destroy() {
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
