package br.com.obnelia.batepapo.model.business.sales

/**
 * Contract for the in-app sales modal: when it shows, and its button tracking.
 */
interface SalesModelContract {

    fun showSalesModal(): Boolean

    fun onModalShown()

    fun onCloseClicked()

    fun onOkButtonClicked()

    fun onSkipClicked()
}
