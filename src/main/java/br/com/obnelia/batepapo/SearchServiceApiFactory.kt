/*
 * Koin definition that creates SearchServiceAPI through Retrofit.create from the Retrofit
 * registered under bp-search.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.SearchServiceAPI

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

internal val SearchServiceApiFactory: Definition<SearchServiceAPI> =
    { giveSearchBOApi(get(named("bp-search"))) }
