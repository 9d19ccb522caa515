/*
 * Koin definition that creates MediaShareApi from the bp-media-sender Retrofit, whose base URL
 * comes from remote config.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.MediaShareApi

import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

internal val MediaShareApiFactory: Definition<MediaShareApi> =
    { giveMediaShareApi(get(named("bp-media-sender"))) }
