package br.com.obnelia.tools.featuredapps.model.bean.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * {@link MetricsSendTrackBaseBean} extension to be used on page track request.
 */
public class ActionMetricsBaseTrack extends MetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;

    // Track constants.
    private static final String TRACK = "acoes_usuario";
    /**
     * The track name and parameter keys are sent exactly as written, so changing any of them
     * changes the data every instance of this track reports.
     */
    private static final String PARAM_SCREEN = "tela";
    private static final String PARAM_ACTION = "acao";

    /**
     * Constructor.
     * @param screen Screen where the click happened.
     * @param action Identifier of the action.
     */
    public ActionMetricsBaseTrack(String screen, String action) {
        // Initializes the parent class with track name.
        super(TRACK);

        // Adds the params that are common to all click tracks.
        addParam(PARAM_SCREEN, screen);
        addParam(PARAM_ACTION, action);
    }

}
