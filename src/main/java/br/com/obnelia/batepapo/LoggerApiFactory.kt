/*
 * Koin definition that builds LoggerApi from an injected Retrofit.Builder aimed at the events
 * host.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.LoggerApi

import org.koin.core.definition.Definition

internal val LoggerApiFactory: Definition<LoggerApi> =
    { giveLoggerApi(get()) }
