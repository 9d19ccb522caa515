/*
 * Sends metrics tracks either through an HTTP proxy or straight to a Google Analytics tracker,
 * based on tracking config read from UOLConfigManager on every send. init must run first: it
 * clears the app-wide custom dimensions and the listeners, and creates the GATracker only when the
 * config is enabled, since sendTrack sends nothing while that tracker is null. Each sendTrack
 * builds custom dimensions and metrics through TrackerBO and tells registered listeners what was
 * tracked. It then either issues a GET request whose JSON reply goes to
 * MetricsTrackRequestListener, or fills a MetricsTrackBean and hands it to GATracker.
 */
package br.com.obnelia.tools.metricstracker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLCommRequest;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.metricstracker.controller.MetricsTrackerListener;
import br.com.obnelia.tools.metricstracker.controller.MetricsTrackerScreenListener;
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackType;
import br.com.obnelia.tools.metricstracker.model.bean.PushActionMetricsSendTrackBaseBean;
import br.com.obnelia.tools.metricstracker.model.bean.config.MetricsConfigBean;
import br.com.obnelia.tools.metricstracker.model.bean.config.TrackingMetricsConfigBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomDimensionsBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomMetricsBean;
import br.com.obnelia.tools.metricstracker.model.business.GATracker;
import br.com.obnelia.tools.metricstracker.model.business.TrackerBO;
import br.com.obnelia.tools.metricstracker.model.business.listener.MetricsTrackRequestListener;
import br.com.obnelia.tools.request.model.business.RequestBO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class UOLMetricsTrackerManager {

    public static final String LOG_TAG = UOLMetricsTrackerManager.class.getSimpleName();
    /**
     * Turns the config timeout, given in seconds, into milliseconds: a value of 3 becomes 3000.
     */
    public static final int ONE_SECOND_IN_MS = 1000;
    public static final String JSON_APPLIER = "metrics-track.applier";
    /**
     * Joins the screen list into one screen name, so ["home", "sports"] becomes "home_sports".
     */
    public static final String APPENDER_CHAR = "_";

    public static final String TRACK_PARAM = "track";
    public static final String REQUEST_TAG = "metrics-tracker";

    /**
     * addListener, removeListener and notifyListener all take mListenerLock before touching this
     * list.
     */
    public final List<MetricsTrackerListener> mListeners = new ArrayList<>();
    public final Object mListenerLock = new Object();

    /**
     * App-wide dimensions, added to every direct tracker send and handed to the proxy response
     * listener; init empties it.
     */
    public final Map<String, String> mAppCustomDimensions = new HashMap<>();

    /**
     * Stays null until init runs with an enabled config; while it is null, sendTrack only logs and
     * sends nothing.
     */
    public GATracker mGATracker;

    public static UOLMetricsTrackerManager sInstance;

    /**
     * Lazy singleton; the method is synchronized so that concurrent first calls still create a
     * single instance.
     */
    public static synchronized UOLMetricsTrackerManager getInstance() {
        if (sInstance == null) {
            sInstance = new UOLMetricsTrackerManager();
        }

        return sInstance;
    }

    @Nullable
    private MetricsConfigBean getMetricsConfigBean() {
        UOLConfigManager uolConfigManager = UOLConfigManager.getInstance();
        TrackingMetricsConfigBean trackingMetricsConfigBean =
                uolConfigManager.getBean(TrackingMetricsConfigBean.class);
        return trackingMetricsConfigBean != null ? trackingMetricsConfigBean.getMetricsConfig() : null;
    }

    private boolean isEnabled(@Nullable MetricsConfigBean metricsConfigBean) {
        return metricsConfigBean != null && metricsConfigBean.isEnabled();
    }

    private void notifyListener(boolean isMetricsEnabled, @NonNull String track, @NonNull Collection<String> values) {
        synchronized (mListenerLock) {
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback; each listener also gets its own copy of the values.
            for (MetricsTrackerListener listener : new ArrayList<>(mListeners)) {
                listener.trackSent(isMetricsEnabled, track, new ArrayList<>(values));
            }
        }
    }

    /**
     * A later value for the same name replaces the earlier one.
     */
    public void addCustomDimension(String name, String value) {
        mAppCustomDimensions.put(name, value);
    }

    public void addListener(MetricsTrackerListener listener) {
        if (listener != null) {
            synchronized (mListenerLock) {
                // Null listeners and listeners already in the list are ignored, so each listener
                // is notified once per track.
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    /**
     * Calling init again drops the listeners and dimensions registered before. With a disabled or
     * missing config, a tracker made by an earlier init is kept.
     */
    public void init(Context context) {
        final MetricsConfigBean metricsConfigBean = getMetricsConfigBean();
        mAppCustomDimensions.clear();
        mListeners.clear();

        if (isEnabled(metricsConfigBean)) {
            mGATracker = new GATracker(context, metricsConfigBean.getTrackingId());
        } else {
            Log.e(LOG_TAG, "O bean de configurações das métricas está nulo ou desativado via config. O componente não será inicializado.");
        }
    }

    public void removeListener(MetricsTrackerListener listener) {
        if (listener != null) {
            synchronized (mListenerLock) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Leaves the bean's screen list as it is, because no screen listener is given.
     */
    public void sendTrack(MetricsSendTrackBaseBean trackBaseBean) {
        sendTrack(trackBaseBean, null);
    }

    public void sendTrack(MetricsSendTrackBaseBean metricsSendTrackBaseBean, MetricsTrackerScreenListener screenListener) {
        if (metricsSendTrackBaseBean != null) {
            final MetricsConfigBean metricsConfigBean = getMetricsConfigBean();
            final boolean isEnabled = isEnabled(metricsConfigBean);
            final String track = metricsSendTrackBaseBean.getTrack();

            // Action and push-action beans are sent as events; every other bean is sent as a
            // screen view.
            boolean isActionTrack = metricsSendTrackBaseBean instanceof ActionMetricsSendTrackBaseBean
                    || metricsSendTrackBaseBean instanceof PushActionMetricsSendTrackBaseBean;

            // The screen list is replaced before the dimensions are built, so it affects both the
            // dimensions and the screen-view name.
            if (screenListener != null) {
                metricsSendTrackBaseBean.setScreenList(screenListener.getScreenList());
            }

            final TrackerBO trackerBO = new TrackerBO();
            final MetricsTrackCustomDimensionsBean customDimensionsBean = trackerBO.generateCustomDimensions(metricsConfigBean, metricsSendTrackBaseBean, isActionTrack);
            final MetricsTrackCustomMetricsBean customMetricsBean = trackerBO.generateCustomMetrics(metricsSendTrackBaseBean);

            // Listeners hear about the track whenever a config bean exists, even a disabled one,
            // with isEnabled telling them whether it was sent. In proxy mode they get the bean's
            // raw params; otherwise they get the dimension values. With no config, no one is
            // notified.
            if (metricsConfigBean != null) {
                if (metricsConfigBean.getShouldUseProxy()) {
                    notifyListener(isEnabled, track, metricsSendTrackBaseBean.getParams().values());
                } else {
                    notifyListener(isEnabled, track, customDimensionsBean.getCustomDimensions().values());
                }
            }

            // Here isEnabled being true guarantees that metricsConfigBean is not null.
            if (isEnabled && mGATracker != null) {
                if (metricsConfigBean.getShouldUseProxy()) { // Configuração que define se a track deve ou não ser enviada pelo proxy
                    if (!StringUtils.isBlank(track)) {
                        int trackRequestTimeoutMS = (metricsConfigBean.getTrackRequestTimeout() * ONE_SECOND_IN_MS);
                        // Query parameters go in this order: track first, then custom dimensions,
                        // then the bean's params. A key that appears in both maps is added twice.
                        List<KeyValuePair> keyValuePairs = new ArrayList<>();
                        keyValuePairs.add(new KeyValuePair(TRACK_PARAM, track));

                        if (!customDimensionsBean.getCustomDimensions().isEmpty()) {
                            for (Map.Entry<String, String> item : customDimensionsBean.getCustomDimensions().entrySet()) {
                                keyValuePairs.add(new KeyValuePair(item.getKey(), item.getValue()));
                            }
                        }

                        if (!metricsSendTrackBaseBean.getParams().isEmpty()) {
                            for (Map.Entry<String, String> item : metricsSendTrackBaseBean.getParams().entrySet()) {
                                keyValuePairs.add(new KeyValuePair(item.getKey(), item.getValue()));
                            }
                        }

                        final RequestBO requestBO = new RequestBO();
                        final UOLCommRequest uolCommRequest = requestBO.createRequest(metricsConfigBean.getTrackingUrl(),
                                RequestMethod.GET, REQUEST_TAG, keyValuePairs);
                        uolCommRequest.setRequestTimeout(trackRequestTimeoutMS);

                        // The reply is parsed into a MetricsTrackBean using JSON_APPLIER. Its
                        // handler gets the shared tracker and the app dimensions, not the
                        // per-track ones.
                        requestBO.executeJsonRequest(uolCommRequest,
                                new MetricsTrackRequestListener(mGATracker, mAppCustomDimensions),
                                null, MetricsTrackBean.class, JSON_APPLIER, null);
                    } else {
                        Log.e(LOG_TAG, "Nome da track não foi definida. A track não será enviada.");
                    }
                } else {
                    final MetricsTrackBean metricsTrackBean = new MetricsTrackBean();

                    // Label and value are not copied here, so GATracker receives whatever
                    // MetricsTrackBean holds by default.
                    if (isActionTrack) {
                        metricsTrackBean.setType(MetricsTrackType.ACTION);
                        metricsTrackBean.setAction(metricsSendTrackBaseBean.getAction());
                        metricsTrackBean.setCategory(metricsSendTrackBaseBean.getCategory());
                        metricsTrackBean.setScreenName(metricsSendTrackBaseBean.getScreenName());
                    } else {
                        metricsTrackBean.setType(MetricsTrackType.SCREEN_VIEW);
                        metricsTrackBean.setScreenName(StringUtils.join(metricsSendTrackBaseBean.getScreenList(), APPENDER_CHAR));
                    }

                    // App dimensions are added to the per-track dimension bean only in direct
                    // mode; the proxy path sends only the per-track ones.
                    customDimensionsBean.putCustomDimensions(mAppCustomDimensions);
                    metricsTrackBean.setCustomDimensions(customDimensionsBean);
                    metricsTrackBean.setCustomMetrics(customMetricsBean);
                    metricsTrackBean.setTrack(metricsSendTrackBaseBean.getTrack());

                    mGATracker.sendTrack(metricsTrackBean);
                }
            } else {
                // Also reached when the config is enabled but init never created the tracker.
                Log.e(LOG_TAG, "Métricas não estão ativadas. A track não será enviada.");
            }
        }
    }
}
