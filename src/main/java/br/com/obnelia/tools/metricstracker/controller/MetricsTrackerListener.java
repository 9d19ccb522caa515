package br.com.obnelia.tools.metricstracker.controller;

import java.util.List;

/**
 * Told of every track the app sends, whether metrics are enabled or not.
 */
public interface MetricsTrackerListener {

    void trackSent(boolean isMetricsEnabled, String track, List<String> values);
}
