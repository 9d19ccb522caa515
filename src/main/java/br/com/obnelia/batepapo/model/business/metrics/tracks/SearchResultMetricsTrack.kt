/*
 * Fixes the track name to "busca_resultado" and passes the type and key unchanged to
 * SearchResultMetricsBaseTrack.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.batepapo.model.business.search.SearchType

class SearchResultMetricsTrack(
    searchType: SearchType?,
    searchKey: String?
) : SearchResultMetricsBaseTrack(
    "busca_resultado",
    searchType,
    searchKey
)
