/*
 * Callbacks that VipViewModel click handlers forward to, three receiving a Context.
 */
package br.com.obnelia.batepapo.old.model.business.vip

import android.content.Context

interface VipListener {
    fun clickTryAgain(it: Context)
    fun editVipDescription(it: Context)
    fun editVipNick(it: Context)
    fun denounceDescription()
}
