/*
 * Koin definition that creates InAppServiceAPI from the bp-in-app Retrofit, whose base URL is the
 * store host.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.InAppServiceAPI

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

internal val InAppServiceApiFactory: Definition<InAppServiceAPI> =
    { giveInAppApi(get(named("bp-in-app"))) }
