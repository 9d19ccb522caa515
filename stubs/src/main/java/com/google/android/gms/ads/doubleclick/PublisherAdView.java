// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdView (Google Mobile Ads SDK): a plain view that shows a grey box of the ad size when StandInAdHost fills the request.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAdHost;

public class PublisherAdView extends FrameLayout {

    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public AdSize getAdSize() {
        return mAdSizes != null && mAdSizes.length > 0 ? mAdSizes[0] : null;
    }

    public AdSize[] getAdSizes() {
        return mAdSizes;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void loadAd(PublisherAdRequest request) {
        StandInAdHost.answer(mAdListener, mAdUnitId, new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    showPlainAd();
                }
            }
        });
    }

    private void showPlainAd() {
        removeAllViews();
        AdSize size = getAdSize();
        float density = getResources().getDisplayMetrics().density;
        int width = size == null || size.getWidth() < 0 ? LayoutParams.MATCH_PARENT : Math.round(size.getWidth() * density);
        int height = size == null || size.getHeight() < 0 ? Math.round(50 * density) : Math.round(size.getHeight() * density);
        View box = new View(getContext());
        box.setBackgroundColor(Color.LTGRAY);
        addView(box, new LayoutParams(width, height, Gravity.CENTER));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
