/*
 * Koin definition that calls giveRetrofit with an injected dependency and the api host to produce
 * the default Retrofit.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit

import org.koin.core.definition.Definition

import retrofit2.Retrofit

internal val RetrofitServicesFactory: Definition<Retrofit> =
    { giveRetrofit(get(), "https://api.example") }
