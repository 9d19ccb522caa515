package br.com.obnelia.batepapo.model.business.sales

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.metrics.tracks.sales.SalesButtonClickActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.sales.SalesTrack
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import java.util.Calendar

/**
 * The sales modal shows at most once a day, and never while the user is logged in.
 */
class SalesModel(private val persistence: UserSharedPersistence) : SalesModelContract {

    /**
     * Only compared with the values stored by onModalShown.
     */
    private fun getDate(): String {
        val calendar = Calendar.getInstance()
        return "${calendar.get(Calendar.YEAR)}${calendar.get(Calendar.MONTH)}${calendar.get(Calendar.DATE)}"
    }

    override fun showSalesModal(): Boolean {
        return if (!AppSingleton.getInstance().hasToken()) {
            !getDate().equals(persistence.getShowSalesModalDate(), true)
        } else {
            false
        }
    }

    override fun onModalShown() {
        persistence.setShowSalesModalDate(getDate())
        UOLMetricsTrackerManager.getInstance().sendTrack(SalesTrack())
    }

    override fun onCloseClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(SalesButtonClickActionTrack("Fechar"))
    }

    override fun onOkButtonClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(SalesButtonClickActionTrack("Assinar"))
    }

    override fun onSkipClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(SalesButtonClickActionTrack("Ver depois"))
    }
}
