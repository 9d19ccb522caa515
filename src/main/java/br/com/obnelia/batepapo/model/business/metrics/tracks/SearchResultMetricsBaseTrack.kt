/*
 * Builds a search-result metrics event on top of MetricsSendTrackBaseBean. The search type and the
 * search key are added as parameters only when they are present.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.batepapo.model.business.search.SearchType
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

open class SearchResultMetricsBaseTrack(
    track: String,
    searchType: SearchType?,
    searchKey: String?
) : MetricsSendTrackBaseBean(track) {
    companion object {
        const val PARAM_SEARCH_TYPE = "tBusca"
        const val PARAM_SEARCH_KEY = "pChave"
    }

    init {
        searchType?.let { addParam(
            PARAM_SEARCH_TYPE,
            it.getString()
        ) }

        // An empty key is skipped just like a null one, so no blank key parameter is added.
        if (!searchKey.isNullOrEmpty())
            addParam(
                PARAM_SEARCH_KEY,
                searchKey
            )
    }

}
