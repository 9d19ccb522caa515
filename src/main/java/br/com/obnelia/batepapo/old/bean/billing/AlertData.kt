/*
 * Bundles integer title and message values with a flag for closing the activity.
 */
package br.com.obnelia.batepapo.old.bean.billing

class AlertData(val title: Int, val message: Int, val closeActivity: Boolean)
