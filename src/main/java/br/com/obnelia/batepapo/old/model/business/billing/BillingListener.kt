/*
 * Callback that BillingViewModel.onClickTryAgain invokes to reload the billing items.
 */
package br.com.obnelia.batepapo.old.model.business.billing

interface BillingListener {
    fun loadItems()
}
