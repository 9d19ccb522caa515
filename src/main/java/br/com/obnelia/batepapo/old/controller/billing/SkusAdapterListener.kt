/*
 * Callback fired when a row's buy button is tapped, receiving that row's data.
 */
package br.com.obnelia.batepapo.old.controller.billing

import br.com.obnelia.batepapo.old.bean.billing.SkuRowData

interface SkusAdapterListener {
    fun onClickBuyButton(data: SkuRowData)
}
