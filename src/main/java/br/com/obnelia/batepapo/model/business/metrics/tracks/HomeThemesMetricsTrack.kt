/*
 * Builds a home themes event that adds the given category under the public PARAM_CATEGORY key
 * during construction, without checking for empty text.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class HomeThemesMetricsTrack(category: String) : MetricsSendTrackBaseBean(TRACK)
{
    init
    {
        addParam(PARAM_CATEGORY, category)
    }

    companion object
    {
        private const val TRACK = "temas_dinamicos_home"

        const val PARAM_CATEGORY = "categoria"
    }
}
