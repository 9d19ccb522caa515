/*
 * A tappable image banner that shows a default phone image and, on tap, runs an optional extra
 * click listener, opens the legal banner URL from the app config in the in-app browser, and then
 * sends an optional metrics track. The constructors install an internal click handler through the
 * superclass, and the overridden setOnClickListener only stores outside listeners, so that handler
 * is never replaced. setProgressResourceId looks for a progress bar among the view's ancestors, so
 * it needs the banner to already have a parent.
 */
package br.com.obnelia.batepapo.old.view.components.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean;
import br.com.obnelia.batepapo.old.view.browser.BrowserActivity;
import br.com.obnelia.old.batepapo.view.components.button.AlphaImageButton;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class LegalBanner extends AlphaImageButton {

    public enum LegalBannerType {
        Home,
        Chat
    }

    public interface LegalBannerLoaderListener {
        void onFinishLegalBannerLoader();
    }

    public LegalBannerType mType;

    public View.OnClickListener mClickListener;

    public MetricsSendTrackBaseBean mMetricsTrack;

    public LegalBannerLoaderListener mLegalBannerLoaderListener;

    public ProgressBar mLoading;

    public LegalBanner(Context context) {
        super(context);
        init();
    }

    public LegalBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LegalBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // super is called on purpose: the overridden setOnClickListener only stores into
        // mClickListener, so an unqualified call would leave the view with no real click handler.
        super.setOnClickListener(new BannerClickListener());
        setDefaultBanner();
    }

    private void setDefaultBanner() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.legal_banner_phone_default);
    }

    public void reloadBanner() {
    }

    public void setLegalBannerLoaderListener(LegalBannerLoaderListener legalBannerLoaderListener) {
        mLegalBannerLoaderListener = legalBannerLoaderListener;
    }

    public void setLegalBannerType(LegalBannerType type) {
        mType = type;
    }

    public void setMetricsTrack(MetricsSendTrackBaseBean metricsTrack) {
        mMetricsTrack = metricsTrack;
    }

    /**
     * Keeps BannerClickListener installed; only one extra listener is kept, a later call replaces
     * it, and null removes it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Extra listener, called before the banner link is opened
        mClickListener = l;
    }

    public void setProgressResourceId(int progressResId) {
        // Searches up the view hierarchy for the progress bar
        ViewParent parent = getParent();
        // Each ancestor's findViewById searches its whole subtree, so the nearest ancestor
        // containing the id wins; the loop stops once found or at a parent that is not a View, and
        // leaves mLoading null if the banner has no parent yet; once set, later calls do nothing.
        while (mLoading == null && parent instanceof View) {
            mLoading = (ProgressBar) ((View) parent).findViewById(progressResId);
            parent = parent.getParent();
        }
    }


    public class BannerClickListener implements OnClickListener {

        /**
         * Private so that only LegalBanner creates this handler.
         */
        private BannerClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The extra listener runs first, before the browser is opened.
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }

            String url;

            //Get de url of the legal banner
            url = AppServicesConfigBean.INSTANCE.getLegalBannerURL();

            // The URL is read from the config at click time, not cached, so config updates apply
            // to the next tap.
            BrowserActivity.openBrowser(getContext(), url,
                    "legal-banner-url",
                    getResources().getString(R.string.legal_banner_title), false, true, false);

            //check if the track on the UOL Metrics is not null and send to the UOL Metrics
            if (mMetricsTrack != null) {
                // Sent after the browser is opened, and only if setMetricsTrack was given a value.
                UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack);
            }

        }
    }
}
