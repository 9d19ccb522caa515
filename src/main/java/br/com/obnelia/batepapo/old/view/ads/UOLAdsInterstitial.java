/*
 * Manages one shared interstitial ad from Google Mobile Ads that is shown after a configured
 * number of counted screens. The constructor reads the "interstitial" rule. init creates the ad
 * with the home activity and the rule's ad unit, and loadInterstitial requests it with the rule's
 * targeting. Each showInterstitialAds call counts a page and shows the loaded ad once the count
 * reaches the rule's start value (first show, while the global start flag is set) or its step
 * value (later shows). After a show, the next call rebuilds and reloads the ad and restarts the
 * count.
 */
package br.com.obnelia.batepapo.old.view.ads;

import android.app.Activity;

import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.tools.ads.model.bean.config.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class UOLAdsInterstitial extends AdListener {

    // Constants
    public static final String TAG = "UOLAdsInterstitial";

    /**
     * Created lazily by getInstance, and kept for the life of the process.
     */
    public static UOLAdsInterstitial sInstance;

    /**
     * Pages counted since the last show or reset. It only grows while an ad object exists.
     */
    public int mCountPages;
    /**
     * mContext is the activity from the latest showInterstitialAds call, used by onAdOpened.
     * mHomeContext is the activity from init, used to build every ad. Weak references leave both
     * activities collectable.
     */
    public WeakReference<Activity> mContext, mHomeContext;
    /**
     * Stays null until init runs with a non-null rule, and every other method does nothing with it
     * while it is null.
     */
    public PublisherInterstitialAd mInterstitialAd;
    /**
     * Null when no rule exists for the tag. Then no ad is ever created.
     */
    public RulesSequenceItemBean mConfigBean;
    /**
     * Set after a show so the used ad is discarded on the next showInterstitialAds call.
     */
    public boolean mInvalidate;

    public UOLAdsInterstitial() {
        this.mConfigBean = new AdsBO().getRuleForTag("interstitial", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Pairs the numeric code with the text from getErrorReason.
        final String logMsg = String.format("Ad failed to load - Error code: %s - Message: %s",
                errorCode,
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

        // Also false when the weak reference has been cleared, because null is never an instance
        // of a class.
        if (mContext != null && mContext.get() instanceof ActionBarBaseActivity) {
            ActionBarBaseActivity baseActivity = (ActionBarBaseActivity) mContext.get();
            // Tells the visible screen that the user left for an ad and stops its metrics track,
            // so returning from the ad is not counted.
            baseActivity.setAdLeftApplication();
            baseActivity.setSendMetricsTrack(false);
        }
    }

    /***
     * Instance of Interstitial Singleton
     *
     * @return UOLAdsInterstitial
     */
    public static UOLAdsInterstitial getInstance() {
        if (null == sInstance) {
            sInstance = new UOLAdsInterstitial();
        }

        return sInstance;
    }

    /***
     * When user access the activity we need to increment count pages
     *
     * @return boolean
     */
    private boolean incrementCount() {
        // Verify conditions for interstitial show
        if (mInterstitialAd != null) {
            // Only counts while an ad object exists, so pages visited before init are not counted.
            mCountPages++;

            //To show appCompat interstitial the device needs to "count" by screen first.
            if (mConfigBean != null && mConfigBean.getScreenCount() != null) {
                // While the global start flag is set, the first threshold is start. Clearing the
                // flag on show switches later shows to step. Example: start 3 and step 5. The
                // third page shows the ad. The next call resets and counts itself as 1, and the ad
                // shows again on the fifth call.
                if (ChatUOLSingleton.getInstance().getInterstitialStart()) {
                    // A start of zero or less never triggers the first show.
                    if ((mConfigBean.getScreenCount().getStart()) > 0) {
                        // Uses >= so an ad that was still loading at the threshold shows on the
                        // first later page where it is loaded.
                        if (mCountPages >= (mConfigBean.getScreenCount().getStart()) &&
                                mInterstitialAd.isLoaded()) {
                            ChatUOLSingleton.getInstance().setInterstitialStart(false);
                            mInterstitialAd.show();
                            mInvalidate = true;
                            return true;
                        }
                    }
                } else {
                    if ((mConfigBean.getScreenCount().getStep()) > 0) {
                        if (mCountPages >= (mConfigBean.getScreenCount().getStep()) &&
                                mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInvalidate = true;
                            return true;
                        }
                    }
                }
            }
        }
        // False when nothing was shown on this page.
        return false;
    }

    /***
     * The interstitial instance must be inited with the parent activity
     *
     * @param context Activity
     */
    public void init(Activity context) {
        // Must run before showInterstitialAds needs to rebuild the ad, because the rebuild reads
        // this reference.
        mHomeContext = new WeakReference<>(context);

        // Without a rule no ad is created, which leaves loading and showing as no-ops.
        if (null != mConfigBean) {
            mInterstitialAd = new PublisherInterstitialAd(mHomeContext.get());
            mInterstitialAd.setAdUnitId(mConfigBean.getAdUnit());
        }
    }

    /***
     * Load the interstitial on memory
     */
    public void loadInterstitial() {
        // Does nothing before init has created the ad.
        if (mInterstitialAd != null) {
            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
            Map<String, String> targeting = mConfigBean.getCustomTargeting();

            if (!targeting.isEmpty()) {
                // Each key/value pair from the rule is added to the request as custom targeting.
                for (Map.Entry<String, String> targetingEntry : targeting.entrySet()) {
                    adRequest.addCustomTargeting(targetingEntry.getKey(), targetingEntry.getValue());
                }
            }

            mInterstitialAd.loadAd(adRequest.build());
            mInterstitialAd.setAdListener(this);
        }
    }

    /***
     * Make resetcount when conditions satisfied
     */
    public void resetCount() {
        // While the first show is still pending, the count always resets. Afterwards it resets
        // only once it has reached step. Example: with step 5, a count of 3 is kept and 6 becomes
        // 0.
        if (ChatUOLSingleton.getInstance().getInterstitialStart()) {
            mCountPages = 0;
        } else {
            if (mConfigBean != null && mConfigBean.getScreenCount() != null) {

                int step = mConfigBean.getScreenCount().getStep();
                if (mCountPages >= step) {
                    mCountPages = 0;
                }
            }
        }
    }

    /***
     * Verify the count of page and show the interstitial when conditions was satisfied
     *
     * @param context Activity
     * @return boolean
     */
    public boolean showInterstitialAds(final Activity context) {
        // Stored for onAdOpened, which marks this activity when the ad opens.
        mContext = new WeakReference<>(context);

        // After a show, the used ad is replaced by a fresh one built on the home activity and
        // loaded. The count is zeroed before incrementCount, so this call counts as page 1.
        if (mInvalidate) {
            if (null != mConfigBean) {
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
     * Maps the four ad-request error constants to short text. Any other code gives "Unknown
     * error".
     */
    private String getErrorReason(int errorCode) {
        String errorReason;

        switch (errorCode) {
            case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case PublisherAdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Unknown error";
                break;
        }

        return errorReason;
    }
}
