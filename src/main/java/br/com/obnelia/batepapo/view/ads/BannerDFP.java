/*
 * Wraps a Google Mobile Ads PublisherAdView that is built from an ads banner config bean, and
 * listens to its own ad events. A caller builds it with a config, places the view from getAdView
 * in a layout, calls update to request an ad with the configured custom targeting, and calls
 * clearView to destroy the view when done. The context is held weakly. When a click on the ad
 * leaves the app, an ActionBarBaseActivity host is told so.
 */
package br.com.obnelia.batepapo.view.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.ads.AdsBannerConfigBean;
import br.com.obnelia.batepapo.bean.config.ads.CustomTargetingAdsConfigBean;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class BannerDFP extends AdListener {

    private static final String TAG = "BannerDFP";

    private PublisherAdView mAdView;

    private WeakReference<Context> mContext;

    private AdsBannerConfigBean mConfigBean;

    /**
     * This is the only constructor that sets the config, and it must do so before init, because
     * init builds the ad view only when mConfigBean is non-null.
     */
    BannerDFP(Context context, AdsBannerConfigBean config) {
        mConfigBean = config;
        init(context);
    }

    /**
     * mConfigBean stays null on this path, so init builds no ad view: getAdView returns null, and
     * update and clearView do nothing.
     */
    public BannerDFP(Context context, AttributeSet attrs) {
        init(context);
    }

    public BannerDFP(Context context, AttributeSet attrs, int defStyle) {
        init(context);
    }

    /**
     * mAdView is created only when a config and a live context with resources exist. So whenever
     * mAdView is non-null, mConfigBean is non-null too, which update relies on.
     */
    private void init(Context context) {
        mContext = new WeakReference<>(context);

        if (mConfigBean != null && mContext.get() != null && mContext.get().getResources() != null) {

            // A resource boolean picks the size: SMART_BANNER adapts to the screen width, and
            // BANNER is the fixed standard size.
            boolean isSmartbanner = mContext.get().getResources().getBoolean(R.bool.isSmartBanner);

            mAdView = new PublisherAdView(mContext.get());
            mAdView.setAdUnitId(mConfigBean.getAdUnit());
            if (isSmartbanner) {
                mAdView.setAdSizes(AdSize.SMART_BANNER);
            } else {
                mAdView.setAdSizes(AdSize.BANNER);
            }
            // Registering this object is what routes the ad callbacks below, such as
            // onAdLeftApplication, to it.
            mAdView.setAdListener(this);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        String error = String.format("Ad failed to load - Error code: %s - Message: %s", errorCode,
                getErrorReason(errorCode));

    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // The weak reference may already be cleared. Only hosts that are ActionBarBaseActivity
        // instances are notified, and any other context is ignored.
        if (mContext != null && mContext.get() != null && mContext.get() instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) mContext.get()).setAdLeftApplication();
        }
    }

    /**
     * Each call builds a fresh request, so a targeting change in the config bean applies to the
     * next load. Without a built ad view the call does nothing.
     */
    public void update() {
        // Obtain values of config from DFP config Bean (from app's memory)
        if (mAdView != null) {
            CustomTargetingAdsConfigBean customBean = mConfigBean.getCustomTargetingAdsConfigBean();

            // Creates an ad request.
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

            // Add custom targeting parameters
            if (customBean != null) {
                Map<String, String> customTargetingHash = customBean.getMapCustomTargets();
                // An empty targeting map sends a request with no custom targeting. Each map entry
                // becomes one key/value targeting pair.
                if (!customTargetingHash.isEmpty()) {
                    Iterator<Entry<String, String>> eIt = customTargetingHash.entrySet().iterator();
                    while (eIt.hasNext()) {
                        Entry<String, String> next = eIt.next();
                        builder.addCustomTargeting(next.getKey(), next.getValue());
                    }
                }
            }

            // Start loading the ad.
            mAdView.loadAd(builder.build());
        }
    }

    /**
     * Releases the ad view's resources, but the field keeps its reference, so getAdView still
     * returns the destroyed view.
     */
    void clearView() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    View getAdView() {
        return mAdView;
    }

    /**
     * Gets an error reason based on an error code.
     * 
     * @param errorCode
     *            The error code returned from the adapter.
     * @return A string that explains the error code.
     */
    private String getErrorReason(int errorCode) {
        // Maps the four known request error codes to text. For example, ERROR_CODE_NO_FILL gives
        // "No fill", and any other code gives "Unknown error".
        String errorReason = ""; //$NON-NLS-1$
        switch (errorCode) {
            case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error"; //$NON-NLS-1$
                break;
            case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request"; //$NON-NLS-1$
                break;
            case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error"; //$NON-NLS-1$
                break;
            case PublisherAdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill"; //$NON-NLS-1$
                break;
            default:
                errorReason = "Unknown error"; //$NON-NLS-1$
                break;
        }
        return errorReason;
    }
}
