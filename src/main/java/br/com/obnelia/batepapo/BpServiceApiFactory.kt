/*
 * Koin definition that builds the BPServiceAPI proxy from the Retrofit registered under the
 * bp-default qualifier.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.BPServiceAPI

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

internal val BpServiceApiFactory: Definition<BPServiceAPI> =
    { giveBOApi(get(named("bp-default"))) }
