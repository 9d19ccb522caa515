package br.com.obnelia.tools.metricstracker.model.bean;

/**
 * Base for tracks of actions taken on a push notification; sent as a Google Analytics event like
 * the user action tracks.
 */
public abstract class PushActionMetricsSendTrackBaseBean extends MetricsSendTrackBaseBean {

    public static final String TRACK = "acoes_push";
    public static final String CATEGORY = "acao_push";

    public static final String PARAM_ACTION = "acao";

    public PushActionMetricsSendTrackBaseBean(String action) {
        super(TRACK);
        addParam(PARAM_ACTION, action);
        setCategory(CATEGORY);
        setAction(action);
        setScreenName(TRACK);
    }
}
