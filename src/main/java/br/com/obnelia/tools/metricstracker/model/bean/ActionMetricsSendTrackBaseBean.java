package br.com.obnelia.tools.metricstracker.model.bean;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for user-action tracks. The screen and the action are always added as the "tela" and "acao"
 * params.
 */
public abstract class ActionMetricsSendTrackBaseBean extends MetricsSendTrackBaseBean {

    public static final String TRACK = "acoes_usuario";
    public static final String CATEGORY = "acao_usuario";

    public static final String PARAM_SCREEN = "tela";
    public static final String PARAM_ACTION = "acao";

    public ActionMetricsSendTrackBaseBean(String track, String screen, String action) {
        super(track);
        addParam(PARAM_SCREEN, screen);
        addParam(PARAM_ACTION, action);
    }

    /**
     * Uses the default action track and category. It also fills the event fields that direct GA
     * sends read.
     */
    public ActionMetricsSendTrackBaseBean(String screen, String action) {
        this(TRACK, screen, action);
        setCategory(CATEGORY);
        setAction(action);
        setScreenName(screen);
    }

    /**
     * Joins the non-empty values with single spaces, skipping null and empty ones; ("a", null,
     * "b") gives "a b".
     */
    @NonNull
    public static String concatWithSpaces(@NonNull String... values) {
        StringBuilder builder = new StringBuilder();

        for (String value : values) {
            if (!StringUtils.isEmpty(value)) {
                if (builder.length() > 0) builder.append(" ");
                builder.append(value);
            }
        }

        return builder.toString();
    }

}
