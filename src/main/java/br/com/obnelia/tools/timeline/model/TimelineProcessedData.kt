/*
 * A mutable holder that groups a card list, a collapsed card list and two integer positions into
 * one value.
 */
package br.com.obnelia.tools.timeline.model

import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCard

data class TimelineProcessedData(
        var timeline: MutableList<TimelineCard> = mutableListOf(),
        var anchorPosition: Int = 0,
        var initialPosition: Int = 0,
        var collapsedTimeline: MutableList<TimelineCard> = mutableListOf()
)
