/*
 * Carries whether a denounce attempt succeeded, as its only field.
 */
package br.com.obnelia.old.batepapo.bean.room.denounce

data class DenounceResultData(
    val hadSuccess: Boolean
)
