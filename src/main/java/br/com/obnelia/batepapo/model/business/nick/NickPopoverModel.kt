/*
 * Decides when the nick popover may appear and sends its metrics tracks. Only users without a
 * token are counted. Each check below the threshold increments a persisted counter, and once the
 * counter reaches ACCESS_COUNTER the popover is allowed. onNickPopoverShown then resets the
 * counter, so the cycle starts again after each display.
 */
package br.com.obnelia.batepapo.model.business.nick

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.metrics.tracks.nick.NickPopoverButtonClickActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.nick.NickPopoverTrack
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class NickPopoverModel(private val persistence: UserSharedPersistence) : NickPopoverModelContract {

    override fun showNickPopover(): Boolean {
        return if (!AppSingleton.getInstance().hasToken()) {
            // With ACCESS_COUNTER at 3, checks made at counts 0, 1 and 2 return false and
            // increment the counter. The fourth check, at count 3, returns true and leaves the
            // counter unchanged.
            if (persistence.getNickPopoverAccessQuantity() >= ACCESS_COUNTER) {
                true
            } else {
                persistence.incrementNickPopoverAccessQuantity()
                false
            }
        } else {
            false
        }
    }

    override fun onNickPopoverShown() {
        persistence.resetNickPopoverAccessQuantity()
        UOLMetricsTrackerManager.getInstance().sendTrack(NickPopoverTrack())
    }

    override fun onCloseClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(NickPopoverButtonClickActionTrack("Fechar"))
    }

    override fun onOkButtonClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(NickPopoverButtonClickActionTrack("Quero ser exclusivo"))
    }

    companion object {
        const val ACCESS_COUNTER = 3
    }
}
