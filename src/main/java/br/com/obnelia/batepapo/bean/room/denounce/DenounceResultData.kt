/*
 * Carries only whether a denounce submission succeeded.
 */
package br.com.obnelia.batepapo.bean.room.denounce

data class DenounceResultData(val hadSuccess: Boolean)
