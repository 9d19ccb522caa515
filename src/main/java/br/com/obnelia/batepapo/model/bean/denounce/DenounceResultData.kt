/*
 * Carries a single success flag as a Java-serializable immutable value.
 */
package br.com.obnelia.batepapo.model.bean.denounce

import java.io.Serializable

data class DenounceResultData(val hadSuccess: Boolean): Serializable
