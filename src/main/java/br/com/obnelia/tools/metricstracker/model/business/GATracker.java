/*
 * Wraps a Google Analytics Tracker built from a tracking id and turns a MetricsTrackBean into an
 * event hit or a screen-view hit. sendTrack first converts the bean's string-keyed custom
 * dimensions and metrics into integer-indexed SparseArrays, dropping keys that are not integers.
 * It then dispatches on the track type to a builder that copies those indices, sets the screen
 * name on the tracker and sends the hit. The screen name is set on the shared Tracker itself, so
 * it stays in place for later hits.
 */
package br.com.obnelia.tools.metricstracker.model.business;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomDimensionsBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomMetricsBean;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GATracker {

    public static final String LOG_TAG = GATracker.class.getSimpleName();
    public final Tracker mTracker;

    /**
     * GoogleAnalytics.getInstance returns the library's shared instance; each GATracker gets its
     * own Tracker for the given id.
     */
    public GATracker(Context context, String trackId) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(trackId);
    }

    @NotNull
    private SparseArray<String> getCustomDimensions(MetricsTrackBean metricsTrackBean) {
        SparseArray<String> sparseArray = new SparseArray<>();

        MetricsTrackCustomDimensionsBean customDimensionsBean = metricsTrackBean.getCustomDimensions();
        if (customDimensionsBean != null) {
            Map<String, String> map = customDimensionsBean.getCustomDimensions();
            Set<String> set = map.keySet();

            for (String item : set) {
                try {
                    int key = Integer.parseInt(item);
                    sparseArray.put(key, map.get(item));
                } catch (NumberFormatException ex) {
                    Log.e(LOG_TAG, "Erro ao converter a dimensão personalizada: " + item);
                }
            }
        }

        return sparseArray;
    }

    @NotNull
    private SparseArray<Float> getCustomMetrics(MetricsTrackBean metricsTrackBean) {
        SparseArray<Float> sparseArray = new SparseArray<>();

        MetricsTrackCustomMetricsBean customMetricsBean = metricsTrackBean.getCustomMetrics();
        if (customMetricsBean != null) {
            Map<String, Float> map = customMetricsBean.getCustomMetrics();
            Set<String> set = map.keySet();

            for (String item : set) {
                try {
                    final Integer key = Integer.parseInt(item);
                    sparseArray.put(key, map.get(item));
                } catch (NumberFormatException ex) {
                    Log.e(LOG_TAG, "Erro ao converter a métrica personalizada: " + item);
                }
            }
        }

        return sparseArray;
    }

    private void sendEventTrack(String track, String action, String category, String label, Long value,
                                String screenName, SparseArray<String> customDimSparseArray, SparseArray<Float> customMetSparseArray) {

        final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setAction(action);
        eventBuilder.setCategory(category);

        // Label and value are set only when they are present, so a null leaves that field unset on
        // the event.
        if (label != null) {
            eventBuilder.setLabel(label);
        }

        if (value != null) {
            eventBuilder.setValue(value);
        }

        Integer key;

        // Walks the array by position; keyAt gives the dimension index to use in the builder.
        for (int i = 0; i < customDimSparseArray.size(); i++) {
            key = customDimSparseArray.keyAt(i);
            eventBuilder.setCustomDimension(key, customDimSparseArray.get(key));
        }

        for (int i = 0; i < customMetSparseArray.size(); i++) {
            key = customMetSparseArray.keyAt(i);
            eventBuilder.setCustomMetric(key, customMetSparseArray.get(key));
        }

        // Setting the screen name on the tracker, not on the hit, means it also applies to later
        // hits from this tracker until it is changed again.
        mTracker.setScreenName(screenName);
        mTracker.send(eventBuilder.build());
    }

    private void sendScreenViewTrack(String track, String screenName, SparseArray<String> customDimSparseArray, SparseArray<Float> customMetSparseArray) {
        final HitBuilders.HitBuilder<HitBuilders.ScreenViewBuilder> hitBuilder = new HitBuilders.ScreenViewBuilder();
        Integer key;

        for (int i = 0; i < customDimSparseArray.size(); i++) {
            key = customDimSparseArray.keyAt(i);
            hitBuilder.setCustomDimension(key, customDimSparseArray.get(key));
        }

        for (int i = 0; i < customMetSparseArray.size(); i++) {
            key = customMetSparseArray.keyAt(i);
            hitBuilder.setCustomMetric(key, customMetSparseArray.get(key));
        }

        mTracker.setScreenName(screenName);
        mTracker.send(hitBuilder.build());
    }

    public void sendTrack(MetricsTrackBean metricsTrackBean) {
        final SparseArray<String> dimensions = getCustomDimensions(metricsTrackBean);
        final SparseArray<Float> metrics = getCustomMetrics(metricsTrackBean);

        // A null type makes this switch throw a NullPointerException; any type without a case
        // sends nothing.
        switch (metricsTrackBean.getType()) {
            case ACTION:
                sendEventTrack(metricsTrackBean.getTrack(), metricsTrackBean.getAction(),
                        metricsTrackBean.getCategory(), metricsTrackBean.getLabel(), metricsTrackBean.getValue(),
                        metricsTrackBean.getScreenName(), dimensions, metrics);

                break;
            case SCREEN_VIEW:
                sendScreenViewTrack(metricsTrackBean.getTrack(), metricsTrackBean.getScreenName(), dimensions, metrics);

                break;
        }
    }
}
