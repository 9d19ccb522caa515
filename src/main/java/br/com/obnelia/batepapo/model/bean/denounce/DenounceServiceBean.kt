/*
 * Bundles three non-null strings into one immutable, Java-serializable value.
 */
package br.com.obnelia.batepapo.model.bean.denounce

import java.io.Serializable

data class DenounceServiceBean(
        val imageUrl: String,
        val soundUrl: String,
        val token: String
): Serializable
