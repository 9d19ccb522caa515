/*
 * Callback through which the description screen asks to retry loading.
 */
package br.com.obnelia.batepapo.old.model.business.vip.edit

import android.content.Context

interface VipEditDescriptionListener {

    fun clickTryAgain(context: Context)

}
