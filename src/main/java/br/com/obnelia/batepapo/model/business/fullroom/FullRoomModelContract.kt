/*
 * Contract for deciding when the full-room modal shows and for reporting its interactions.
 */
package br.com.obnelia.batepapo.model.business.fullroom

interface FullRoomModelContract {

    fun showFullRoomModal(): Boolean

    fun onModalShown()

    fun onCloseClicked()

    fun onOkButtonClicked()

}
