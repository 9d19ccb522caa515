package br.com.obnelia.tools.metricstracker.model.business.listener;

import android.util.Log;

import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomDimensionsBean;
import br.com.obnelia.tools.metricstracker.model.business.GATracker;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Receives the track the metrics proxy answers with and sends it to Google Analytics, with the
 * app-wide dimensions added.
 */
public class MetricsTrackRequestListener implements UIRequestListener<MetricsTrackBean> {

    public static final String LOG_TAG = MetricsTrackRequestListener.class.getSimpleName();

    private final GATracker mGATracker;
    private final Map<String, String> mAppCustomDimensions;

    public MetricsTrackRequestListener(GATracker gaTracker, Map<String, String> appCustomDimensions) {
        mGATracker = gaTracker;
        mAppCustomDimensions = appCustomDimensions;
    }

    @Override
    public void onSuccess(MetricsTrackBean metricsTrackBean, List<Cookie> cookies, Map<String, String> headers) {
        if (metricsTrackBean == null) {
            Log.e(LOG_TAG, "Metrics proxy answered without a track.");
            return;
        }

        if (metricsTrackBean.getCustomDimensions() == null) {
            metricsTrackBean.setCustomDimensions(new MetricsTrackCustomDimensionsBean());
        }
        metricsTrackBean.getCustomDimensions().putCustomDimensions(mAppCustomDimensions);

        mGATracker.sendTrack(metricsTrackBean);
    }

    @Override
    public void onError(int statusCode, UOLCommRequestException exception) {
        Log.e(LOG_TAG, "Metrics proxy request failed: " + statusCode, exception);
    }

    @Override
    public void onTimeout() {
        Log.e(LOG_TAG, "Metrics proxy request timed out.");
    }
}
