/*
 * Operations an onboarding model exposes to build its pages, record views, decide visibility and
 * handle the close, skip and buy buttons.
 */
package br.com.obnelia.batepapo.model.business.onboard

import br.com.obnelia.batepapo.model.bean.onboard.OnboardPage

interface OnboardModelContract {
    fun getOnboardPages(): List<OnboardPage>
    fun setPageShown(pageNumber: Int)
    fun setOnboardPagesShown()
    fun setOnboardDateShown()
    fun showOnboard(): Boolean
    fun onCloseClicked(pageNumber: Int)
    fun onSkipClicked(pageNumber: Int)
    fun onBuyClicked()
}
