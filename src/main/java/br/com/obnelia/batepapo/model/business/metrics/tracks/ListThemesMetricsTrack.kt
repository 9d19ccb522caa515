/*
 * Builds a themes list event that carries both the category and the subcategory as parameters.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class ListThemesMetricsTrack(category: String, subcategory: String) : MetricsSendTrackBaseBean(TRACK)
{
    init
    {
        // Both parameters are added even when empty, unlike RoomMetricsBaseTrack, which skips
        // empty values.
        addParam(PARAM_CATEGORY, category)
        addParam(PARAM_SUBCATEGORY, subcategory)
    }

    companion object
    {
        private const val TRACK = "temas_dinamicos_lista"

        const val PARAM_CATEGORY = "categoria"

        const val PARAM_SUBCATEGORY = "subcategoria"
    }
}
