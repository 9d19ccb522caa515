package br.com.obnelia.tools.metricstracker.model.bean.proxy;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom metrics of one track, keyed by their Google Analytics index ("1", "2", ...).
 */
public class MetricsTrackCustomMetricsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Float> mCustomMetrics = new HashMap<>();

    public Map<String, Float> getCustomMetrics() {
        return mCustomMetrics;
    }

    @JsonAnySetter
    public void putCustomMetric(String key, Float value) {
        this.mCustomMetrics.put(key, value);
    }
}
