/*
 * Declares an AnchorBean timeline item that carries AnchorDataBean and overrides convertToCardData
 * to produce card data.
 */
package br.com.obnelia.tools.timeline.model.bean

import br.com.obnelia.tools.timeline.model.TimelineItemBean
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCardData

class AnchorBean : TimelineItemBean<AnchorDataBean>() {
    override fun convertToCardData(): TimelineCardData {
        TODO("not implemented")
    }
}
