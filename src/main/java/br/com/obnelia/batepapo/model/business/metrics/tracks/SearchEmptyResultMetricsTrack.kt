/*
 * Search empty-result event that forwards its track, the nullable search type and the search key
 * to SearchResultMetricsBaseTrack.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.batepapo.model.business.search.SearchType

class SearchEmptyResultMetricsTrack(searchType: SearchType?, searchKey: String?) :
    SearchResultMetricsBaseTrack(TRACK, searchType, searchKey)
{
    companion object
    {
        private const val TRACK = "busca_resultado_vazio"
    }
}
