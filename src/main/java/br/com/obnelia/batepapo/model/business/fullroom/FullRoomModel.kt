/*
 * Decides when users without a token see the full-room modal, and sends metrics tracks for its
 * display and button clicks. showFullRoomModal counts accesses in UserSharedPersistence, and
 * onModalShown resets that count, so the modal comes back after every few accesses.
 */
package br.com.obnelia.batepapo.model.business.fullroom

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.metrics.tracks.fullroom.FullRoomButtonClickActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.fullroom.FullRoomTrack
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class FullRoomModel(val persistence: UserSharedPersistence) : FullRoomModelContract {

    companion object {
        /**
         * Number of accesses allowed before the modal is due.
         */
        const val ACCESS_COUNTER = 3
    }

    override fun onCloseClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(FullRoomButtonClickActionTrack("Fechar"))
    }

    override fun onModalShown() {
        // Resetting here restarts the grace period after each display.
        persistence.resetFullRoomAccessQuantity()
        UOLMetricsTrackerManager.getInstance().sendTrack(FullRoomTrack())
    }

    override fun onOkButtonClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(FullRoomButtonClickActionTrack("Assinar"))
    }

    // Users without a token see the modal once they reach the access limit
    override fun showFullRoomModal(): Boolean {
        return if (!AppSingleton.getInstance().hasToken()) {
            val accessQuantity = persistence.getFullRoomAccessQuantity()
            // Starting from a stored count of 0, calls return false three times while the count
            // rises to 3, then true on every call until onModalShown resets it.
            if (accessQuantity < ACCESS_COUNTER) {
                persistence.incrementFullRoomAccessQuantity()
                false
            } else {
                true
            }
        } else {
            // Users with a token never see the modal, and their count is left untouched.
            false
        }
    }

}
