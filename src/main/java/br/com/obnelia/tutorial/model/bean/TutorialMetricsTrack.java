/*
 * Builds the tutorial tracking event, passing the fixed track name to the base bean and adding the
 * page theme and number as parameters.
 */
package br.com.obnelia.tutorial.model.bean;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class TutorialMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String PARAM_THEME = "tema";
    private static final String PARAM_N = "n";
    private static final String TRACK = "tutorial";

    public TutorialMetricsTrack(String theme, String n) {
        super(TRACK);
        this.addParam(PARAM_THEME, theme);
        this.addParam(PARAM_N, n);
    }

}
