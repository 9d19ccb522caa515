package br.com.obnelia.tools.metricstracker.model.business;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.metricstracker.model.bean.config.MetricsConfigBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomDimensionsBean;
import br.com.obnelia.tools.metricstracker.model.bean.proxy.MetricsTrackCustomMetricsBean;

import java.util.Map;

/**
 * Turns a track's params into Google Analytics custom dimensions and metrics.
 */
public class TrackerBO {

    public static final String TRACK_DIMENSION = "track";

    /**
     * Each param whose name the config maps to a dimension index becomes that dimension. The
     * track name is mapped the same way under "track", for screen views and actions alike. With
     * no config the result is empty.
     */
    public MetricsTrackCustomDimensionsBean generateCustomDimensions(MetricsConfigBean metricsConfigBean,
                                                                     MetricsSendTrackBaseBean trackBean,
                                                                     boolean isActionTrack) {
        final MetricsTrackCustomDimensionsBean dimensions = new MetricsTrackCustomDimensionsBean();

        if (metricsConfigBean != null && trackBean != null) {
            final Map<String, String> indexes = metricsConfigBean.getCustomDimensions();
            final String trackIndex = indexes.get(TRACK_DIMENSION);
            if (trackIndex != null && trackBean.getTrack() != null) {
                dimensions.putCustomDimension(trackIndex, trackBean.getTrack());
            }

            for (Map.Entry<String, String> param : trackBean.getParams().entrySet()) {
                final String index = indexes.get(param.getKey());
                if (index != null) {
                    dimensions.putCustomDimension(index, param.getValue());
                }
            }
        }

        return dimensions;
    }

    public MetricsTrackCustomMetricsBean generateCustomMetrics(MetricsSendTrackBaseBean trackBean) {
        final MetricsTrackCustomMetricsBean metrics = new MetricsTrackCustomMetricsBean();

        if (trackBean != null) {
            for (Map.Entry<String, Float> metric : trackBean.getCustomMetrics().entrySet()) {
                metrics.putCustomMetric(metric.getKey(), metric.getValue());
            }
        }

        return metrics;
    }
}
