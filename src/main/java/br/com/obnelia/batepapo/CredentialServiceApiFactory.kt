/*
 * Koin definition that turns the Retrofit registered as bp-credentials into a CredentialServiceAPI
 * implementation through Retrofit.create.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.CredentialServiceAPI

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

internal val CredentialServiceApiFactory: Definition<CredentialServiceAPI> =
    { giveCredentialsBOApi(get(named("bp-credentials"))) }
