package br.com.obnelia.batepapo.view.components.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.config.app.LegalBannerConfigBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.ImageLoader;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.browser.BrowserActivity;
import br.com.obnelia.batepapo.view.components.button.AlphaImageButton;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import io.netty.util.internal.StringUtil;

/**
 * AlphaImageButton which has the purpose of get the banner of an URL, and open him inside the browser.
 */
public class LegalBanner extends AlphaImageButton {

	private ImageLoader mImageLoader;
	private OnClickListener mClickListener;

	/**
	 * Type of LegalBanner.
	 * Selects which banner URL is loaded and whether the banner is enabled.
	 */
	private LegalBannerType mType;

	/**
	 * Interface used to notify the LegalBanner was loaded.
	 */
	public interface LegalBannerLoaderListener {
		void onFinishLegalBannerLoader();
	}
	private LegalBannerLoaderListener mLegalBannerLoaderListener;

	/**
	 * Metrics Track sent when the LegalBanner is pressed.
	 */
	private MetricsSendTrackBaseBean mMetricsTrack;
	private ProgressBar mLoading;

	/**
	 * Type of LegalBanner.
	 */
	public enum LegalBannerType { Home, Chat }

	public LegalBanner(final Context context) {
		super(context);
		this.init();
	}

	public LegalBanner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public LegalBanner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init();
	}

	/**
	 * Initialize the component.
	 */
	private void init() {
		// Internal clicks always go through BannerClickListener. The public setOnClickListener
		// only stores an extra listener, which runs before the browser opens.
		super.setOnClickListener(new BannerClickListener());
	}

	/**
	 * Alters the {@link LegalBannerType}.
	 *
	 * @param type - new LegalBannerType.
	 */
	public void setLegalBannerType(final LegalBannerType type) {
		this.mType = type;
	}

	/**
	 * Tries to find a ProgressBar based on the Resource ID provided.
	 * <p>
	 * Since the ProgressBar is inside the parent layout, this method walks through the
	 * parents and looks for the loading that contains the provided ID as child.
	 * <p>
	 * When found, this ProgressBar is shown while the banner is loading.
	 *
	 * @param progressResourceId - Resource ID of the ProgressBar.
	 */
	public void setProgressResourceId(final int progressResourceId) {
		// Only works once the view has a parent, so it must be called after the view is attached.
		// The walk stops at the first ancestor containing the id. Once mLoading is set, later
		// calls do not search again.
		ViewParent parent = this.getParent();
		while (this.mLoading == null && parent instanceof View) {
			this.mLoading = (ProgressBar) ((View) parent).findViewById(progressResourceId);
			parent = parent.getParent();
		}
	}

	/**
	 * Called to reload the banner (cancel previous loading and start a new one).
	 */
	public void reloadBanner() {
		// Cancels any loading still in progress, so an older result cannot replace the new banner.
		this.cancelBannerLoading();

		final AppConfigBean remoteConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();
		if (remoteConfig != null) {
			final LegalBannerConfigBean bannerConfig = remoteConfig.getLegalBanner();
			if (bannerConfig != null) {
				String bannerUrl;
				// mType must be set through setLegalBannerType first, since a switch on a null
				// enum throws NullPointerException.
				switch (this.mType) {
					case Chat:
						bannerUrl = bannerConfig.getLegalBannerUrlChat();
						break;

					default:
						bannerUrl = bannerConfig.getLegalBannerUrlHome();
						break;
				}
				// A null or empty URL falls back to the device-specific default image without
				// loading anything.
				if (!StringUtil.isNullOrEmpty(bannerUrl)) {
					// A new loader is created on every reload, so each one is executed only once.
					this.mImageLoader = new ImageLoader(new ImageLoaderListener());
					// try to load the actual banner URL
					this.mImageLoader.execute(bannerUrl);
				} else {
					this.setDefaultBanner();
				}
			} else {
				this.setDefaultBanner();
			}
		}
		// Runs even when no remote config exists. Chat banners are disabled and so get no clicks,
		// while Home banners are clickable.
		switch (this.mType) {
			case Chat:
				this.setEnabled(false);
				break;

			case Home:
				this.setEnabled(true);
				break;

			default:
				break;
		}
	}

	/**
	 * Cancels the banner loading if it was not finished yet.
	 */
	public void cancelBannerLoading() {
		if (this.mImageLoader != null) {
			this.mImageLoader.cancel(true);
		}
	}

	/**
	 * Sets the callback to be invoked when the LegalBanner is pressed.
	 *
	 * @param listener - The callback that will be invoked.
	 */
	@Override
	public void setOnClickListener(final OnClickListener listener) {
		this.mClickListener = listener;
	}

	/**
	 * Sets the callback to be invoked when the LegalBanner was loaded.
	 *
	 * @param legalBannerListener - The callback that will be invoked.
	 */
	public void setLegalBannerLoaderListener(final LegalBannerLoaderListener legalBannerListener) {
		this.mLegalBannerLoaderListener = legalBannerListener;
	}

	/**
	 * Sets the AlphaImageButton.setOnClickListener to track the LegalBanner.
	 * When LegalBanner is pressed, open the browser with the URL returned.
	 */
	class BannerClickListener implements OnClickListener {

		private BannerClickListener() {
		}

		@Override
		public void onClick(final View view) {
			if (LegalBanner.this.mClickListener != null) {
				LegalBanner.this.mClickListener.onClick(view);
			}
			BrowserActivity.openBrowser(LegalBanner.this.getContext(), null,
					"legal-banner-url",
					LegalBanner.this.getResources().getString(R.string.legal_banner_title),
					false, true, false);
			if (LegalBanner.this.mMetricsTrack != null) {
				UOLMetricsTrackerManager.getInstance().sendTrack(LegalBanner.this.mMetricsTrack);
			}
		}
	}

	/**
	 * Sets the AsyncTaskListener to control the LegalBanner loading.
	 * <p>
	 * After loading, the loaded image (or the default banner) is set and the attached
	 * loading listener is notified.
	 */
	class ImageLoaderListener implements AsyncTaskListener {

		private ImageLoaderListener() {
		}

		@Override
		public void onPreExecute() {
			// mLoading may be null if setProgressResourceId found nothing. onPostExecute swaps the
			// two views back.
			Utils.updateVisibility(new View[] {LegalBanner.this.mLoading}, null,
					new View[] { LegalBanner.this });
		}

		@Override
		public void onPostExecute(Object result) {
			Utils.updateVisibility(new View[] { LegalBanner.this },
					null, new View[] {LegalBanner.this.mLoading});

			// Any non-Bitmap result, including null, shows the default banner. The loader listener
			// is notified in both cases.
			if (result != null && result instanceof Bitmap) {
				LegalBanner.this.setImageBitmap((Bitmap) result);
			} else {
				LegalBanner.this.setDefaultBanner();
			}
			if (LegalBanner.this.mLegalBannerLoaderListener != null) {
				LegalBanner.this.mLegalBannerLoaderListener.onFinishLegalBannerLoader();
			}
		}

		/**
		 * A cancelled load leaves the visibility set in onPreExecute and does not notify the
		 * loader listener.
		 */
		@Override
		public void onCancelled() {
			//no code needed
		}
	}

	/**
	 * Sets the metrics track sent when the banner is pressed.
	 *
	 * @param metricsTrack - Metric Track in case the banner is pressed.
	 */
	public void setMetricsTrack(final MetricsSendTrackBaseBean metricsTrack) {
		this.mMetricsTrack = metricsTrack;
	}

	/**
	 * Sets the default LegalBanner.
	 */
	private void setDefaultBanner() {
		this.setImageResource(Utils.isTablet(this.getContext())
				? R.drawable.legal_banner_tab_default
				: R.drawable.legal_banner_phone_default);
	}
}
