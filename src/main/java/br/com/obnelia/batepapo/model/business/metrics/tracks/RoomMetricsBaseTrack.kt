/*
 * Base for room events: it takes a track name plus an optional category, subcategory and room, and
 * adds each usable one as a parameter at construction.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

open class RoomMetricsBaseTrack(
    track: String,
    category: String?,
    subcategory: String?,
    room: String?
) :
    MetricsSendTrackBaseBean(track)
{
    init
    {
        // Each value is added only when it is non-null and non-empty. For example, category "a",
        // subcategory "" and room "r" add only categoria and sala.
        if (category != null && category.isNotEmpty())
        {
            addParam(PARAM_CATEGORY, category)
        }

        if (subcategory != null && subcategory.isNotEmpty())
        {
            addParam(PARAM_SUBCATEGORY, subcategory)
        }

        if (room != null && room.isNotEmpty())
        {
            addParam(PARAM_ROOM, room)
        }
    }

    companion object
    {
        // These public keys are also reused by subclasses and callers that read the same parameter
        // names.
        const val PARAM_CATEGORY = "categoria"
        const val PARAM_SUBCATEGORY = "subcategoria"
        const val PARAM_ROOM = "sala"
    }
}
