package br.com.obnelia.tools.metricstracker.model.bean

import org.apache.commons.lang3.StringUtils

/**
 * Base for user-action tracks. The screen and the action are always added as the "tela" and "acao"
 * params.
 */
abstract class ActionMetricsSendTrackBaseBean(trackAction: String?, screen: String?, action: String?) :
    MetricsSendTrackBaseBean(trackAction) {

    init {
        addParam(PARAM_SCREEN, screen)
        addParam(PARAM_ACTION, action)
    }

    /**
     * Uses the default action track and category. It also fills the event fields that direct GA
     * sends read.
     */
    constructor(screen: String?, action: String?) : this(TRACK, screen, action) {
        category = CATEGORY
        setAction(action)
        screenName = screen
    }

    companion object {
        const val TRACK = "acoes_usuario"
        const val CATEGORY = "acao_usuario"

        const val PARAM_SCREEN = "tela"
        const val PARAM_ACTION = "acao"

        /**
         * Joins the non-empty values with single spaces, skipping null and empty ones; ("a", null,
         * "b") gives "a b".
         */
        @JvmStatic
        fun concatWithSpaces(vararg values: String?): String {
            val builder = StringBuilder()

            for (value in values) {
                if (!StringUtils.isEmpty(value)) {
                    if (builder.length > 0) builder.append(" ")
                    builder.append(value)
                }
            }

            return builder.toString()
        }
    }
}
