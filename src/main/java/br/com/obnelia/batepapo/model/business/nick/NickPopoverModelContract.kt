/*
 * Operations a nick popover model offers to decide, show and track the popover.
 */
package br.com.obnelia.batepapo.model.business.nick

interface NickPopoverModelContract {
    fun showNickPopover(): Boolean
    fun onNickPopoverShown()
    fun onCloseClicked()
    fun onOkButtonClicked()
}
