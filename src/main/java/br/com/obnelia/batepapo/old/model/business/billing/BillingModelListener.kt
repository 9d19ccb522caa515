/*
 * Callbacks for billing outcomes, which BillingViewModel implements by turning each one into view
 * flags or LiveData events.
 */
package br.com.obnelia.batepapo.old.model.business.billing

import br.com.obnelia.batepapo.old.bean.billing.SkuRowData

import java.util.ArrayList

interface BillingModelListener {
    fun showBuyError(title: Int, message: Int, closeActivity: Boolean)
    fun showData(list: ArrayList<SkuRowData>)
    fun showError()
    fun startPurchase()
    fun changePassword()
}
