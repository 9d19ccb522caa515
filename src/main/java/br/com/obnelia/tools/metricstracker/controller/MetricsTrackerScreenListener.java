package br.com.obnelia.tools.metricstracker.controller;

import java.util.List;

/**
 * A screen that names where a track was sent from, outermost first.
 */
public interface MetricsTrackerScreenListener {

    List<String> getScreenList();
}
