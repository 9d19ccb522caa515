/*
 * Provides an OkHttpClient.Builder produced by giveHttpClientPolling from one dependency resolved
 * by type; the result is a builder, not a finished client.
 */
package br.com.obnelia.batepapo

import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HttpClientPollingFactory : (Scope, DefinitionParameters) -> OkHttpClient.Builder {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient.Builder {
        return giveHttpClientPolling(scope.get())
    }
}
