/*
 * Manages two full-screen ads through a lazily created singleton: a chat interstitial shown by
 * page count and a home interstitial shown on demand. Both configs are read once, when the
 * instance is created. For the chat ad, init builds it, loadInterstitial requests it, and
 * showInterstitialAds counts each page and shows the ad once a threshold is reached and the ad has
 * loaded. The first threshold is the start value, while a shared ChatUOLSingleton flag is set;
 * later thresholds use the step value. After a show, the next showInterstitialAds call rebuilds
 * and reloads the ad and restarts the count.
 */
package br.com.obnelia.batepapo.view.ads;

import android.app.Activity;
import android.content.Context;

import br.com.obnelia.batepapo.bean.config.ads.AdsConfigBean;
import br.com.obnelia.batepapo.bean.config.ads.AdsHomeInterstitialConfigBean;
import br.com.obnelia.batepapo.bean.config.ads.AdsInterstitialConfigBean;
import br.com.obnelia.batepapo.bean.config.ads.CustomTargetingAdsConfigBean;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.tools.config.UOLConfigManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class InterstitialDFP extends AdListener {

    private static final String TAG = "InterstitialDFP";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static InterstitialDFP sInstance;

    private AdsInterstitialConfigBean mConfigBean;
    private AdsHomeInterstitialConfigBean mHomeConfigBean;

    private PublisherInterstitialAd mInterstitialAd;
    private PublisherInterstitialAd mHomeInterstitial;

    private WeakReference<Activity> mContext;
    private WeakReference<Activity> mHomeContext;

    /**
     * Pages counted since the last shown ad or reset.
     */
    private int mCountPages;
    /**
     * Set right after an ad is shown, so that the next showInterstitialAds call replaces the used
     * ad with a newly loaded one.
     */
    private boolean mInvalidate = false;

    /**
     * Without an AdsConfigBean both configs stay null: init then builds no chat ad, and
     * loadHomeInterstitial returns false.
     */
    private InterstitialDFP() {
        AdsConfigBean config = UOLConfigManager.getInstance().getBean(AdsConfigBean.class);
        if (config != null) {
            mConfigBean = config.getInterstitial();
            mHomeConfigBean = config.getInterstitialHome();
        }

    }

    public static InterstitialDFP getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialDFP();
        }
        return sInstance;
    }

    /**
     * The activity given here is kept as mHomeContext. Later rebuilds in showInterstitialAds also
     * use it, not the activity passed there.
     */
    public void init(Activity context) {
        mHomeContext = new WeakReference<>(context);
        // Create an Interstitial
        if (mConfigBean != null) {
            mInterstitialAd = new PublisherInterstitialAd(mHomeContext.get());
            mInterstitialAd.setAdUnitId(mConfigBean.getAdUnit());
        }
    }

    /**
     * Does nothing until init has built the ad. mConfigBean is then non-null, since the ad is only
     * built when it exists.
     */
    public void loadInterstitial() {
        if (mInterstitialAd != null) {
            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

            CustomTargetingAdsConfigBean customBean = mConfigBean.getCustomTargetingAdsConfigBean();
            if (customBean != null) {
                Map<String, String> customTargetingHash = customBean.getMapCustomTargets();
                if (!customTargetingHash.isEmpty()) {
                    Iterator<Entry<String, String>> eIt = customTargetingHash.entrySet().iterator();
                    while (eIt.hasNext()) {
                        Entry<String, String> next = eIt.next();
                        adRequestBuilder.addCustomTargeting(next.getKey(), next.getValue());
                    }
                }
            }

            mInterstitialAd.loadAd(adRequestBuilder.build());
            // This object is set as the listener so that onAdOpened can reach the current
            // activity.
            mInterstitialAd.setAdListener(this);
        }

    }

    /**
     * Returns false and builds nothing when the home ad unit is null or empty. The request carries
     * no custom targeting, and the caller's listener gets the events instead of this class.
     */
    public boolean loadHomeInterstitial(AdListener adListener, Context context) {
        boolean hasHome = true;
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if (mHomeConfigBean != null && mHomeConfigBean.getAdUnit() != null
                && mHomeConfigBean.getAdUnit().length() > 0) {

            // Create an Interstitial
            mHomeInterstitial = new PublisherInterstitialAd(context);

            // Set the ad unit ID
            mHomeInterstitial.setAdUnitId(mHomeConfigBean.getAdUnit());

            // Load DFP
            mHomeInterstitial.loadAd(adRequest);
            mHomeInterstitial.setAdListener(adListener);
        } else {
            hasHome = false;
        }
        return hasHome;
    }

    /**
     * Show InterstitialAd from home
     */
    public void showHomeInterstitial() {
        // A call made before the ad has finished loading shows nothing.
        if (mHomeInterstitial != null && mHomeInterstitial.isLoaded()) {
            mHomeInterstitial.show();
        }
    }

    /**
     * Records the activity for onAdOpened, replaces the ad if the last one was shown, and then
     * counts this page. Returns true only when this call showed an ad.
     */
    public boolean showInterstitialAds(Activity context) {
        mContext = new WeakReference<>(context);
        if (mInvalidate) {
            if (mConfigBean != null) {
                mInterstitialAd = null;

                mInterstitialAd = new PublisherInterstitialAd(mHomeContext.get());

                mInterstitialAd.setAdUnitId(mConfigBean.getAdUnit());

                loadInterstitial();
            }
            mCountPages = 0;
            mInvalidate = false;
        }
        return incrementCount();
    }

    /**
     * Example: with start 3 and the start flag set, pages 1 and 2 return false. Page 3 shows the
     * ad if it has loaded, clears the flag and marks the ad used. The next call restarts at count
     * 1, and with step 5 the ad is shown at count 5. If the ad has not loaded at the threshold,
     * the count keeps rising and the ad is shown on the first later page where it has loaded. A
     * start or step of zero or less never shows.
     */
    private boolean incrementCount() {
        boolean showAd = false;
        if (mInterstitialAd != null) {
            mCountPages++;

            new StringBuilder("Interstitial count pages =").append(mCountPages).append(" mInterstitialAd.isLoaded() ")
                    .append(mInterstitialAd.isLoaded());

            if (mConfigBean != null) {

                if (ChatUOLSingleton.getInstance().getInterstitialStart()) {
                    if (mConfigBean.getStart() > 0 && mCountPages >= mConfigBean.getStart()
                            && mInterstitialAd.isLoaded()) {
                        ChatUOLSingleton.getInstance().setInterstitialStart(false);
                        mInterstitialAd.show();
                        mInvalidate = true;
                        showAd = true;
                    }
                } else {
                    if (mConfigBean.getStep() > 0 && mCountPages >= mConfigBean.getStep()
                            && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        mInvalidate = true;
                        showAd = true;
                    }
                }
            }
        }
        return showAd;
    }

    /**
     * While the start flag is set the count always goes back to zero. Otherwise it is cleared only
     * once it has reached the step value.
     */
    public void resetCount() {
        if (ChatUOLSingleton.getInstance().getInterstitialStart()) {
            mCountPages = 0;
        } else {
            int step = mConfigBean.getStep();
            if (mCountPages >= step) {
                mCountPages = 0;
            }
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        String error = String.format("Ad failed to load - Error code: %s - Message: %s", errorCode,
                getErrorReason(errorCode));

    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // An ad opening over an ActionBarBaseActivity marks that activity as having left for the
        // ad and turns off its metrics tracking.
        if (mContext != null && mContext.get() instanceof ActionBarBaseActivity) {
            ActionBarBaseActivity activity = ((ActionBarBaseActivity) mContext.get());
            activity.setAdLeftApplication();
            activity.setSendMetricsTrack(false);
        }
    }

    /**
     * Gets an error reason based on an error code.
     * 
     * @param errorCode
     *            The error code returned from the adapter.
     * @return A string that explains the error code.
     */
    private String getErrorReason(int errorCode) {
        // Same mapping as in BannerDFP: for example, ERROR_CODE_NETWORK_ERROR gives "Network
        // Error", and any unlisted code gives "Unknown error".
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
