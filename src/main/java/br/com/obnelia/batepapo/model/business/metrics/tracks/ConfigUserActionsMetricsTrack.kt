/*
 * Records a settings action: the track is fixed, and the action text is the value of the
 * ConfigUserAction entry passed in.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class ConfigUserActionsMetricsTrack(action: ConfigUserAction): ActionMetricsSendTrackBaseBean(TRACK, action.value)
{
    /**
     * Enabled and disabled entries come in pairs per setting, so callers must pick the entry that
     * matches the new state; CHANGE_NICKNAME has no pair.
     */
    enum class ConfigUserAction(val value: String)
    {
        REMEMBER_NICKNAME_ENABLED("habilitar memorizar apelido"),
        REMEMBER_NICKNAME_DISABLED("desabilitar memorizar apelido"),
        IMAGES_ENABLED("habilitar imagens"),
        IMAGES_DISABLED("desabilitar imagens"),
        LOCATION_ENABLED("habilitar localizacao"),
        LOCATION_DISABLED("desabilitar localizacao"),
        CHANGE_NICKNAME("alterar apelido");
    }

    companion object
    {
        private const val TRACK = "configuracoes"
    }
}
