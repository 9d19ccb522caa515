package br.com.obnelia.tools.metricstracker.model.bean.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The "metrics-tracking" section of the remote config: {"metrics": {...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackingMetricsConfigBean implements Serializable {

    private MetricsConfigBean mMetricsConfig;

    public MetricsConfigBean getMetricsConfig() {
        return mMetricsConfig;
    }

    @JsonSetter("metrics")
    public void setMetricsConfig(MetricsConfigBean metricsConfig) {
        mMetricsConfig = metricsConfig;
    }
}
