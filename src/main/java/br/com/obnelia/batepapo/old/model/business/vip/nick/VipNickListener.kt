/*
 * Observable callback contract that shows color choices and two alerts, each alert receiving the
 * triggering view.
 */
package br.com.obnelia.batepapo.old.model.business.vip.nick

import android.view.View
import androidx.databinding.Observable

interface VipNickListener: Observable {

    fun showColorChoices()

    fun showAlertEditionBlocked(view: View)

    fun showAlertConfirmationSave(view: View)
}
